// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of a kind of structure, in the order they were added.
 */
public class DefaultStructureDefinition {
	private final List<PropertyDescriptor> attributes = new ArrayList<>();

	/**
	 * The stand-in does not use the name of the kind.
	 */
	public DefaultStructureDefinition(String name) {
	}

	public void addAttribute(PropertyDescriptor attribute) {
		attributes.add(attribute);
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public String getAttributeName(int index) {
		return attributes.get(index).getName();
	}

	/**
	 * The position of the attribute with that name, or -1.
	 */
	public int indexOf(String attributeName) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).getName().equals(attributeName))
				return i;
		}
		return -1;
	}
}
