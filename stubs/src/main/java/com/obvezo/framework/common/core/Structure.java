// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.core;

/**
 * A record of named attributes; a name that it lacks gives null.
 */
public interface Structure {
	Object getAttributeValue(String name);

	int getAttributeCount();
}
