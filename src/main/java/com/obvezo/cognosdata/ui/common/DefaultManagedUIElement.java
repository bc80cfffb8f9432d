/*
 * Base for managed UI elements whose layout component is one main control panel. The constructor
 * sets the resource provider, then calls initUIComponents and then addUICompoenets.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.util.List;

import javax.swing.JComponent;

/**
 * The Class DefaultManagedUIElement.
 */
@Copyright("Copyright Example Corp.")
public abstract class DefaultManagedUIElement extends CognosUIControl implements
		ManagedUIElement {

	/**
	 * This is initialized before the constructor body runs, so addUICompoenets can already add to
	 * it.
	 */
	private DefaultControlPanel mainPanel = new DefaultControlPanel("");

	public DefaultManagedUIElement(SwingResourceProvider swingResourceProvider) {
		// Set first, because the abstract calls below may use create* helpers that read the
		// provider.
		this.initSwingResourceProvider(swingResourceProvider);
		// These calls run before subclass field initializers.
		initUIComponents();
		addUICompoenets();
	}

	public DefaultControlPanel getMainPanel() {
		return mainPanel;
	}

	protected abstract void initUIComponents();

	protected abstract void addUICompoenets();

	/**
	 * {@inheritDoc}
	 */
	public JComponent getLayoutComponent() {
		return getMainPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	public abstract List<JComponent> getFocusComponents();

}
