package blog.reader.app.fragments;

/** The home feed: posts with divider and ad rows, from the site's featured/ endpoint. */
public class FeaturedFragment extends PostListFragment {
	@Override
	protected String path() {
		return "featured/";
	}
}
