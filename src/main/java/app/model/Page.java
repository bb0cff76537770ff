package app.model;

/** An author row; the last post's date is in epoch ms. */
public class Page {
	private final String name, postCount, lastPostDate, thumbnail;

	public Page(String name, String postCount, String lastPostDate, String thumbnail) {
		this.name = name;
		this.postCount = postCount;
		this.lastPostDate = lastPostDate;
		this.thumbnail = thumbnail;
	}

	public String getName() {
		return name;
	}

	public String getPostCount() {
		return postCount;
	}

	public String getLastPostDate() {
		return lastPostDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
