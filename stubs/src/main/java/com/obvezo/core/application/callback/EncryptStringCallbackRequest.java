// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

/**
 * Asks the host to encrypt a string.
 */
public class EncryptStringCallbackRequest extends CallbackRequest {
	private final String string;

	public EncryptStringCallbackRequest(String string) {
		this.string = string;
	}

	/**
	 * The owner (which may be null) does not change the encryption of the stand-in.
	 */
	public EncryptStringCallbackRequest(String string, ExtensionObject owner) {
		this(string);
	}

	public String getString() {
		return string;
	}
}
