// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application.callback;

/**
 * The answer that Session.handleCallback fills in.
 */
public abstract class CallbackResponse {
}
