// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;

/**
 * A structure whose values are kept as given, by position in the definition's attribute order.
 */
public class DefaultStructure implements Structure {
	private final DefaultStructureDefinition definition;
	private final Object[] values;

	public DefaultStructure(DefaultStructureDefinition definition, Object[] values) {
		this.definition = definition;
		this.values = values.clone();
	}

	@Override
	public int getAttributeCount() {
		return definition.getAttributeCount();
	}

	public String getAttributeName(int index) {
		return definition.getAttributeName(index);
	}

	/**
	 * The value at that position, or null when none was given.
	 */
	public Object getAttributeValue(int index) {
		return index < values.length ? values[index] : null;
	}

	/**
	 * The value of the attribute, or null for a name the definition lacks.
	 */
	@Override
	public Object getAttributeValue(String name) {
		int index = definition.indexOf(name);
		return index < 0 ? null : getAttributeValue(index);
	}
}
