package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.ui.swing.CognosPackageTree;
import com.obvezo.cognosdata.ui.swing.CognosPathTree;
import com.obvezo.cognosdata.ui.swing.CognosSemiPathTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Common base for the UI controls. It holds the resource provider used by the create helpers, the
 * user interface peer that property access goes through, and the list of operation ids this
 * control accepts.
 */
@Copyright("Copyright Example Corp.")
// A abstraction class for all ui elements of the Extension Object for Cognos
// Import
// contains common services which every kind of ui elements need.
public abstract class CognosUIControl {

	// -------------------------------Operation Ids------------------------------

	/**
	 * a list of operation which the implementation of this control can handle.
	 */
	List<String> operations = new ArrayList<String>();

	/**
	 * Add a kind of operation which is allowed to tranfer data to this item
	 * mover.
	 * 
	 * @param operation
	 */
	protected void addOperation(String operation) {
		// Duplicates and null are kept as given. The list only grows, because nothing here removes
		// an entry.
		operations.add(operation);
	}

	/**
	 * Get the operations which are allowed to let data transfer to this item
	 * mover.
	 * 
	 * @return the operations
	 */
	protected List<String> getOperations() {
		// Returns the live list rather than a copy, so a caller that changes it changes what
		// allowOperation accepts.
		return operations;
	}

	/**
	 * Whether the given operation is one of the operations this control
	 * handles.
	 * 
	 * @param operation
	 * @return <code>true</code> if it is allowed otherwise <code>false</code>.
	 */
	protected boolean allowOperation(String operation) {
		// Goes through getOperations, so a subclass that overrides it also changes this check. The
		// lookup uses equals.
		return getOperations().contains(operation);
	}

	// The default text component width
	protected int defaultTextComponentWidth = 30;

	// The Swing Resource Provider which provide the resources of current
	// component.
	private SwingResourceProvider swingResourceProvider;

	/**
	 * the SwingResourceProvider needs need to be init before use the UI
	 * components.
	 * 
	 * @param swingResourceProvider
	 *            the swingResourceProvider to set
	 */
	public void initSwingResourceProvider(
			SwingResourceProvider swingResourceProvider) {
		// Must be called before any create helper. Otherwise every helper passes a null provider
		// on to UIUtilities and the trees.
		this.swingResourceProvider = swingResourceProvider;
	}

	/**
	 * get the swing resource provider.
	 * 
	 * @return the swingResourceProvider
	 */
	protected SwingResourceProvider getSwingResourcesProvider() {
		return swingResourceProvider;
	}

	// The user interface peer which wraps the implementation of user interface
	// of the property control.
	private CognosUserInterfacePeer cognosUserInterfacePeer;

	/**
	 * setter of UserInterfacePeer.
	 * 
	 * @param cognosUserInterfacePeer
	 */
	public void setCognosUserInterfacePeer(
			CognosUserInterfacePeer cognosUserInterfacePeer) {
		this.cognosUserInterfacePeer = cognosUserInterfacePeer;
	}

	/**
	 * getter of UserInterfacePeer.
	 * 
	 * @return
	 */
	public CognosUserInterfacePeer getCognosUserInterfacePeer() {
		return cognosUserInterfacePeer;
	}

	/**
	 * a assist method for create a radio button with key in properties.
	 * 
	 * @param resourceKey
	 * @return
	 */
	protected AbstractButton createRadioButton(String resourceKey) {
		return UIUtilities.createRadioButton(getSwingResourcesProvider(),
				resourceKey);
	}

	/**
	 * create a icon with resource path.
	 * 
	 * @param path
	 */
	protected ImageIcon createIcon(String path) {
		return UIUtilities.createIcon(getSwingResourcesProvider(), path);
	}

	/**
	 * a assist method for create a label with key in properties.
	 * 
	 * @param resourceKey
	 * @return
	 */
	protected JLabel createLabel(String resourceKey) {
		return UIUtilities.createLabel(getSwingResourcesProvider(), resourceKey);
	}

	/**
	 * a assist method for create a sizable label with key in properties.
	 * 
	 * @param resourceKey
	 * @return
	 */
	protected JLabel createSizableLabel(String resourceKey) {
		return UIUtilities.createSizabelLabel(getSwingResourcesProvider(),
				resourceKey);
	}

