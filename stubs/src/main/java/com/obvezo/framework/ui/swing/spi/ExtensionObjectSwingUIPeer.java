// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingUIEvent;

/**
 * The extension's side of an extension object's Swing dialog.
 */
public interface ExtensionObjectSwingUIPeer {
	/**
	 * Called once the dialog's controls and panels exist.
	 */
	void initSwingUI(ExtensionObjectSwingUI ui);

	void disposeSwingUI();

	void onSwingUIEvent(SwingUIEvent event);

	void performAction(String actionId);
}
