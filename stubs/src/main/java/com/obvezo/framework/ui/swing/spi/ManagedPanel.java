// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;

/**
 * A panel of the extension's own that holds UI elements.
 */
public interface ManagedPanel {
	/**
	 * The element with that id, or null for an unknown id.
	 */
	ManagedUIElement createManagedUIElement(String elementId);

	void disposeManagedPanel();

	String getPanelId();

	void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context);
}
