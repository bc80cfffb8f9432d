// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

/**
 * The result of a validation: no error message when the value is valid, otherwise the message and a corrected value.
 */
public class ValidateValueResponse extends CallbackResponse {
	private String errorMessage;
	private Object response;

	public String getErrorMessage() {
		return errorMessage;
	}

	public Object getResponse() {
		return response;
	}

	public void setResult(String errorMessage, Object response) {
		this.errorMessage = errorMessage;
		this.response = response;
	}
}
