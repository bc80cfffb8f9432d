// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common.drag_drop;

import java.awt.Point;

/**
 * An item dropped at a screen point.
 */
public class DropEvent {
	private final DragDropAdapter dragSourceAdapter;
	private final Point dropLocation;

	public DropEvent(DragDropAdapter dragSourceAdapter, Point dropLocation) {
		this.dragSourceAdapter = dragSourceAdapter;
		this.dropLocation = dropLocation;
	}

	public DragDropAdapter getDragSourceAdapter() {
		return dragSourceAdapter;
	}

	/**
	 * The drop point, in screen coordinates.
	 */
	public Point getDropLocation() {
		return dropLocation;
	}
}
