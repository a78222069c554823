/*
 * Holds one login reply: a result code, a message and the user who logged in. The login tests
 * expect code 1 from a successful doLogin before they use the stored user.
 */
package cn.belvovio.yl005client.model;

/**
 * 登录返回信息
 */
public class LoginInfo {
	private int code; // 返回码，1表示登录成功
	private String msg; // 返回的提示信息
	private User user;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
