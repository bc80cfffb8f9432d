// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

/**
 * The description of an attribute of a structure; the stand-in keeps only its name and never checks values.
 */
public abstract class PropertyDescriptor {
	private final String name;

	protected PropertyDescriptor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
