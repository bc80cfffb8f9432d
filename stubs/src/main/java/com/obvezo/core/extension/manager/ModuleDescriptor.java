// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension.manager;

import com.obvezo.core.resource.BundleResourceProvider;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.session.Session;

/**
 * A server module and its resources.
 */
public class ModuleDescriptor {
	private final String bundleBaseName;

	/**
	 * @param bundleBaseName the base name of the module's ResourceBundle
	 */
	public ModuleDescriptor(String bundleBaseName) {
		this.bundleBaseName = bundleBaseName;
	}

	public ResourceProvider newResourceProvider(Session session) {
		return new BundleResourceProvider(bundleBaseName);
	}
}
