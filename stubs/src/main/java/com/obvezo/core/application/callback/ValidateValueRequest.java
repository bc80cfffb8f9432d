// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

/**
 * Asks the host to check a value with one of its validators, such as "validate_field_name".
 */
public class ValidateValueRequest extends CallbackRequest {
	private final String value;
	private final String validatorId;

	/**
	 * The owner does not change the validation of the stand-in.
	 */
	public ValidateValueRequest(String value, String validatorId, ExtensionObject owner) {
		this.value = value;
		this.validatorId = validatorId;
	}

	public String getValue() {
		return value;
	}

	public String getValidatorId() {
		return validatorId;
	}
}
