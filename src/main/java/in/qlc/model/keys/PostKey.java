/*
 * Holds a User together with two strings, userKay and keyValue. An instance is made with the
 * no-argument constructor and filled through setters, and toString prints all three values for
 * logging.
 */
package in.qlc.model.keys;

import in.qlc.DatabaseTables.User;

public class PostKey {

	private User userId;

	private String userKay;

	private String keyValue;

	public PostKey() {
	}

	public User getUserId() {
		return userId;
	}

	public void setUserId(User userId) {
		this.userId = userId;
	}

	public String getUserKay() {
		return userKay;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setUserKay(String userKay) {
		this.userKay = userKay;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	@Override
	public String toString() {
		return "PostKey [userId=" + userId + ", userKay=" + userKay + ", keyValue=" + keyValue + "]";
	}

}
