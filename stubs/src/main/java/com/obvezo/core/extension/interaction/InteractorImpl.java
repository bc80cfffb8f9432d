// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension.interaction;

import java.nio.charset.StandardCharsets;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.stubs.cognos.CognosServerStandIn;

/**
 * An interactor answered by the Cognos server stand-in.
 */
public class InteractorImpl implements Interactor {
	private final InteractorListener listener;

	public InteractorImpl(InteractorListener listener) {
		this.listener = listener;
	}

	@Override
	public void initInteractor() {
	}

	@Override
	public void disposeInteractor() {
	}

	/**
	 * Gives the UTF-8 answer of the server; on failure sends the error document to the listener first and gives an
	 * empty reply. The request body is not used.
	 */
	@Override
	public byte[] request(String requestName, Properties properties, byte[] data) {
		try {
			String answer = CognosServerStandIn.getInstance().answer(requestName, properties);
			return answer.getBytes(StandardCharsets.UTF_8);
		} catch (CognosServerStandIn.Failure failure) {
			listener.onInteractorEvent(new InteractorEvent(failure.getErrorXml().getBytes(StandardCharsets.UTF_8)));
			return new byte[0];
		}
	}

	@Override
	public String getModuleID() {
		return CognosServerStandIn.MODULE_ID;
	}
}
