/*
 * Loads the page named by the "httpURL" intent extra into a full-screen WebView with JavaScript
 * turned on.
 */
package com.velvitra.circular.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the "httpURL" extra in a WebView. */
public class ExternalPageActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// With a WebViewClient set, links tapped in the page load in this WebView instead of
		// opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("httpURL"));
	}
}
