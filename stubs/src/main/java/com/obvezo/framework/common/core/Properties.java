// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.core;

/**
 * A set of named values.
 */
public interface Properties {
	Object getProperty(String name);

	boolean containsProperty(String name);

	int size();
}
