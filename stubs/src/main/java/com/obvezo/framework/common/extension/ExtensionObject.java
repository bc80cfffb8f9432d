// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

/**
 * An object (such as a node's feature) that the host creates for an extension.
 */
public interface ExtensionObject {
	/**
	 * The extension's peer for this object.
	 */
	ExtensionObjectPeer getExtensionObjectPeer();
}
