// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InputDataModelProvider;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.common.session.Session;

/**
 * A node's feature: its properties and its access to the host.
 */
public interface Feature extends ExtensionObject {
	/**
	 * The value last set for the property, or null.
	 */
	Object getProperty(String name);

	void setProperty(String name, Object value);

	Session getSession();

	/**
	 * A new interactor with the server side; errors arrive at the listener.
	 */
	Interactor newInteractor(String interactorId, InteractorListener listener);

	InputDataModelProvider getInputDataModelProvider();
}
