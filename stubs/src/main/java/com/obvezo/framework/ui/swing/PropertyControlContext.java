// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.session.Session;

/**
 * What the host gives a property control.
 */
public interface PropertyControlContext {
	ExtensionObjectSwingUI getExtensionObjectUI();

	/**
	 * Tells the host that the control's value changed; the UI peer gets a controlValueChanged event.
	 */
	void notifyControlValueChanged(String propertyName);

	Session getUISession();
}
