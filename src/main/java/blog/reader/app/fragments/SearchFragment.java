package blog.reader.app.fragments;

import android.net.Uri;

/** The posts that hold a query, from the site's search/ endpoint. */
public class SearchFragment extends PostListFragment {
	public static SearchFragment newInstance(String query) {
		return withPath(new SearchFragment(), "search/?q=" + Uri.encode(query));
	}
}
