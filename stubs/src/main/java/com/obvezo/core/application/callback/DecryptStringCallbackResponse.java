// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

public class DecryptStringCallbackResponse extends CallbackResponse {
	private String decryptedString;

	public String getDecryptedString() {
		return decryptedString;
	}

	public void setDecryptedString(String decryptedString) {
		this.decryptedString = decryptedString;
	}
}
