// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension;

/**
 * An installed extension.
 */
public interface Extension {
	/**
	 * An absolute java.util.prefs node path for the extension's preferences.
	 */
	String getDefaultPreferencesPath();
}
