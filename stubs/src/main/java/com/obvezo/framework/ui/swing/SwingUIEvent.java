// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing;

/**
 * An event sent to a Swing UI peer.
 */
public class SwingUIEvent {
	public enum EventType {
		/** The data is the name of the property whose control changed. */
		controlValueChanged
	}

	private final EventType eventType;
	private final Object eventData;

	public SwingUIEvent(EventType eventType, Object eventData) {
		this.eventType = eventType;
		this.eventData = eventData;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Object getEventData() {
		return eventData;
	}
}
