/*
 * The stub site: a small stand-in for the WordPress site whose plug-in serves the app's JSON API
 * (wp-json/bp4a-api/v2/). It serves the posts, pages and authors of stubs/site/site.json on
 * 127.0.0.1, filters and searches them, stores new comments in memory, serves every image as
 * stubs/site/placeholder.png, and answers a bad Basic auth or an unknown id with a JSON error.
 */
package stubsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a JDK HttpServer on a loopback port under /Jobs/. handle sends images straight back,
 * rejects any other path outside the API prefix, and requires an Authorization header equal to
 * "Basic " plus the base64 of user:password; api then dispatches on the first path segment, taking
 * the second as a post id. Lists come from posts(), which sorts site.json's posts by date, newest
 * first, and item() strips tags and cuts the description to 100 characters plus an ellipsis. api
 * is synchronized because addComment appends to the same data object that the readers walk.
 */
public class StubSite {
	/** The API's Basic auth pair; the app sends the same (AppConfig). */
	public String user = "bp4a", password = "reader-app";
	static final Path DIR = Paths.get("stubs", "site");
	static final String API = "wp-json/bp4a-api/v2/";

	private final HttpServer server;
	private final JSONObject data;
	/** The site's root as the app is to name it, ending in "/". */
	public final String base;

