// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing;

import java.util.List;

import javax.swing.JComponent;

/**
 * A component whose items can be moved to another one. Element 0 of a data list is the operation id, the items
 * follow.
 */
public interface ItemMover {
	boolean canTransfer(List<Object> data);

	JComponent getComponent();

	List<Object> getTransferData(String operationId, boolean commit);

	boolean hasSelection();

	boolean isCopy();

	void transferData(List<Object> data);
}
