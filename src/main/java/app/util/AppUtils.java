/*
 * Gathers static helpers the screens share: HTML to text, an RTL switch, the Volley request that
 * every API call goes through, and small key-value stores in SharedPreferences. Bookmarks are one
 * such store, where each post is kept as its JSON text under its numeric id. saveOrUpdatePost and
 * updatePost write that store, getPostJson reads one entry back and getBookmarks reads all of
 * them. The password dialog puts a string compare in front of opening a protected post.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvitra.circular.R;
import com.velvitra.circular.app.AppConfig;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * The SharedPreferences file for bookmarks; each key is a post id such as "42" and each value
	 * is the post's JSON text.
	 */
	private static final String BOOKMARKS = "bookmarks";

	public static Spanned fromHtml(String html) {
		// FROM_HTML_MODE_LEGACY separates block elements such as paragraphs with blank lines, as
		// the older fromHtml did.
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}

	public static Spanned fromHtmlWithHandlers(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
	}

	public static void applyRtlLayout(Activity activity) {
		// With AppConfig.rtl false the window keeps its default direction; only true forces
		// right-to-left.
		if (AppConfig.rtl) {
			activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
	}

	public static boolean isLollipopOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static String basicAuthHeader() {
		String credentials = AppConfig.API_USER + ":" + AppConfig.API_PASSWORD;
		// NO_WRAP keeps the encoded value on one line, as a header value must be; for example the
		// credentials "u:p" give "Basic dTpw".
		return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String formatNumber(int number) {
		// Uses the default locale's grouping, so 12345 becomes "12,345" in an English locale.
		return NumberFormat.getIntegerInstance().format(number);
	}

	/**
	 * A GET or POST to the site's API with the Basic auth header; the listener gets the body's text,
	 * and a failure shows the server_unavailable message.
	 */
	public static StringRequest apiRequest(final Context context, int method, String path, final String body,
			Response.Listener<String> listener) {
		// Every failure ends in the same toast and the listener passed in is not called, so
		// callers keep whatever list they already show.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The application context lets the toast show without holding on to the activity
				// that made the request.
				Toast.makeText(context.getApplicationContext(), R.string.server_unavailable, Toast.LENGTH_LONG).show();
			}
		};
		// The path is appended to the site root plus the API prefix, so "authors/" requests
		// siteUrl + "wp-json/bp4a-api/v2/authors/"; a path may carry its own query string.
		return new StringRequest(method, AppConfig.siteUrl + "wp-json/bp4a-api/v2/" + path, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", basicAuthHeader());
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() {
				// A null body, as every GET here passes, sends no body; a POST sends the string's
				// UTF-8 bytes with the JSON content type above.
				return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
			}
		};
	}

	/** A value kept in the named store, or "" when there is none. */
	public static String getPostValue(Context context, String key, String store) {
		return context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePostValue(Context context, String key, String value, String store) {
		context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** The bookmarked copy of a post, keyed by its id without "P", or null when it is not bookmarked. */
	public static JSONObject getPostJson(Context context, String id) {
		String json = getPostValue(context, id, BOOKMARKS);
		try {
			// An empty string means no entry, and stored text that fails to parse also gives null,
			// which makes getBookmarks skip it.
			return json.isEmpty() ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void saveOrUpdatePost(Context context, JSONObject post) {
		// The key is the JSON's "id" as text, so id 42 goes under "42"; a missing id reads as 0,
		// and saving the same id again replaces the earlier copy.
		updatePost(context, String.valueOf(post.optInt("id")), post);
	}

	public static void updatePost(Context context, String id, JSONObject post) {
		savePostValue(context, id, post.toString(), BOOKMARKS);
	}

	public static void deletePost(Context context, String id) {
		context.getSharedPreferences(BOOKMARKS, Context.MODE_PRIVATE).edit().remove(id).apply();
	}

	/** The bookmarked posts, newest first. */
	public static List<JSONObject> getBookmarks(Context context) {
		SharedPreferences store = context.getSharedPreferences(BOOKMARKS, Context.MODE_PRIVATE);
		List<JSONObject> posts = new ArrayList<>();
		// getAll returns the keys in no set order, so the sort below decides the order.
		for (String id : store.getAll().keySet()) {
			JSONObject post = getPostJson(context, id);
			if (post != null) {
				posts.add(post);
			}
		}
		Collections.sort(posts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// The arguments are swapped to sort newest first: dates 200 and 100 put the 200
				// post first, and a missing date reads as 0 and sinks to the end.
				return Long.compare(b.optLong("date"), a.optLong("date"));
			}
		});
		return posts;
	}

	/** Asks for a protected post's password: the right one starts the intent, a wrong one is refused. */
	public static void showPasswordDialog(final Activity activity, final String password, final Intent intent) {
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setHint(R.string.password_hint);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.password_title)
				.setView(input)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The compare is exact and case-sensitive, with no trimming; the cancel
						// button just closes the dialog.
						if (input.getText().toString().equals(password)) {
							activity.startActivity(intent);
						} else {
							Toast.makeText(activity, R.string.wrong_password, Toast.LENGTH_LONG).show();
						}
					}
				})
				.show();
	}
}
