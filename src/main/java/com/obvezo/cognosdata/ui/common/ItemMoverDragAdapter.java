package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.ui.swing.common.drag_drop.ComponentDragAdapter;
import com.obvezo.ui.swing.common.drag_drop.DragPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A ComponentDragAdapter which transfers an ItemMover.
 */
@Copyright("Copyright Example Corp.")
public class ItemMoverDragAdapter extends ComponentDragAdapter {

	/** The source item mover. */
	private ItemMover sourceItemMover;

	public ItemMoverDragAdapter(ItemMover source, DragPane dragPane) {
		super(dragPane, "Item Mover");
		sourceItemMover = source;
	}

	/**
	 * Getter for the original DragSource that produces the source of the drop
	 * events.
	 * 
	 * @return the object which beats the drag start event.
	 */
	public ItemMover getSource() {
		return sourceItemMover;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void acquireTransferData() {
		// The payload is the source mover itself, not the selected items. The drop side reads the
		// selection from it.
		mTransferData = sourceItemMover;
	}

	/**
	 * A drag image with all selection.(or a 2 x 2 size image)
	 * 
	 * @return The image representing the source of a drag start event.
	 */
	protected BufferedImage getDragImage(Component component) {
		if (component instanceof JTree) {
			JTree tree = (JTree) component;
			int[] rows = tree.getSelectionRows();
			int n = 0;
			if (rows == null)
				rows = new int[1];
			else
				n = rows.length;
			// Selection rows come in selection order. Sorting stacks the images top to bottom as
			// the tree shows them.
			Arrays.sort(rows);
			int width = 0;
			int height = 0;
			Component[] cells = new Component[rows.length];
			Dimension[] sizes = new Dimension[rows.length];
			for (int i = 0; i < n; i++) {
				int row = rows[i];
				TreePath path = tree.getPathForRow(row);
				// Assumes the tree model is built from DefaultMutableTreeNode; other node types
				// throw ClassCastException.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				cells[i] = tree.getCellRenderer().getTreeCellRendererComponent(
						tree, node, true, tree.isExpanded(path),
						node.isLeaf(), row, false);
				sizes[i] = cells[i].getPreferredSize();
				width = Math.max(width, sizes[i].width);
				height += sizes[i].height;
			}
			// BufferedImage rejects a zero width or height. With no selection, n is 0 and the
			// image is 2 x 2 and blank.
			width = Math.max(width, 2);
			height = Math.max(height, 2);
			// Width is the widest cell and height is the sum of the cell heights. For example,
			// cells of 40x16 and 60x18 give a 60x34 image.
			BufferedImage dragImage = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = dragImage.getGraphics();
			for (int i = 0; i < n; i++) {
				cells[i].setSize(sizes[i]);
				cells[i].paint(g);
				// Each cell paints at the origin, so the origin moves down one cell height per
				// row.
				g.translate(0, sizes[i].height);
			}
			g.dispose();
			return dragImage;
		} else if (component instanceof JList) {
			JList list = (JList) component;
			int[] rows = list.getSelectedIndices();
			int n = 0;
			if (rows == null)
				rows = new int[1];
			else
				n = rows.length;
			int width = 0;
			int height = 0;
			Component[] cells = new Component[rows.length];
			Dimension[] sizes = new Dimension[rows.length];
			for (int i = 0; i < n; i++) {
				int row = rows[i];
				ListCellRenderer renderer = list.getCellRenderer();
				cells[i] = renderer.getListCellRendererComponent(list, list
						.getModel().getElementAt(row), row, true, false);
				sizes[i] = cells[i].getPreferredSize();
				width = Math.max(width, sizes[i].width);
				height += sizes[i].height;
			}
			width = Math.max(width, 2);
			height = Math.max(height, 2);
			BufferedImage dragImage = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = dragImage.getGraphics();
			for (int i = 0; i < n; i++) {
				cells[i].setSize(sizes[i]);
				cells[i].paint(g);
				g.translate(0, sizes[i].height);
			}
			g.dispose();
			return dragImage;
		} else {
			return super.getDragImage(component);
		}
	}

	/**
	 * Arms drag and drop for an unconsumed left or middle button press.
	 * 
	 * @param e
	 *            The MouseEvent.
	 */
	public void mousePressed(final MouseEvent e) {
		// Cleared first so a stale press can never arm a drag.
		mDndArmedEvent = null;
		// Only accept left or middle button events.
		if (e.isConsumed()
				|| (e.getButton() != MouseEvent.BUTTON1 && e.getButton() != MouseEvent.BUTTON2)) {
			return;
		}
		// The event is not consumed here; the concrete ItemMovers decide what
		// to do with it.
		mDndArmedEvent = e;
	}

	// The element who is the target of this item mover.
	private ItemMover cachedTargetItemMover = null;

	// The cached operation id.
	private String cachedOperationId = null;

	/**
	 * Check whether data has been carched for this target item mover.
	 */
	public boolean isCached(ItemMover target) {
		// Identity comparison. After clearCache, isCached(null) returns true.
		return cachedTargetItemMover == target;
	}

	/**
	 * Get the cached operation Id.
	 */
	public String getCachedOperationId(ItemMover Target) {
		// Returns the last cached id whatever target is passed. Check isCached for that target
		// first.
		return cachedOperationId;
	}

	/**
	 * Clear the data in cache.
	 */
	public void clearCache() {
		cachedTargetItemMover = null;
		cachedOperationId = null;
	}

	/**
	 * Cache the target item mover and the operation id.
	 */
	public void cache(ItemMover target, String operationId) {
		cachedTargetItemMover = target;
		cachedOperationId = operationId;

	}

}
