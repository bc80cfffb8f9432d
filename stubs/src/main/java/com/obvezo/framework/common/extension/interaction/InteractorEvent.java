// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.interaction;

/**
 * A message from the server side, such as an error document.
 */
public class InteractorEvent {
	private final byte[] message;

	public InteractorEvent(byte[] message) {
		this.message = message;
	}

	public byte[] getMessage() {
		return message;
	}
}
