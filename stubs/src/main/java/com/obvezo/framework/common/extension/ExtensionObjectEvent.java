// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension;

/**
 * An event sent to an extension object peer.
 */
public class ExtensionObjectEvent {
	public enum EventType {
		reset, serverNeedDisconnect
	}

	private final EventType eventType;

	public ExtensionObjectEvent(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
