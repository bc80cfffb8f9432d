// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property;

/**
 * Receives the property changes of a feature.
 */
public interface PropertySetListener {
	void propertySetChanged(PropertySetEvent event);
}
