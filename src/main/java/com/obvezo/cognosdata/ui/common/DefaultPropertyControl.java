package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The default implementation of the PropertyControl
 * 
 * @see PropertyControl
 */
@Copyright("Copyright Example Corp.")
public abstract class DefaultPropertyControl extends CognosUIControl implements
		PropertyControl {

	public enum ValidateStatus {
		UNCHECKED, CHECKING, VALID, INVALID,
	}

	private static final Color INVALID_FRONTGROUNDCOLOR = Color.RED;

	/**
	 * {@inheritDoc}
	 */
	public abstract Object getControlValue();

	/**
	 * The value which holds the old property value. When setControlValue is
	 * called, this value is also modified with the same value.
	 */
	private Object oldValue;

	/**
	 * getter of the oldValue
	 * 
	 * @return
	 */
	public Object getOldControlValue() {
		return oldValue;
	}

	/**
	 * setter of the oldValue
	 * 
	 * @param value
	 */
	protected void setOldControlValue(Object value) {
		oldValue = value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setControlValue(Object newValue) {
		Object oldValue = getOldControlValue();
		if (oldValue == null && newValue == null) {
			// nothing changes
			return;
		}

		// Values that are equal by equals count as unchanged, so no event is sent. A change from
		// null to a value, or back, does notify.
		if (oldValue != null && newValue != null && newValue.equals(oldValue)) {
			// nothing changes
			return;
		}
		// The stored value is updated before listeners are notified, so a listener that reads
		// getOldControlValue sees the new value.
		setOldControlValue(newValue);
		// trigger a property control changed event.
		propertyControlContext.notifyControlValueChanged(propertyName);
	}

	private ImageIcon warningIcon;
	private ImageIcon errorIcon;
	private ImageIcon checkingIcon;

	/** The property control context. */
	protected PropertyControlContext propertyControlContext;

	/** The swing ui. */
	protected ExtensionObjectSwingUI swingUI;

	/** The swing ui peer. */
	protected ExtensionObjectSwingUIPeer swingUIPeer;

	/** The extension object. */
	protected ExtensionObject extensionObject;

	/** The extension object peer. */
	protected CognosFeaturePeer extensionObjectPeer;

	/** The main panel. */
	private DefaultControlPanel mainPanel = new DefaultControlPanel("");

	/** The enabled. */
	private boolean enabled = true;

	/** The property name. */
	private String propertyName = null;

	/** The validate status. */
	private ValidateStatus validateStatus;

	/**
	 * {@inheritDoc}
	 */
	public void dataModelUpdated(DataModel dataModel) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void initControl(String propertyName, Properties properties,
			PropertyControlContext propertyControlContext) {
		// The provider has to be set before initUIComponents, because subclasses build their
		// widgets through the create helpers.
		this.initSwingResourceProvider(propertyControlContext
				.getExtensionObjectUI().getSwingResourceProvider());
		this.propertyName = propertyName;
		this.propertyControlContext = propertyControlContext;
		swingUI = propertyControlContext.getExtensionObjectUI();
		// swingUIPeer stays null for any other UI type. Subclasses must check it before use.
		if (swingUI instanceof SwingFeatureUI) {
			swingUIPeer = ((SwingFeatureUI) swingUI).getSwingUIPeer();
		}
		extensionObject = swingUI.getExtensionObject();
		// Throws ClassCastException if the peer is not a CognosFeaturePeer.
		extensionObjectPeer = (CognosFeaturePeer) extensionObject
				.getExtensionObjectPeer();
		initUIComponents();
		addUIComponents();

		// The icons are created before the status is set. An overriding setValidateStatus can then
		// call getImageIcon and get a real icon.
		warningIcon = createIcon("warning");
		errorIcon = createIcon("error");
		checkingIcon = createIcon("checking");

		// set default status.
		this.setValidateStatus(ValidateStatus.UNCHECKED);
	}

	/**
	 * {@inheritDoc}
	 */
	public void disposeControl() {
	}

	/**
	 * {@inheritDoc}
	 */
	public JComponent getUIComponent() {
		return getMainPanel();
	}

	/**
	 * Initializes sub-components for this panel. This method is used to
	 * initialise ui components, and you must override this method to create
	 * components for the purpose which the subclass extended from the class
	 * DefaultPropertyControl
	 */
	protected abstract void initUIComponents();

	/**
	 * Method to add sub-components for this pane.
	 */
	protected abstract void addUIComponents();

	/**
	 * Getter of mainPanel
	 * 
	 * @return the mainPanel
	 */
	public DefaultControlPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isControlEnabled() {
		return enabled;
	}

	/**
	 * sets the enabled status of the control. Does nothing here; subclasses
	 * may override it.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void setControlEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Setter of validate status. The extending class also be able to override
	 * this method in order to do some magic when the status changed.
	 * 
	 * @param status
	 */
	public void setValidateStatus(ValidateStatus status) {
		// On the first call from initControl the field is still null, so UNCHECKED is always
		// stored. Overrides should call super to keep the getter in step.
		if (validateStatus != status) {
			validateStatus = status;
		}
	}

	/**
	 * Getter of the current validate status.
	 * 
	 * @return the valid
	 */
	public ValidateStatus getValidateStatus() {
		return validateStatus;
	}

	/**
	 * Return the foreground color value for text-related component as implied
	 * by a given validate status.
	 * 
	 * @param status
	 * @return
	 */
	protected Color getTextFieldForeGroudColor(ValidateStatus status) {
		// Valid, checking,..., these use the usual color scheme
		if (status != ValidateStatus.INVALID) {
			// Every status except INVALID falls back to the look-and-feel colour.
			return UIManager.getColor("TextField.foreground");
		}
		return getDefaultForegroundColor(status);
	}

	/**
	 * 
	 * Return the foreground color value for list-related component as implied
	 * by a given validate status.
	 * 
	 * @param status
	 * @return
	 */
	protected Color getListForeGroudColor(ValidateStatus status) {
		// Valid, checking,..., these use the usual color scheme
		if (status != ValidateStatus.INVALID) {
			return UIManager.getColor("List.foreground");
		}
		return getDefaultForegroundColor(status);
	}

	/**
	 * Return the foreground color value for label-related component as implied
	 * by a given validate status.
	 * 
	 * @param status
	 * @return
	 */
	protected Color getLabelForegroundColor(ValidateStatus status) {
		// Valid, checking,..., these use the usual color scheme
		if (status != ValidateStatus.INVALID) {
			return UIManager.getColor("Label.foreground");
		}
		return getDefaultForegroundColor(status);
	}

	/**
	 * Return the ImageIcon as implied by a given validate status. Note that
	 * <code>ValidateStatus.VALID</code> implies a null (no) icon.
	 * 
	 * @param status
	 * @return
	 */
	protected ImageIcon getImageIcon(ValidateStatus status) {
		ImageIcon icon = null;
		// A null status throws a NullPointerException here. VALID is the only status that gives no
		// icon.
		switch (status) {
		case UNCHECKED:
			icon = warningIcon;
			break;
		case CHECKING:
			icon = checkingIcon;
			break;
		case INVALID:
			icon = errorIcon;
			break;
		case VALID:
			icon = null;
			break;
		default:
			break;
		}
		return icon;
	}

	/**
	 * Getter(all) of the propertyName. It is available only after
	 * <code>initControl</code> have been invoked.
	 * 
	 * @return the propertyName
	 */
	protected String getPropertyName() {
		return propertyName;
	}

	/**
	 * Returns a default foreground color used when the status is invalid.
	 * 
	 * @param status
	 *            current validate status
	 * @return The color to use from the given status parameter.
	 */
	private Color getDefaultForegroundColor(ValidateStatus status) {
		// Every status maps to red. Callers only reach this for INVALID.
		switch (status) {
		default:
			return INVALID_FRONTGROUNDCOLOR;
		}
	}
}
