// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing;

import javax.swing.ImageIcon;

import com.obvezo.framework.common.core.ResourceProvider;

/**
 * Localised UI resources by key; each method gives null when the resource is missing.
 */
public interface SwingResourceProvider extends ResourceProvider {
	/**
	 * The string for key + ".LABEL".
	 */
	String getLabel(String key);

	/**
	 * The key code of the upper-cased first character of key + ".MNEMONIC".
	 */
	Integer getAccessKey(String key);

	/**
	 * The image whose path, relative to the bundle's package folder, is the string for key + ".ICON".
	 */
	ImageIcon getIcon(String key);
}
