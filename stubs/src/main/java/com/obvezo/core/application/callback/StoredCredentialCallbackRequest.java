// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

/**
 * Asks the host for a credential it stores under a name.
 */
public class StoredCredentialCallbackRequest extends CallbackRequest {
	private final String credentialName;

	/**
	 * The owner (which may be null) does not change the look-up of the stand-in.
	 */
	public StoredCredentialCallbackRequest(String credentialName, ExtensionObject owner) {
		this.credentialName = credentialName;
	}

	public String getCredentialName() {
		return credentialName;
	}
}
