// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common.drag_drop;

import java.awt.Cursor;
import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where drags happen: keeps the drop targets and passes drags and drops on to them.
 */
public class DragPane {
	private final List<IDropListener> dropListeners = new CopyOnWriteArrayList<>();

	public void addDropListener(IDropListener listener) {
		dropListeners.add(listener);
	}

	public void removeDropListener(IDropListener listener) {
		dropListeners.remove(listener);
	}

	/**
	 * The first cursor a drop target gives for the screen point, or null when none accepts the item there.
	 */
	public Cursor dragOver(Point screenLocation, DragDropAdapter adapter) {
		for (IDropListener listener : dropListeners) {
			Cursor cursor = listener.dragItemOver(screenLocation, adapter);
			if (cursor != null)
				return cursor;
		}
		return null;
	}

	/**
	 * Gives the drop to every drop target; each one decides whether the point is its own.
	 */
	public void drop(DropEvent event) {
		for (IDropListener listener : dropListeners)
			listener.itemDropped(event);
	}
}
