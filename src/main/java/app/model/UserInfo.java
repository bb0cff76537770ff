package app.model;

/** A comment; the date is in epoch ms, the avatar an image URL. */
public class UserInfo {
	private final String author, content, date, avatar;

	public UserInfo(String author, String content, String date, String avatar) {
		this.author = author;
		this.content = content;
		this.date = date;
		this.avatar = avatar;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getAvatar() {
		return avatar;
	}
}
