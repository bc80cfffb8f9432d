// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing;

/**
 * What the host gives a managed panel.
 */
public interface ManagedPanelContext {
	ExtensionObjectSwingUI getExtensionObjectUI();
}
