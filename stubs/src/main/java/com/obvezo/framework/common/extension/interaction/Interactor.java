// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.interaction;

import java.io.IOException;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;

/**
 * A channel from a feature to the server side of the extension.
 */
public interface Interactor {
	void initInteractor() throws PaswException, IOException;

	void disposeInteractor() throws PaswException, IOException;

	/**
	 * Sends a request and gives back the reply; an empty reply means failure, reported to the listener.
	 */
	byte[] request(String requestName, Properties properties, byte[] data) throws PaswException, IOException;

	/**
	 * The id of the server module that answers.
	 */
	String getModuleID();
}