	/**
	 * a assist method for create a text field with key in properties.
	 * 
	 * @param resourceKey
	 * @return
	 */
	protected JTextComponent createTextField(String resourceKey) {
		// Uses defaultTextComponentWidth as it is at call time. A subclass that changes the field
		// must do so before building its components.
		return createTextField(resourceKey, defaultTextComponentWidth);
	}

	protected JComboBox createComBox(String resourceKey) {
		return createComBox(resourceKey, defaultTextComponentWidth);
	}

	protected JComboBox createComBox(String resourceKey, int width) {
		return UIUtilities.createComBox(getSwingResourcesProvider(),
				resourceKey, width);
	}

	/**
	 * a assist method for create a text field with key in properties and
	 * specified width.
	 * 
	 * @param resourceKey
	 * @param width
	 * @return
	 */
	protected JTextComponent createTextField(String resourceKey, int width) {
		return UIUtilities.createTextFiled(getSwingResourcesProvider(),
				resourceKey, width);
	}

	/**
	 * a assist method for create a password field with key in properties.
	 * 
	 * @param resourceKey
	 * @return
	 */
	protected JTextComponent createPasswordField(String resourceKey) {
		return createPasswordField(resourceKey, defaultTextComponentWidth);
	}

	/**
	 * a assist method for create a password field with key in properties and
	 * specified width.
	 * 
	 * @param resourceKey
	 * @param width
	 * @return
	 */
	protected JTextComponent createPasswordField(String resourceKey, int width) {
		return UIUtilities.createPasswordField(getSwingResourcesProvider(),
				resourceKey, width);
	}

	/**
	 * a assist method for create a button with key in properties.
	 * 
	 * @param resourceKey
	 * @return
	 */
	protected AbstractButton createButton(String resourceKey) {
		return UIUtilities.createButton(getSwingResourcesProvider(),
				resourceKey);
	}

	/**
	 * a assist method for create a cognos package tree.
	 * 
	 * @return
	 */
	protected CognosPackageTree createPackageTree() {
		return new CognosPackageTree(getSwingResourcesProvider());
	}

	/**
	 * a assist method for create a cognos path tree.
	 * 
	 * @return
	 */
	protected CognosPathTree createPathTree() {
		return new CognosPathTree(getSwingResourcesProvider());
	}

	/**
	 * a assist method for get a property from feature peer
	 * 
	 * @return
	 */
	protected Object getProperty(String propertyName) {
		// Needs setCognosUserInterfacePeer to have been called first. With no peer this throws a
		// NullPointerException.
		return getCognosUserInterfacePeer().getFeature().getProperty(
				propertyName);
	}

	/**
	 * a assist method for create a semi cognos path tree.
	 * 
	 * @return
	 */
	protected CognosPathTree createSemiPathTree() {
		// Returns the semi path tree through its CognosPathTree type, so callers see only the path
		// tree API.
		return new CognosSemiPathTree(getSwingResourcesProvider());
	}

	/**
	 * a assist method for set a property to feature peer
	 */
	protected void setProperty(String propertyName, Object value) {
		// Needs the same peer precondition as getProperty. Writes go straight to the peer's
		// feature with no change check.
		this.getCognosUserInterfacePeer().getFeature().setProperty(
				propertyName, value);
	}

	/**
	 * a assist method for create an option dialog owned by the given top level
	 * ancestor.
	 * 
	 * @return
	 */
	protected OptionDialog createOptionDialog(Container topLevelAncestor,
			DefaultControlPanel panel, String resourceKey) {
		// The owner type picks the UIUtilities overload, so a dialog opened from a dialog stays
		// owned by that dialog.
		if (topLevelAncestor instanceof Frame) { // parent is a frame
			return UIUtilities.createOptionDialog((Frame) topLevelAncestor,
					panel, getSwingResourcesProvider(), resourceKey);
		} else if (topLevelAncestor instanceof Dialog) { // parent is a dialog
			// itself
			return UIUtilities.createOptionDialog(
					(Dialog) topLevelAncestor, panel,
					getSwingResourcesProvider(), resourceKey);
		} else {
			// Any other ancestor, including null, gives a dialog with no owner. The cast to Frame
			// selects the Frame overload for the null argument.
			return UIUtilities.createOptionDialog((Frame) null, panel,
					getSwingResourcesProvider(), resourceKey);
		}
	}
}
