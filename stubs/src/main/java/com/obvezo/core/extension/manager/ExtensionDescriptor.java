// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension.manager;

import com.obvezo.core.resource.BundleResourceProvider;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.extension.Extension;
import com.obvezo.framework.common.extension.spi.ExtensionPeer;
import com.obvezo.framework.common.session.Session;

/**
 * An installed extension, its loaded peer and its resources.
 */
public class ExtensionDescriptor {
	private final Extension extension;
	private final ExtensionPeer extensionPeer;
	private final String bundleBaseName;

	/**
	 * @param bundleBaseName the base name of the extension's ResourceBundle
	 */
	public ExtensionDescriptor(Extension extension, ExtensionPeer extensionPeer, String bundleBaseName) {
		this.extension = extension;
		this.extensionPeer = extensionPeer;
		this.bundleBaseName = bundleBaseName;
	}

	public Extension getExtension() {
		return extension;
	}

	public ExtensionPeer getExtensionPeer() {
		return extensionPeer;
	}

	public ResourceProvider newResourceProvider(Session session) {
		return new BundleResourceProvider(bundleBaseName);
	}
}
