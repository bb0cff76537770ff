package app.model;

/** An author row: title is the name, category the post count, url the last post in epoch ms. */
public class Page {
	private final String title, category, url, thumbnail;

	public Page(String title, String category, String url, String thumbnail) {
		this.title = title;
		this.category = category;
		this.url = url;
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
