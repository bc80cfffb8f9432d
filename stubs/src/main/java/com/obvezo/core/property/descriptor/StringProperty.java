// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

public class StringProperty extends PropertyDescriptor {
	public StringProperty(String name) {
		super(name);
	}
}
