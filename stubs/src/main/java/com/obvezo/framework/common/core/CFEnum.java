// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.core;

/**
 * A value of an enumerated property, known by its label.
 */
public class CFEnum {
	private final int index;
	private final String label;

	public CFEnum(int index, String label) {
		this.index = index;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