	public StubSite() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("site.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/Jobs/";
		server.createContext("/Jobs/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/Jobs/".length());
		try {
			if (path.startsWith("images/")) {
				send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("placeholder.png")));
			} else if (!path.startsWith(API)) {
				error(exchange, 404, "rest_no_route", "No route was found matching the URL.");
			} else if (!("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)))
					.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				error(exchange, 401, "rest_forbidden", "Sorry, you are not allowed to do that.");
			} else {
				api(exchange, path.substring(API.length()).split("/"), query(exchange));
			}
		} catch (JSONException e) {
			error(exchange, 500, "rest_error", e.getMessage());
		}
	}

	private synchronized void api(HttpExchange exchange, String[] route, Map<String, String> query)
			throws IOException, JSONException {
		JSONObject post = route.length > 1 ? find(route[1]) : null;
		switch (route[0]) {
			case "post":
				if (post != null) {
					json(exchange, 200, full(post));
					return;
				}
				break;
			case "posts":
				json(exchange, 200, items(filter(query.getOrDefault("type", "recent"), query.getOrDefault("id", ""))));
				return;
			case "featured":
				json(exchange, 200, featured());
				return;
			case "search":
				json(exchange, 200, items(search(query.getOrDefault("q", ""))));
				return;
			case "authors":
				json(exchange, 200, authors());
				return;
			case "comments":
				if (post != null) {
					if ("POST".equals(exchange.getRequestMethod())) {
						addComment(exchange, post);
					} else {
						json(exchange, 200, comments(post));
					}
					return;
				}
				break;
			default:
				error(exchange, 404, "rest_no_route", "No route was found matching the URL.");
				return;
		}
		error(exchange, 404, "rest_post_invalid_id", "Invalid post ID.");
	}

	private JSONObject find(String id) throws JSONException {
		for (String kind : new String[] {"posts", "pages"}) {
			JSONArray all = data.getJSONArray(kind);
			for (int i = 0; i < all.length(); i++) {
				if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(id)) {
					return all.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The posts of a list type whose label matches, newest first. */
	private List<JSONObject> filter(String type, String label) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject post : posts()) {
			boolean match;
			switch (type) {
				case "category":
					match = has(post.getJSONArray("categories"), label);
					break;
				case "post_tag":
					match = has(post.getJSONArray("tags"), label);
					break;
				case "taxonomy":
					match = post.getString("term").equals(label);
					break;
				default:
					match = true;
			}
			if (match) {
				found.add(post);
			}
		}
		return found;
	}

	private List<JSONObject> search(String text) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		String needle = text.toLowerCase(Locale.ROOT);
		for (JSONObject post : posts()) {
			if (post.getString("name").toLowerCase(Locale.ROOT).contains(needle)
					|| post.getString("content").toLowerCase(Locale.ROOT).contains(needle)) {
				found.add(post);
			}
		}
		return found;
	}

	private JSONArray featured() throws JSONException {
		JSONArray feed = new JSONArray();
		JSONArray entries = data.getJSONArray("featured");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			feed.put(entry.has("id") ? item(find(String.valueOf(entry.getInt("id")))) : entry);
		}
		return feed;
	}

	private JSONArray authors() throws JSONException {
		JSONArray authors = new JSONArray();
		JSONArray all = data.getJSONArray("authors");
		List<JSONObject> posts = posts();
		for (int i = 0; i < all.length(); i++) {
			JSONObject author = all.getJSONObject(i);
			int count = 0;
			long last = 0;
			for (JSONObject post : posts) {
				if (post.getString("author").equals(author.getString("name"))) {
					count++;
					last = Math.max(last, post.getLong("date"));
				}
			}
			authors.put(new JSONObject().put("name", author.getString("name")).put("posts", count)
					.put("last_post", last).put("avatar", image(author, "avatar")));
		}
		return authors;
	}

	private JSONArray comments(JSONObject post) throws JSONException {
		JSONArray comments = new JSONArray();
		JSONArray all = post.getJSONArray("comments");
		for (int i = 0; i < all.length(); i++) {
			JSONObject comment = new JSONObject(all.getJSONObject(i).toString());
			comments.put(comment.put("avatar", image(comment, "avatar")));
		}
		return comments;
	}

	/** Stores a comment ({"content": ..., "author": ...}) and answers the post's comments. */
	private void addComment(HttpExchange exchange, JSONObject post) throws IOException, JSONException {
		JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String content = body.optString("content").trim();
		if ("no".equals(post.getString("can_comment"))) {
			error(exchange, 403, "rest_comment_closed", "Sorry, comments are closed for this item.");
		} else if (content.isEmpty()) {
			error(exchange, 400, "rest_comment_content_invalid", "Invalid comment content.");
		} else {
			post.getJSONArray("comments").put(new JSONObject().put("author", body.optString("author", "Anonymous"))
					.put("content", content).put("date", System.currentTimeMillis()).put("avatar", JSONObject.NULL));
			json(exchange, 200, comments(post));
		}
	}

	private List<JSONObject> posts() throws JSONException {
		List<JSONObject> posts = new ArrayList<>();
		JSONArray all = data.getJSONArray("posts");
		for (int i = 0; i < all.length(); i++) {
			posts.add(all.getJSONObject(i));
		}
		posts.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
		return posts;
	}

	private JSONArray items(List<JSONObject> posts) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject post : posts) {
			items.put(item(post));
		}
		return items;
	}

	/** A list item: what the app's lists and related posts read. */
	private JSONObject item(JSONObject post) throws JSONException {
		String text = post.getString("content").replaceAll("<[^>]*>", "");
		return new JSONObject().put("id", post.getInt("id")).put("name", post.getString("name"))
				.put("category", post.getString("category")).put("image", image(post, "image")).put("image_big", image(post, "image"))
				.put("description", text.length() > 100 ? text.substring(0, 100) + "…" : text)
				.put("url", base + "?p=" + post.getInt("id")).put("date", post.getLong("date"))
				.put("is_protected", post.getBoolean("is_protected")).put("post_password", post.getString("post_password"));
	}

	/** The whole post or page: a list item with its content, comment count and related posts. */
	private JSONObject full(JSONObject post) throws JSONException {
		JSONObject full = item(post).put("comments", post.getJSONArray("comments").length())
				.put("can_comment", post.getString("can_comment"))
				.put("story_content", post.getString("content").replace("{site}", base));
		for (String key : new String[] {"load_external_view", "load_url"}) {
			if (post.has(key)) {
				full.put(key, post.get(key));
			}
		}
		JSONArray related = new JSONArray();
		JSONArray categories = post.optJSONArray("categories");
		for (JSONObject other : posts()) {
			if (categories != null && other != post && has(categories, other.getJSONArray("categories").getString(0))) {
				related.put(item(other));
			}
		}
		return full.put("related", related);
	}

	/** The address of the entry's image under images/, or null. */
	private Object image(JSONObject entry, String key) {
		return entry.isNull(key) ? JSONObject.NULL : base + entry.optString(key);
	}

	private static boolean has(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		try {
			json(exchange, status, new JSONObject().put("code", code).put("message", message));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void json(HttpExchange exchange, int status, Object json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
