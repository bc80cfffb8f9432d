// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.extension.interaction.InteractorEvent;

/**
 * Receives the messages of an interactor.
 */
public interface InteractorListener {
	void onInteractorEvent(InteractorEvent event);
}
