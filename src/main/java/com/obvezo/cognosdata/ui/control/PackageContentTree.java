/*
 * Shows package contents as a multi-select tree that acts as a drag-and-drop source and target for
 * two operations, selecting fields and selecting filters. getTransferData builds a list with the
 * operation id first, followed by the full names of selected fields or filters that the peer's
 * selected lists do not yet hold, looking inside query subjects for them. With commit, those nodes
 * are also removed from the tree selection. transferData works the other way: it clears the
 * selection and reselects the named nodes that match the operation's kind. The peer's
 * selectedFieldsList and selectedFiltersList decide what counts as unselected.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.ui.swing.CognosPackageTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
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
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\n")
public class PackageContentTree 
    extends DefaultManagedUIElement {

    private CognosPackageTree tree;
    private JScrollPane panel;
    private JLabel label;
    

    public PackageContentTree(SwingResourceProvider swingResourceProvider) {
        super(swingResourceProvider);
                
        // These two ids are compared as literal strings in addOperationData and transferData, so
        // they must match exactly.
        addOperation("selectFildsArrow");
        addOperation("selectFiltersArrow");

        // Drag and drop is wired for the operations registered just above, so the operations must
        // be added first.
        UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
        
    }

    protected void addUICompoenets() {
        getMainPanel().addComponent(label, //
                                    0, 0, //
                                    1, 1, //
                                    1.0, //
                                    0.0, //
                                    GridBagConstraints.BOTH, //
                                    GridBagConstraints.CENTER, //
                                    UIUtilities.EMPTY_INSETS);    
        getMainPanel().addComponent(panel, //
                                     1, 0, //
                                     1, 
                                     1,//
                                     1.0,//
                                     1.0,//
                                     GridBagConstraints.BOTH, //
                                     GridBagConstraints.CENTER, //
                                     UIUtilities.EMPTY_INSETS);

    }

    protected void initUIComponents() {
        label = createLabel("packageContentTree");

        tree = createPackageTree();
        label.setLabelFor(tree);
        // Discontiguous selection lets several unrelated nodes be picked, and each one is visited
        // by getTransferData.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setRootVisible(true);

        panel = new JScrollPane(tree);
        panel.setMinimumSize(new Dimension(200, 400));
    }

    public void setTree(Element packageContentElemnt) {
    	tree.setTree(packageContentElemnt);
    }

    /**
     * Item 0 is the operation id, so a transfer needs at least one name after it. For example,
     * ["selectFiltersArrow"] alone has size 1 and is refused. An empty list fails in get(0).
     */
    public boolean canTransfer(List<Object> data) {
        String operation = (String)data.get(0);
        return allowOperation(operation) && data.size() > 1;
    }

    public JComponent getComponent() {
        return tree;
    }

    /**
     * The id is always placed first, so a disallowed operation or an empty selection yields a
     * one-item list, which canTransfer then rejects.
     */
    public List<Object> getTransferData(String operationId, boolean commit) {
        List<Object> data = new ArrayList<Object>();
        data.add(operationId);


        if (allowOperation(operationId)) {
            // The selection model returns null rather than an empty array when nothing is
            // selected.
            TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
            if (paths != null) {
                for (TreePath path : paths) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                    addOperationData(data, operationId, commit, node);
                }
            }
        }


        return data;
    }

    /**
     * Works recursively. A node adds its full name when it is an unselected field under the fields
     * operation or an unselected filter under the filters operation. A query subject passes the
     * call on to each of its children, and any other node adds nothing. For example, under
     * "selectFildsArrow", a query subject with children A (a queryItem not yet chosen), B (a
     * queryItem already chosen) and F (a filter) adds only A. If a field and its query subject are
     * both selected, the field's name is added twice.
     */
    private void addOperationData(List<Object> data, 
                                  String operationId, 
                                  boolean commit,
                                  DefaultMutableTreeNode node) {
            if (isUnselectField(node) && operationId.equals("selectFildsArrow")) {
                data.add(tree.getFullNameByTreeNode(node));
                if (commit) {
                    // On commit, the moved node's path is dropped from the tree selection.
                    tree.removeSelectionPath(new TreePath(node.getPath()));
                }       
            }
            else if (isUnselectedFilter(node) && operationId.equals("selectFiltersArrow")) {
                data.add(tree.getFullNameByTreeNode(node));
                if (commit) {
                    tree.removeSelectionPath(new TreePath(node.getPath()));
                }               
            }
            else {
                // Descend into query subjects to collect their children
                CognosObject cognosObject = (CognosObject)node.getUserObject();
                if (cognosObject.getType().equals("querySubject")) {
                    for (int i = 0; i < node.getChildCount(); i++) {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
                        addOperationData(data, operationId, commit, 
                                         child);
                }
            }
        }
    }


    public boolean hasSelection() {
        return tree.getSelectionCount() > 0;
    }
    
    public boolean isCopy() {
        return false;
    }


    /**
     * Replaces the current selection with the nodes named from index 1 onward. Names that match no
     * node, or a node of the wrong kind, are skipped without notice.
     */
    public void transferData(List<Object> data) {
        String operation = (String)data.get(0);
        int n = data.size();
        if (operation.equals("selectFildsArrow")) {
            tree.clearSelection();
            for (int i = 1; i < n; i++) {
                String fullName = (String)data.get(i);
                DefaultMutableTreeNode node = tree.getTreeNodeByFullName(fullName);
                if (node != null && isField(node)) {
                    TreePath path = new TreePath(node.getPath());
                    // makeVisible expands the ancestors so that the new selection can be seen.
                    tree.makeVisible(path);
                    tree.addSelectionPath(path);
                }
            }
        }
        else if (operation.equals("selectFiltersArrow")) {
            tree.clearSelection();
            for (int i = 1; i < n; i++) {
                String fullName = (String)data.get(i);
                DefaultMutableTreeNode node = tree.getTreeNodeByFullName(fullName);
                if (node != null && isFilter(node)) {
                    TreePath path = new TreePath(node.getPath());
                    tree.makeVisible(path);
                    tree.addSelectionPath(path);
                }
            }      
        }
        else {
            // An unknown operation only fails when assertions are enabled; otherwise the call does
            // nothing.
            assert false;
        }
    }

    public List<JComponent> getFocusComponents() {
        // Returns a new, modifiable list whose only entry is the tree.
        return new ArrayList<JComponent>(Collections.singletonList((JComponent)tree));  
    }

    /**
     * True only for a field whose full name is absent from the peer's selectedFieldsList value.
     * The peer is cast to CognosImportUserInterfacePeer, and the value is cast to List<String>.
     */
    public boolean isUnselectField(DefaultMutableTreeNode node) {
        if (isField(node)) {
            List<String> fieldsSelected = (List<String>) ((CognosImportUserInterfacePeer)getCognosUserInterfacePeer()).selectedFieldsList.getControlValue();
            if (!fieldsSelected.contains(tree.getFullNameByTreeNode(node)))
                return true;         
        }
        
        return false;
    }
    
    public boolean isField(DefaultMutableTreeNode node) {
        CognosObject cognosObject = (CognosObject)node.getUserObject();
        String type = cognosObject.getType();
        // These five types count as fields, and nodes of any other type are never offered by the
        // fields operation.
        if (type.equals("queryItem") || 
            type.equals("calculation") || 
            type.equals("measure") ||
            type.equals("hierarchy") ||
            type.equals("level")) {
            
            return true;
        }
        
        return false;
    }
    
    /**
     * The filter counterpart of isUnselectField, checked against the peer's selectedFiltersList.
     */
    public boolean isUnselectedFilter(DefaultMutableTreeNode node) {
        if (isFilter(node)) {
            List<String> filtersSelected = (List<String>) ((CognosImportUserInterfacePeer)getCognosUserInterfacePeer()).selectedFiltersList.getControlValue();
            if (!filtersSelected.contains(tree.getFullNameByTreeNode(node)))
                return true;
        }
        
        return false;
    }
    
    public boolean isFilter(DefaultMutableTreeNode node) {
        CognosObject cognosObject = (CognosObject)node.getUserObject();
        String type = cognosObject.getType();
        if (type.equals("filter")) {
            return true;
        } 
        return false;
    }
}
