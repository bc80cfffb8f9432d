// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.session.Session;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

/**
 * The Swing dialog of an extension object: its controls, panels and resources.
 */
public interface ExtensionObjectSwingUI {
	SwingResourceProvider getSwingResourceProvider();

	ExtensionObject getExtensionObject();

	PropertyControl getPropertyControl(String propertyName);

	Object getControlValue(String propertyName);

	void setControlValue(String propertyName, Object value);

	ManagedPanel getManagedPanel(String panelId);

	ManagedUIElement getManagedUIElement(String elementId);

	Session getUISession();

	void showHelp(String helpId);
}
