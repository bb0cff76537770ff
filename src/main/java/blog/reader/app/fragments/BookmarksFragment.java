package blog.reader.app.fragments;

import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/** The posts bookmarked on this device; no network. */
public class BookmarksFragment extends PostListFragment {
	@Override
	protected void load() {
		try {
			show(new JSONArray(AppUtils.getBookmarks(getActivity())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
