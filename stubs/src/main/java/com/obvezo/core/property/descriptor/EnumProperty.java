// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.CFEnum;

public class EnumProperty extends PropertyDescriptor {
	/**
	 * The stand-in does not check values against the allowed ones.
	 */
	public EnumProperty(String name, CFEnum[] values) {
		super(name);
	}
}
