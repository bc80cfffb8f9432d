// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension;

import com.obvezo.framework.common.extension.Extension;

/**
 * An installed extension, known by its preferences path.
 */
public class ExtensionImpl implements Extension {
	private final String defaultPreferencesPath;

	/**
	 * @param defaultPreferencesPath an absolute java.util.prefs node path, such as "/com/obvezo/cognos"
	 */
	public ExtensionImpl(String defaultPreferencesPath) {
		if (!defaultPreferencesPath.startsWith("/"))
			throw new IllegalArgumentException("Not an absolute preferences path: " + defaultPreferencesPath);
		this.defaultPreferencesPath = defaultPreferencesPath;
	}

	@Override
	public String getDefaultPreferencesPath() {
		return defaultPreferencesPath;
	}
}
