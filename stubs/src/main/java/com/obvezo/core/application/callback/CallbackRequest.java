// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

/**
 * A request that the session answers through Session.handleCallback.
 */
public abstract class CallbackRequest {
}
