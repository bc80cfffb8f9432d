// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common.drag_drop;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * A mouse-driven drag source: add it as mouse listener and mouse motion listener of the source component. A press
 * arms the drag, dragging asks the pane for the cursor, and the release drops on the pane.
 */
public abstract class ComponentDragAdapter extends DragDropAdapter implements MouseListener, MouseMotionListener {
	/** What is being dragged, set by acquireTransferData(). */
	protected Object mTransferData;
	/** The press that may start a drag, or null. */
	protected MouseEvent mDndArmedEvent;
	private boolean dragging;
	private Cursor sourceCursor;

	protected ComponentDragAdapter(DragPane dragPane, String name) {
		super(dragPane, name);
	}

	/**
	 * Sets mTransferData when a drag starts.
	 */
	protected abstract void acquireTransferData();

	/**
	 * A picture of the component (at least 1 x 1).
	 */
	protected BufferedImage getDragImage(Component component) {
		BufferedImage image = new BufferedImage(Math.max(component.getWidth(), 1), Math.max(component.getHeight(), 1),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		component.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * Arms a drag on a left-button press.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		mDndArmedEvent = SwingUtilities.isLeftMouseButton(e) ? e : null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (mDndArmedEvent == null)
			return;
		Component source = e.getComponent();
		if (!dragging) {
			dragging = true;
			sourceCursor = source.getCursor();
			acquireTransferData();
		}
		Cursor cursor = getDragPane().dragOver(screenPoint(e), this);
		source.setCursor(cursor != null ? cursor : DragSource.DefaultMoveNoDrop);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (dragging) {
			e.getComponent().setCursor(sourceCursor);
			getDragPane().drop(new DropEvent(this, screenPoint(e)));
		}
		dragging = false;
		sourceCursor = null;
		mDndArmedEvent = null;
		mTransferData = null;
	}

	private static Point screenPoint(MouseEvent e) {
		Point point = e.getPoint();
		SwingUtilities.convertPointToScreen(point, e.getComponent());
		return point;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
