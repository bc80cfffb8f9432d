// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

/**
 * Asks the host to decrypt a string it encrypted.
 */
public class DecryptStringCallbackRequest extends CallbackRequest {
	private final String string;

	public DecryptStringCallbackRequest(String string) {
		this.string = string;
	}

	/**
	 * The owner (which may be null) does not change the decryption of the stand-in.
	 */
	public DecryptStringCallbackRequest(String string, ExtensionObject owner) {
		this(string);
	}

	public String getString() {
		return string;
	}
}
