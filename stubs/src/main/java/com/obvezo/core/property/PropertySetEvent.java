// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

/**
 * Tells which properties of a feature were just set.
 */
public class PropertySetEvent {
	private final Properties properties;

	public PropertySetEvent(Properties properties) {
		this.properties = properties;
	}

	/**
	 * The properties just set, with their new values.
	 */
	public Properties getProperties() {
		return properties;
	}
}
