// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing.spi;

import java.util.List;

import javax.swing.JComponent;

import com.obvezo.framework.ui.swing.ItemMover;

/**
 * A UI element of a managed panel, whose items can be moved.
 */
public interface ManagedUIElement extends ItemMover {
	JComponent getLayoutComponent();

	List<JComponent> getFocusComponents();
}
