// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common.drag_drop;

import java.awt.Cursor;
import java.awt.Point;

/**
 * A drop target.
 */
public interface IDropListener {
	/**
	 * The cursor to show while the item is dragged over this screen point, or null when it cannot be dropped there.
	 */
	Cursor dragItemOver(Point screenLocation, DragDropAdapter adapter);

	void itemDropped(DropEvent event);
}
