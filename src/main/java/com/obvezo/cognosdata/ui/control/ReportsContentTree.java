/*
 * Shows a labelled, scrollable tree of objects and lets a user move a selected report out of it by
 * drag-and-drop or the "selectReportArrow" operation. setTree loads the tree from a DOM element
 * and remembers the root's full name in rootName. getTransferData sends a report's full name with
 * the root part stripped, and transferData prepends rootName to such a name to find and select the
 * matching node again.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

@Copyright("\r\n" + "\r\n" + "Licensed Materials - Property of Contoso\r\n" + "\r\n"
+ "Contoso Products: Modeler Common\r\n" + "\r\n"
+ "© Copyright Contoso Ltd. 1994, 2011\r\n" + "\r\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
+ "Schedule Contract with Contoso Ltd.\r\n" + "\r\n")
public class ReportsContentTree extends DefaultManagedUIElement
{
	private CognosPathTree tree;
	private JScrollPane panel;
	private JLabel label;
	
	/**
	 * Full name of the root node, null until setTree gets a non-null element; transferData relies
	 * on it to rebuild full names.
	 */
	String rootName;

	public ReportsContentTree(SwingResourceProvider swingResourcesProvider)
	{
		super(swingResourcesProvider);
		// Added before registration so the operation list passed to the drag adapter already holds
		// it.
		addOperation("selectReportArrow");
		// add drag drop listener
		UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
	}

	protected void addUICompoenets()
	{
		getMainPanel().addComponent(label, 0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.BOTH, GridBagConstraints.CENTER,
				UIUtilities.EMPTY_INSETS);

		getMainPanel().addComponent(panel, 1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.BOTH, GridBagConstraints.CENTER,
				UIUtilities.EMPTY_INSETS);
	}
	
	protected void initUIComponents(){
		label = createLabel("reportsContentTree");
		
		tree = createSemiPathTree();
		panel = new JScrollPane(tree);
		label.setLabelFor(panel);

		panel.setPreferredSize(new Dimension(300, 400));
	}

	public void setTree(Element element) {
		tree.setTree(element);
		// A null element leaves rootName as it was.
		if (element != null)
			rootName = tree.getFullNameByTreeNode((DefaultMutableTreeNode) tree.getModel().getRoot()) ;
	}

	/***********************************************************************************************
	 * Following methods are for ItemMover Implementation.
	 **********************************************************************************************/

	public boolean canTransfer(List<Object> data)
	{
		return true;
	}

	public JComponent getComponent()
	{
		return tree;
	}

	public List<Object> getTransferData(String operationId, boolean commit)
	{
		List<Object> data = new ArrayList<Object>();
		data.add(operationId);
		if (allowOperation(operationId)) {
			// Assumes a selection exists, as hasSelection reports; with none the path is null and
			// getLastPathComponent throws.
			TreePath path = tree.getSelectionModel().getSelectionPath();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

			// Nodes that are not reports add nothing, so the list then holds only the operation
			// id.
			if(isReport(node)){
				String fullName = tree.getFullNameByTreeNode(node);
				// Converts the full name to a path and back from element 1 on, dropping the
				// leading root part that transferData adds back from rootName.
				String pathBelowRoot = Utilities.pathToPathString(Utilities.pathStringToPath(fullName), 1);
				data.add(pathBelowRoot);
				if (commit) {
					tree.removeSelectionPath(path);
				}
			}
		}
		return data;
	}

	public boolean hasSelection()
	{
		return tree.getSelectionCount() > 0;
	}

	public boolean isCopy()
	{
		return false;
	}

	public void transferData(List<Object> data)
	{
		String operation = (String)data.get(0);
		if(allowOperation(operation)){
			// Clearing first leaves only the transferred report selected; if no node matches the
			// rebuilt name, nothing stays selected.
			tree.clearSelection();
			//add rootname to begin
			String fullName = rootName + (String)data.get(1);
			DefaultMutableTreeNode node = tree.getTreeNodeByFullName(fullName);
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				tree.addSelectionPath(path);
			}
		}
	}

	public java.util.List<JComponent> getFocusComponents() {
		return new ArrayList<JComponent>(Collections.singletonList((JComponent)tree));
	}
	
	public boolean isReport(DefaultMutableTreeNode node){
		// The node's user object must be a CognosObject with a non-null type, or this throws.
		CognosObject object = (CognosObject)node.getUserObject();
		if(object.getType().equals("report"))
			return true;
		else
			return false;
	}
}
