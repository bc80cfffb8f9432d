// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.session.Session;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

/**
 * The dialog UI of a feature: its property controls and managed panels, linked to the extension's UI peer.
 * Add the controls and panels, then install(); applyValues() writes the controls' values to the feature.
 */
public class SwingFeatureUI implements ExtensionObjectSwingUI, PropertyControlContext, ManagedPanelContext {
	private final FeatureImpl feature;
	private final ExtensionObjectSwingUIPeer swingUIPeer;
	private final Session uiSession;
	private final SwingResourceProvider swingResourceProvider;
	private final Map<String, PropertyControl> propertyControls = new LinkedHashMap<>();
	private final Map<String, ManagedPanel> managedPanels = new HashMap<>();
	private final Map<String, ManagedUIElement> managedUIElements = new HashMap<>();
	private boolean installed;

	/**
	 * @param extensionObject the feature, a FeatureImpl
	 */
	public SwingFeatureUI(ExtensionObject extensionObject, ExtensionObjectSwingUIPeer swingUIPeer, Session uiSession,
			SwingResourceProvider swingResourceProvider) {
		this.feature = (FeatureImpl) extensionObject;
		this.swingUIPeer = swingUIPeer;
		this.uiSession = uiSession;
		this.swingResourceProvider = swingResourceProvider;
	}

	public ExtensionObjectSwingUIPeer getSwingUIPeer() {
		return swingUIPeer;
	}

	/**
	 * Adds the control of a property and initialises it (with no control attributes).
	 */
	public void addPropertyControl(String propertyName, PropertyControl control) {
		propertyControls.put(propertyName, control);
		control.initControl(propertyName, new DefaultProperties(), this);
	}

	/**
	 * Adds a managed panel, initialises it (with no panel attributes) and creates its elements.
	 */
	public void addManagedPanel(String panelId, ManagedPanel panel, String... elementIds) {
		managedPanels.put(panelId, panel);
		panel.initManagedPanel(panelId, new DefaultProperties(), this);
		for (String elementId : elementIds)
			managedUIElements.put(elementId, panel.createManagedUIElement(elementId));
	}

	/**
	 * Hands the UI to the peer, then loads each control's value from the feature's property.
	 */
	public void install() {
		swingUIPeer.initSwingUI(this);
		installed = true;
		for (Map.Entry<String, PropertyControl> entry : propertyControls.entrySet())
			entry.getValue().setControlValue(feature.getProperty(entry.getKey()));
	}

	/**
	 * Writes each control's value back to the feature's property, in one change.
	 */
	public void applyValues() {
		Map<String, Object> values = new LinkedHashMap<>();
		for (Map.Entry<String, PropertyControl> entry : propertyControls.entrySet())
			values.put(entry.getKey(), entry.getValue().getControlValue());
		feature.setProperties(values);
	}

	@Override
	public SwingResourceProvider getSwingResourceProvider() {
		return swingResourceProvider;
	}

	@Override
	public ExtensionObject getExtensionObject() {
		return feature;
	}

	@Override
	public PropertyControl getPropertyControl(String propertyName) {
		return propertyControls.get(propertyName);
	}

	@Override
	public Object getControlValue(String propertyName) {
		return control(propertyName).getControlValue();
	}

	@Override
	public void setControlValue(String propertyName, Object value) {
		control(propertyName).setControlValue(value);
	}

	private PropertyControl control(String propertyName) {
		PropertyControl control = propertyControls.get(propertyName);
		if (control == null)
			throw new IllegalArgumentException("No control for property " + propertyName);
		return control;
	}

	@Override
	public ManagedPanel getManagedPanel(String panelId) {
		return managedPanels.get(panelId);
	}

	@Override
	public ManagedUIElement getManagedUIElement(String elementId) {
		return managedUIElements.get(elementId);
	}

	@Override
	public Session getUISession() {
		return uiSession;
	}

	@Override
	public ExtensionObjectSwingUI getExtensionObjectUI() {
		return this;
	}

	/**
	 * Sends the peer a controlValueChanged event, once it is installed.
	 */
	@Override
	public void notifyControlValueChanged(String propertyName) {
		if (installed)
			swingUIPeer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.controlValueChanged, propertyName));
	}

	/**
	 * Names the help topic on System.out and, with a display, in a message box.
	 */
	@Override
	public void showHelp(String helpId) {
		System.out.println("Help requested: " + helpId);
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(null, "Help topic: " + helpId, "Help", JOptionPane.INFORMATION_MESSAGE);
	}
}
