/*
 * Reads the shipped settings.json once, at construction, and lays the user's picks from the
 * "settings" SharedPreferences over it. The two string getters ask the preferences first and fall
 * back to the shipped value, and save() writes a pick that they return from then on. The two menus
 * come from the shipped file alone.
 */
package com.velvitra.circular.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvitra.circular.R;
import app.model.CategoryFilter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings shipped in res/raw/settings.json. A list style or menu type that the user picked in
 * SettingsActivity is kept in the "settings" preferences and wins over the shipped value.
 */
public class AppSettings {
	public static final String MENU_TYPE = "menu_type";
	public static final String LIST_VIEW_TYPE = "list_view_type";

	private final SharedPreferences preferences;
	private final JSONObject shipped;

	public AppSettings(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		InputStream stream = context.getResources().openRawResource(R.raw.settings);
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token; an empty file throws NoSuchElementException instead.
			shipped = new JSONObject(new Scanner(stream, "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			// Malformed JSON stops construction outright, so no AppSettings ever exists without
			// its shipped values.
			throw new IllegalStateException("res/raw/settings.json is not valid JSON", e);
		}
	}

	public String getMenuType() {
		// A key missing from both sources gives "", since optString returns "" for an absent key.
		return preferences.getString(MENU_TYPE, shipped.optString(MENU_TYPE));
	}

	public String getListViewType() {
		return preferences.getString(LIST_VIEW_TYPE, shipped.optString(LIST_VIEW_TYPE));
	}

	public List<CategoryFilter> getCategoryMenu() {
		return menu("category_menu");
	}

	public List<CategoryFilter> getCustomMenu() {
		return menu("custom_menu");
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	private List<CategoryFilter> menu(String name) {
		List<CategoryFilter> entries = new ArrayList<>();
		// A missing or non-array entry gives null, and the loop guard then returns an empty list.
		JSONArray array = shipped.optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject entry = array.optJSONObject(i);
			// Each field is read with optString, so a missing one becomes "".
			entries.add(new CategoryFilter(entry.optString("type"), entry.optString("label"),
					entry.optString("slug"), entry.optString("icon")));
		}
		return entries;
	}
}
