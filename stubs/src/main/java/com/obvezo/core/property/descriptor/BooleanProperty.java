// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

public class BooleanProperty extends PropertyDescriptor {
	public BooleanProperty(String name) {
		super(name);
	}

	/**
	 * The stand-in does not use the default value.
	 */
	public BooleanProperty(String name, boolean defaultValue) {
		super(name);
	}
}
