/*
 * Abstract base for managed panels. initManagedPanel stores the panel id, properties and context
 * it is given. It first takes the Swing resource provider from the context's extension object UI,
 * so the inherited CognosUIControl create* helpers can use it. Subclasses supply
 * createManagedUIElement, and dispose does nothing.
 */
package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

@Copyright("Copyright Example Corp.")
// The default implementation of the managed panel

public abstract class DefaultManagedPanel extends CognosUIControl implements
		ManagedPanel {

	/** The panelId. */
	private String panelId;

	/** The properties. */
	private Properties properties;

	/** The managed panel context. */
	private ManagedPanelContext managedPanelContext;

	/**
	 * {@inheritDoc}
	 */
	public abstract ManagedUIElement createManagedUIElement(String panelId);

	/**
	 * {@inheritDoc}
	 */
	public void disposeManagedPanel() {

	}

	/**
	 * {@inheritDoc}
	 */
	public String getPanelId() {
		// Null until initManagedPanel has run.
		return panelId;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initManagedPanel(String panelId, Properties properties,
			ManagedPanelContext managedPanelContext) {

		// This must be set before subclasses call the create* helpers, because they all read the
		// provider. A null context throws here, before any field is assigned.
		this.initSwingResourceProvider(managedPanelContext
				.getExtensionObjectUI().getSwingResourceProvider());
		this.panelId = panelId;
		this.properties = properties;
		this.managedPanelContext = managedPanelContext;
	}

}
