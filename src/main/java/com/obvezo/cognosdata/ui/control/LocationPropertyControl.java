/*
 * Edits a location path as text, with a button that opens a dialog for picking the location from a
 * tree. Any value, whether typed or picked, is rewritten in a standard form by a round trip
 * through Utilities before it is shown. The base class only learns of a new value when that path
 * differs from the old one. The tree comes from setTree, and a null element disables the edit
 * button. initUIComponents ends with setTree(null), so the control starts disabled. Subclasses
 * choose which tree nodes are acceptable through isCognosObjectWanted, and the inner panel uses
 * that choice to enable the dialog's OK button.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\n")
public abstract class LocationPropertyControl extends DefaultPropertyControl implements HelpListener, AdvancedPropertyControl {
    private JTextComponent editBox;

    private AbstractButton editButton;
    
    /**
     * Created once in initUIComponents and reused by every dialog the edit button opens, so the
     * tree and its selection carry over from one opening to the next.
     */
    PackagePathPanel treePanel;
    
    @Override
    public Object getControlValue() {
        return editBox.getText();
    }

    @Override
    public void setControlValue(final Object value) {
        // A value that is not a String fails here with a ClassCastException.
        String strNewValue = (String)value;
        
        // The round trip from string to path and back puts the text in one standard form before it
        // goes into the box.
        String newValue = Utilities.pathToPathString(Utilities.pathStringToPath(strNewValue));
        editBox.setText(newValue);
        
        String oldValue = (String) getOldControlValue();
        // Only the raw value, not the reformatted text, reaches the base class, and only when
        // isIdenticalPathString finds it differs from the previous value.
        if (!Utilities.isIdenticalPathString(newValue, oldValue))
            super.setControlValue(value);
    }

    @Override
    protected void addUIComponents() {
        // Only the text box is given a first weight of 1.0, so it takes any spare room in the row
        // and the button keeps its own size.
        getMainPanel().addComponent(editBox,

                0, 0,

                1, 1,

                1.0, //
                0.0,

                GridBagConstraints.HORIZONTAL, //
                GridBagConstraints.LINE_START,

                new Insets(0, 0, 0, 0));

getMainPanel().addComponent(editButton,

                0, 1,

                1, 1,

                0.0, //
                0.0,

                GridBagConstraints.HORIZONTAL, //
                GridBagConstraints.LINE_START,

                new Insets(0, 0, 0, 0));


    }

    @Override
    protected void initUIComponents() {
        editBox = createTextField("location.text");
        // When the resources define no access key for "location", the box gets no focus
        // accelerator.
        Integer accessKey = getSwingResourcesProvider().getAccessKey("location"); 
        if (accessKey != null) editBox.setFocusAccelerator((char)accessKey.intValue());
        
        
        // Leaving the box sends the typed text back through setControlValue, so edits are
        // reformatted and committed on focus loss.
        editBox.addFocusListener(new FocusAdapter() {
           public void focusLost(FocusEvent e) {
               setControlValue(getControlValue());
           }
         });
        
        
        editButton = createButton("location.edit");
        
        treePanel = new PackagePathPanel();
        
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a new dialog around the shared tree panel.
                OptionDialog optionDialog = createOptionDialog(
                        getMainPanel().getTopLevelAncestor(), treePanel, "location.dialog");
                // setDialog must come before the dialog is shown, because it sets the OK button
                // from the selection the tree already holds.
                treePanel.setDialog(optionDialog);
                optionDialog.setHelpListener(LocationPropertyControl.this);
                optionDialog.setVisible(true);
                // returnOK is read only after setVisible returns.
                if (optionDialog.returnOK()) { 
                    String searchPathStr = treePanel.getSelectedPath(); // search path string
                    
                    // The tree yields a search path, and it is turned into the simple path form
                    // before it is stored.
                    String simplePathStr = CognosObject.searchPathToSimplePath(searchPathStr);
                    setControlValue(simplePathStr);
                }
            }
        });
        
        // With no tree yet, the edit button stays disabled until a tree element arrives through
        // setTree.
        setTree(null);
    }
    
    
    /**
     * Passes the element to the dialog's tree and enables the edit button only when the element is
     * non-null.
     */
    public void setTree(Element treeElement) {
        treePanel.setTree(treeElement);
        if (treeElement != null)
            setEnabled(true);
        else
            setEnabled(false);
    }
    
    /**
     * Dialog content: a scrolled path tree whose selection listener keeps the current dialog's OK
     * button in step with the selection.
     */
    public class PackagePathPanel 
        extends DefaultControlPanel
        implements TreeSelectionListener {

       JScrollPane scrollPane;
       CognosPathTree pathTree;
       OptionDialog dialog;
        
        
        public PackagePathPanel() {
            super("");
            initUIComponents();
            addUIComponents();
        }
        
        public void setDialog(OptionDialog dialog) {
            this.dialog = dialog;
            // Setting OK here is needed because an existing selection fires no selection event
            // when a new dialog appears.
            dialog.setOkEnable(isSelectionValid());
        }
        
        public void setTree(Element treeElement) {
            pathTree.setTree(treeElement);
        }
        
        public String getSelectedPath() {
            // Assumes a selection exists. The caller only reaches this after OK, and OK is only
            // enabled when isSelectionValid has found a non-null selection.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)pathTree.getSelectionPath().getLastPathComponent();
            return pathTree.getFullNameByTreeNode(node);
         }
        
        public void initUIComponents() {

            pathTree = new CognosPathTree(LocationPropertyControl.this.getSwingResourcesProvider());
            
            scrollPane = new JScrollPane(pathTree);
            
            pathTree.addTreeSelectionListener(this);
        }

        public void addUIComponents() {
            final int top = 20;
            final int left = 20;
            final int bottom = 5;
            final int right = 20;
            
            addComponent(scrollPane,

                    0, 0,

                    0, 0,

                    1.0, //
                    1.0,

                    GridBagConstraints.BOTH,//
                    GridBagConstraints.CENTER,

                    new Insets(top, left, bottom, right));
            
            
            setPreferredSize(new Dimension(400, 300));

        }

        /**
         * Every selection change rechecks whether the newly selected node is acceptable.
         */
        public void valueChanged(TreeSelectionEvent e) {
            dialog.setOkEnable(isSelectionValid());
        }
        
        /**
         * Returns false when nothing is selected. Otherwise the user object of the last node in
         * the path, cast to CognosObject, is judged by the subclass.
         */
        private boolean isSelectionValid() {
            TreePath selectionPath = pathTree.getSelectionPath();
            
            if (selectionPath != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
                if (node != null) {
                    CognosObject cognosObject = (CognosObject)node.getUserObject();
                    return isCognosObjectWanted(cognosObject);
                }
            }
            
            return false;
        }
    }

    
    @Override
    public void setEnabled(boolean enabled) {
        // Only the button is affected; the text box stays editable whatever the flag.
        editButton.setEnabled(enabled);

    }
    
    /**
     * Decides which tree node types can be confirmed in the picker. It is called with the node's
     * user object, which may be null.
     */
    protected abstract boolean isCognosObjectWanted(CognosObject cognosObject);
    
    @Override
    public void setValidateStatus(ValidateStatus status) {
        // The text colour reflects the validation status before the base class records that
        // status.
        editBox.setForeground(getTextFieldForeGroudColor(status));
        super.setValidateStatus(status);
    }

    /* (non-Javadoc)
     * @see com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl#getLabeledComponent()
     */
    public JComponent getLabeledComponent() {
        return editBox;
    }
}
