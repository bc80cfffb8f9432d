// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.application;

/**
 * The host application the extension runs in.
 */
public interface Application {
	/**
	 * "modeler" or "statistics".
	 */
	String getInternalName();

	FrameworkApplicationSupport getFrameworkApplicationSupport();
}
