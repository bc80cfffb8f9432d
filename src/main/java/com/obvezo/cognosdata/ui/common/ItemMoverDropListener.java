package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.ui.swing.common.drag_drop.DragDropAdapter;
import com.obvezo.ui.swing.common.drag_drop.DropEvent;
import com.obvezo.ui.swing.common.drag_drop.IDropListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Abstract <code>IDropListener</code> implementation for the ITEM_MOVER_MODE
 * for SWING
 * 
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")

public abstract class ItemMoverDropListener implements IDropListener {

  /**
   * Returns the target <code>ItemMover</code> of the drop operation
   * 
   * @return the target
   */
  public abstract ItemMover getTarget();

  /**
   * Returns a <code>List</code> of <code>String</code> operation ids which
   * can be tested.
   * 
   * @return the <code>List</code> of operation ids
   */
  public abstract List<String> getOperationIds();

  /**
   * Return <code>true</code> if the target can accept an item being dropped
   * 
   * @param adapter
   *          - The <code>DragDropAdapter</code> being dropped
   * @return <code>true</code> if the target can accept an item being dropped
   */
  public boolean canDrop(DragDropAdapter adapter) {
    // Throws ClassCastException for any other adapter type; itemDropped checks the type first,
    // dragItemOver does not.
    ItemMoverDragAdapter dragAdapter = (ItemMoverDragAdapter)adapter;
    ItemMover targetItemMover = getTarget();

    // Results are kept per target, so repeated drag-over events reuse the stored answer instead of
    // querying the source's transfer data again.
    if (!dragAdapter.isCached(targetItemMover)) {
      List<String> operationIds = getOperationIds();
      String canTransferOperationId = null;

      // find out if the target will accept the source
      ItemMover source = dragAdapter.getSource();
      // The first id in list order that the target accepts wins, so the order of getOperationIds()
      // sets priority. An empty list stores null and the drop is refused.
      for (int i = 0; i < operationIds.size(); i++) {
        String operationId = operationIds.get(i);
        List sourceTransferData = source.getTransferData(operationId, false);

        if (targetItemMover.canTransfer(sourceTransferData)) {
          canTransferOperationId = operationId;
          break;
        }
      }

      dragAdapter.cache(targetItemMover, canTransferOperationId);
    }

    return dragAdapter.getCachedOperationId(targetItemMover) != null;
  }

  /**
   * Returns <code>true</code> if the <code>Point</code> lies within the
   * <code>Rectangle</code> of the <code>ItemMover</code> JComponent.
   * 
   * @param p
   *          - the <code>Point</code>
   * @return <code>true</code> if the <code>Point</code> lies within the JComponent
   */
  public boolean contains(Point p) {
    Component component = getTarget().getComponent();
    Rectangle rectangle = component.getBounds();
    Point rectangleLocation = rectangle.getLocation();
    // getBounds() is relative to the parent, so its origin is moved to screen coordinates; p must
    // also be a screen point.
    SwingUtilities.convertPointToScreen(rectangleLocation, component.getParent());

    // screen it
    rectangle.setLocation(rectangleLocation);
    return rectangle.contains(p);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obvezo.ui.swing.common.drag_drop.IDropListener#dragItemOver(java.awt.Point,
   *           com.obvezo.ui.swing.common.drag_drop.DragDropAdapter)
   */
  public Cursor dragItemOver(Point screenLocation, DragDropAdapter adapter) {

    // don't bother processing screen points that don't lie within our target
    Component component = getTarget().getComponent();

    // A null cursor marks a refused drop, and a disabled component never accepts one.
    if (component.isEnabled() && contains(screenLocation)) {
      // mark a good drop
      return canDrop(adapter) ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : null;
    } else {
      // mark a bad drop
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obvezo.ui.swing.common.drag_drop.IDropListener#itemDropped(com.obvezo.ui.swing.common.drag_drop.DropEvent)
   */
  public void itemDropped(DropEvent event) {
    DragDropAdapter dragAdapter = event.getDragSourceAdapter();

    if (dragAdapter instanceof ItemMoverDragAdapter) {
      ItemMover source;
      ItemMover target;
      List sourceTransferData;

      ItemMoverDragAdapter itemMoverDragAdapter = (ItemMoverDragAdapter)dragAdapter;

      source = itemMoverDragAdapter.getSource();

      // don't drop onto the source
      if (getTarget() != source) {
        target = getTarget();
        // canDrop is checked again here, which guarantees a non-null cached operation id for the
        // call below.
        if (source != null && target != null && source.getComponent().isShowing() && target.getComponent().isShowing()
            && contains(event.getDropLocation()) && canDrop(itemMoverDragAdapter)) {
          sourceTransferData = source.getTransferData(itemMoverDragAdapter.getCachedOperationId(target), true);

          // try to have the target accept
          target.transferData(sourceTransferData);

          // ensure the user can type into the datafield straight away
          target.getComponent().requestFocusInWindow();

          // Cleared only after a completed transfer, so the next drag tests every target again.
          itemMoverDragAdapter.clearCache();
        }
      }
    }
  }
}
