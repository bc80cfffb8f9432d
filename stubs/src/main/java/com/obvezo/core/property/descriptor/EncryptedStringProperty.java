// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

public class EncryptedStringProperty extends StringProperty {
	public EncryptedStringProperty(String name) {
		super(name);
	}
}
