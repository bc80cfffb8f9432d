// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core;

import com.obvezo.core.extension.manager.ExtensionManager;
import com.obvezo.framework.common.application.FrameworkApplicationSupport;

/**
 * The application's framework services.
 */
public class FrameworkApplicationSupportImpl implements FrameworkApplicationSupport {
	private final ExtensionManager extensionManager = new ExtensionManager();

	public ExtensionManager getExtensionManager() {
		return extensionManager;
	}
}
