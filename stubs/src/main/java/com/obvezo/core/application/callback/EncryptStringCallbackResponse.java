// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

public class EncryptStringCallbackResponse extends CallbackResponse {
	private String encryptedString;

	public String getEncryptedString() {
		return encryptedString;
	}

	public void setEncryptedString(String encryptedString) {
		this.encryptedString = encryptedString;
	}
}
