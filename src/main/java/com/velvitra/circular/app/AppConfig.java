package com.velvitra.circular.app;

/**
 * Build-time switches and the address of the site whose plug-in serves the API. The fields are not
 * final so that a run can point the app at another site.
 */
public class AppConfig {
	public static boolean rtl = false;
	public static boolean useWebView = false;
	/** The site's root, ending in "/"; the API lives under wp-json/bp4a-api/v2/ below it. */
	public static String siteUrl = "https://www.postsite.example/Jobs/";
	public static final String API_USER = "bp4a";
	public static final String API_PASSWORD = "reader-app";
}
