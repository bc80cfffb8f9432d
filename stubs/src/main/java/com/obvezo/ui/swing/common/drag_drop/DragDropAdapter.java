// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common.drag_drop;

/**
 * A drag source working on a drag pane.
 */
public abstract class DragDropAdapter {
	private final DragPane dragPane;
	private final String name;

	protected DragDropAdapter(DragPane dragPane, String name) {
		this.dragPane = dragPane;
		this.name = name;
	}

	protected DragPane getDragPane() {
		return dragPane;
	}

	@Override
	public String toString() {
		return name;
	}
}
