package app.model;

/**
 * A menu entry: type is category, taxonomy, post_tag, page or custom; id the id the site knows it
 * by; title the shown title; url the address a custom entry opens.
 */
public class CategoryFilter {
	private final String type, id, title, url;

	public CategoryFilter(String type, String id, String title, String url) {
		this.type = type;
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
