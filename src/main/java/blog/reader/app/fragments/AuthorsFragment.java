/*
 * Shows the site's authors in a RecyclerView built in code. An authors/ request is queued right
 * away, and the JSON array that comes back refills the authors list before the adapter is told to
 * redraw. The adapter holds the same list object, so the list is cleared and refilled in place
 * rather than replaced.
 */
package blog.reader.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvitra.circular.app.AppController;

import app.adapters.AuthorAdapter;
import app.model.Page;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The site's authors from the authors/ endpoint, shown with AuthorAdapter. */
public class AuthorsFragment extends Fragment {
	private final List<Page> authors = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView list = new RecyclerView(inflater.getContext());
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		final AuthorAdapter adapter = new AuthorAdapter(getActivity(), authors);
		list.setAdapter(adapter);
		AppController.getInstance().addToRequestQueue(AppUtils.apiRequest(getActivity(), Request.Method.GET, "authors/", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray items = new JSONArray(response);
							// Cleared before refilling, so a second response does not add the same
							// authors twice.
							authors.clear();
							for (int i = 0; i < items.length(); i++) {
								JSONObject author = items.getJSONObject(i);
								// The post count and the last-post date in epoch ms become strings
								// for Page, and a null avatar stays null instead of becoming the
								// text "null".
								authors.add(new Page(author.getString("name"), String.valueOf(author.getInt("posts")),
										String.valueOf(author.getLong("last_post")),
										author.isNull("avatar") ? null : author.getString("avatar")));
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// A missing field or malformed JSON is only logged, and the screen is
							// not refreshed.
							e.printStackTrace();
						}
					}
				}));
		return list;
	}
}
