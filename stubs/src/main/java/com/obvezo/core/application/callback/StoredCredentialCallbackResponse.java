// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

/**
 * A stored credential: located or not, and if so its namespace, user name and password.
 */
public class StoredCredentialCallbackResponse extends CallbackResponse {
	private boolean located;
	private String namespace;
	private String userName;
	private String password;

	public boolean isLocated() {
		return located;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Marks the credential as located, with its parts.
	 */
	public void setCredential(String namespace, String userName, String password) {
		this.located = true;
		this.namespace = namespace;
		this.userName = userName;
		this.password = password;
	}
}
