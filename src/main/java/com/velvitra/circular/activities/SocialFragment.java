/*
 * Shows one web page in a WebView with JavaScript turned on; the address comes from the "link"
 * argument set in newInstance.
 */
package com.velvitra.circular.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** Shows a social page's link in a WebView. */
public class SocialFragment extends Fragment {

	public static SocialFragment newInstance(String link) {
		SocialFragment fragment = new SocialFragment();
		Bundle args = new Bundle();
		// Kept in the arguments Bundle, which the framework restores when it recreates the
		// fragment, so onCreateView can read it again.
		args.putString("link", link);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(inflater.getContext());
		// Links tapped in the page stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getArguments().getString("link"));
		return webView;
	}
}
