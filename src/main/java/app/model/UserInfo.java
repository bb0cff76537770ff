package app.model;

/** A comment: token is the author, username the content, displayName the date in epoch ms, email the avatar. */
public class UserInfo {
	private final String token, username, displayName, email;

	public UserInfo(String token, String username, String displayName, String email) {
		this.token = token;
		this.username = username;
		this.displayName = displayName;
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}
}
