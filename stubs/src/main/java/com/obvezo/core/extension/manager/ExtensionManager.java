// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension.manager;

import com.obvezo.stubs.cognos.CognosServerStandIn;

/**
 * Knows the installed modules; the only one is the Cognos server stand-in.
 */
public class ExtensionManager {
	/**
	 * The descriptor of the module with that id, or null.
	 */
	public ModuleDescriptor getModuleDescriptor(String moduleId) {
		if (!CognosServerStandIn.MODULE_ID.equals(moduleId))
			return null;
		return new ModuleDescriptor(CognosServerStandIn.MESSAGES_BUNDLE);
	}
}
