// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common;

import java.net.URL;

import javax.swing.ImageIcon;

import com.obvezo.core.resource.BundleResourceProvider;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

/**
 * UI resources from a ResourceBundle, by its base name; images are looked up next to the bundle.
 */
public class BundleSwingResourceProvider extends BundleResourceProvider implements SwingResourceProvider {
	public BundleSwingResourceProvider(String baseName) {
		super(baseName);
	}

	@Override
	public String getLabel(String key) {
		return getString(key + ".LABEL");
	}

	@Override
	public Integer getAccessKey(String key) {
		String mnemonic = getString(key + ".MNEMONIC");
		if (mnemonic == null || mnemonic.isEmpty())
			return null;
		return Integer.valueOf(Character.toUpperCase(mnemonic.charAt(0)));
	}

	@Override
	public ImageIcon getIcon(String key) {
		String path = getString(key + ".ICON");
		if (path == null)
			return null;
		URL url = BundleSwingResourceProvider.class.getClassLoader().getResource(getBundleFolder() + path);
		return url == null ? null : new ImageIcon(url);
	}
}
