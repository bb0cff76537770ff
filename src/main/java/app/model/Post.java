/*
 * Holds one row of a post list as a mutable bean that PostListFragment.toPost fills field by field
 * from the API's JSON. A row is one of three kinds, told apart by the divider and ad flags, and a
 * plain post has neither set. toPost sets at most one of the two flags, so readers check isDivider
 * and isAd before using the post fields.
 */
package app.model;

/**
 * A row of a post list: a post, or a divider with its title, or a native-ad row. The date is in
 * epoch milliseconds.
 */
public class Post {
	private int id;
	private String name, category, thumbnail, description, link, date, dividerTitle, password;
	/**
	 * For a divider row toPost sets only divider and dividerTitle, and for an ad row only ad, so
	 * on those rows the id stays 0 and the strings stay null.
	 */
	private boolean divider, ad, isProtected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDividerTitle() {
		return dividerTitle;
	}

	public void setDividerTitle(String dividerTitle) {
		this.dividerTitle = dividerTitle;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isDivider() {
		return divider;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}
}
