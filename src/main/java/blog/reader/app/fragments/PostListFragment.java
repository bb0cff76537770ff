/*
 * Shows a list of posts fetched from one API path and opens a tapped post. newInstance and
 * withPath put the path in the fragment's arguments, path() reads it back, load() queues the
 * request, and show() turns the JSON array into Post rows through toPost, refilling the list the
 * adapter already holds. Subclasses change only the source: FeaturedFragment overrides path(),
 * SearchFragment builds its own path, and BookmarksFragment overrides load() to read local
 * bookmarks. Taps arrive through RecyclerTouchListener, and divider and ad rows are skipped.
 */
package blog.reader.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvitra.circular.activities.PostViewActivity;
import com.velvitra.circular.app.AppController;

import app.adapters.FeedAdapter;
import app.model.Post;
import app.util.AppUtils;
import app.util.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of posts from the site's posts/ endpoint for one list type and id, shown with
 * FeedAdapter. A tap on a post opens it, through the password dialog when it is protected.
 */
public class PostListFragment extends Fragment {

	/**
	 * Each value's lower-case name is sent as the type query parameter, so POST_TAG becomes
	 * "post_tag".
	 */
	public enum ListType {
		RECENT, CATEGORY, TAXONOMY, POST_TAG
	}

	/**
	 * The adapter reads this same list object, so it is only cleared and refilled, never replaced.
	 */
	protected final List<Post> posts = new ArrayList<>();
	protected FeedAdapter adapter;

	public static PostListFragment newInstance(ListType type, String id, String title) {
		// For example, CATEGORY with the id "a b" gives "posts/?type=category&id=a%20b", and a
		// null id is sent as an empty id.
		return withPath(new PostListFragment(),
				"posts/?type=" + type.name().toLowerCase(Locale.ROOT) + "&id=" + Uri.encode(id == null ? "" : id));
	}

	/**
	 * Package-private and generic so SearchFragment can reuse it and get its own type back;
	 * keeping the path in the arguments lets it survive the fragment being recreated.
	 */
	static <T extends Fragment> T withPath(T fragment, String path) {
		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
		return fragment;
	}

	/** The API path of the list, below wp-json/bp4a-api/v2/. */
	protected String path() {
		// Needs arguments set by newInstance or withPath, unless a subclass overrides this method;
		// otherwise getArguments is null and this throws.
		return getArguments().getString("path");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView list = new RecyclerView(inflater.getContext());
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new FeedAdapter(getActivity(), posts);
		list.setAdapter(adapter);
		list.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// The position indexes the same list the adapter shows, so it points at the row
				// that was tapped.
				Post post = posts.get(position);
				if (post.isDivider() || post.isAd()) {
					return;
				}
				Intent intent = new Intent(getActivity(), PostViewActivity.class);
				// The post screen takes the id with a "P" prefix, so id 42 is sent as "P42".
				intent.putExtra("post_id", "P" + post.getId());
				intent.putExtra("post_title", post.getName());
				if (post.isProtected()) {
					// The intent is built first so the dialog can start it once the right password
					// is typed.
					AppUtils.showPasswordDialog(getActivity(), post.getPassword(), intent);
				} else {
					startActivity(intent);
				}
			}

			@Override
			public void onLongClick(View view, int position) {
			}
		}));
		// Runs after the adapter is set, because show() calls adapter.notifyDataSetChanged and
		// BookmarksFragment's load() calls show() at once.
		load();
		return list;
	}

	protected void load() {
		AppController.getInstance().addToRequestQueue(AppUtils.apiRequest(getActivity(), Request.Method.GET, path(), null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							show(new JSONArray(response));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	protected void show(JSONArray items) throws JSONException {
		// Clearing first makes each load replace the rows instead of adding to them.
		posts.clear();
		for (int i = 0; i < items.length(); i++) {
			posts.add(toPost(items.getJSONObject(i)));
		}
		adapter.notifyDataSetChanged();
	}

	/** Maps a list item as the post screen maps its related posts, plus the date and the feed's row types. */
	static Post toPost(JSONObject item) throws JSONException {
		Post post = new Post();
		// optString gives "" for an item without "type", so such an item is read as a post.
		if ("divider".equals(item.optString("type"))) {
			post.setDivider(true);
			post.setDividerTitle(item.getString("name"));
			return post;
		}
		if ("ad".equals(item.optString("type"))) {
			post.setAd(true);
			return post;
		}
		post.setId(item.getInt("id"));
		post.setName(item.getString("name"));
		post.setCategory(item.getString("category"));
		// The list style chosen in settings decides the image size: "small" reads the "image"
		// field, and any other value reads "image_big".
		String image = "small".equals(AppController.getInstance().getSettings().getListViewType()) ? "image" : "image_big";
		post.setThumbnail(item.isNull(image) ? null : item.getString(image));
		post.setDescription(item.getString("description"));
		post.setLink(item.isNull("url") ? null : item.getString("url"));
		post.setProtected(item.getBoolean("is_protected"));
		// getString, getInt, getBoolean and getLong throw JSONException on a missing field, which
		// ends the whole show() call.
		post.setPassword(item.getString("post_password"));
		// The date is kept as the decimal text of its epoch milliseconds.
		post.setDate(String.valueOf(item.getLong("date")));
		return post;
	}
}
