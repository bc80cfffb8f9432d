// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.session;

import com.obvezo.core.application.callback.CallbackRequest;
import com.obvezo.core.application.callback.CallbackResponse;
import com.obvezo.framework.common.application.Application;

/**
 * A user session of the host application.
 */
public interface Session {
	Application getApplication();

	/**
	 * Answers the request by filling the response, before returning.
	 */
	void handleCallback(CallbackRequest request, CallbackResponse response);
}
