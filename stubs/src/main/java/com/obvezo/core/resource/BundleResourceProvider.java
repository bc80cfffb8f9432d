// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.obvezo.framework.common.core.ResourceProvider;

/**
 * Strings from a ResourceBundle, by its base name.
 */
public class BundleResourceProvider implements ResourceProvider {
	private final String baseName;
	private final ResourceBundle bundle;

	/**
	 * @throws MissingResourceException when there is no bundle with that base name
	 */
	public BundleResourceProvider(String baseName) {
		this.baseName = baseName;
		this.bundle = ResourceBundle.getBundle(baseName);
	}

	@Override
	public String getString(String key) {
		return bundle.containsKey(key) ? bundle.getString(key) : null;
	}

	/**
	 * The bundle's package folder as a class-path path, such as "com/obvezo/cognosdata/".
	 */
	protected String getBundleFolder() {
		int lastDot = baseName.lastIndexOf('.');
		return lastDot < 0 ? "" : baseName.substring(0, lastDot).replace('.', '/') + "/";
	}
}
