/*
 * Serves as the app-wide holder that screens reach through the static getInstance(). It holds a
 * settings object made on first use, a Volley queue made lazily that all API requests join, and a
 * Tracker that sends analytics events. The instance is set in onCreate, so getInstance returns
 * null if it is called before the application has been created.
 */
package com.velvitra.circular.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: holds the settings, the analytics tracker and the one Volley request queue.
 */
public class AppController extends Application {

	private static AppController instance;
	private AppSettings settings;
	private RequestQueue requestQueue;
	private final Tracker tracker = new Tracker();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	/** Loads the settings once; later calls keep them. */
	public synchronized void initialize() {
		if (settings == null) {
			// AppSettings reads res/raw/settings.json, so making it once keeps later getSettings
			// calls from reading the file again.
			settings = new AppSettings(this);
		}
	}

	public AppSettings getSettings() {
		// Calling initialize here means no caller has to call it first.
		initialize();
		return settings;
	}

	public Tracker getTracker() {
		return tracker;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		if (requestQueue == null) {
			// Made on the first request, so no queue exists until something is sent.
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(request);
	}

	/** Sends the app's screen, search and view events through Firebase Analytics. */
	public class Tracker {
		private void send(String event, String... keysAndValues) {
			Bundle params = new Bundle();
			// The arguments are key, value pairs: ("search_term", "cats") puts one string
			// parameter, and an odd count throws at the last key.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				params.putString(keysAndValues[i], keysAndValues[i + 1]);
			}
			FirebaseAnalytics.getInstance(AppController.this).logEvent(event, params);
		}

		public void trackSearch(String query) {
			send("search", "search_term", query);
		}

		public void trackScreen(Activity activity, String screenName) {
			send("screen_view", "screen_name", screenName);
		}

		public void trackView(String category, String name, String url) {
			send("view_item", "item_category", category, "item_name", name, "url", url);
		}
	}
}
