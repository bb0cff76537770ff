package app.model;

/**
 * A menu entry: type is category, taxonomy, post_tag, page or custom; label the id the site knows
 * it by; slug the shown title; icon the URL a custom entry opens.
 */
public class CategoryFilter {
	private final String type, label, slug, icon;

	public CategoryFilter(String type, String label, String slug, String icon) {
		this.type = type;
		this.label = label;
		this.slug = slug;
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public String getSlug() {
		return slug;
	}

	public String getIcon() {
		return icon;
	}
}
