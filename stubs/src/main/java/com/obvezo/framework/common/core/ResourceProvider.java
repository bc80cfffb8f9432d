// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.core;

/**
 * Localised strings by key.
 */
public interface ResourceProvider {
	/**
	 * The string for the key, or null when there is none.
	 */
	String getString(String key);
}
