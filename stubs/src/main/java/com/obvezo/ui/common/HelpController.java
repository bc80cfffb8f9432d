// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.common;

/**
 * Something that shows help when asked.
 */
public interface HelpController {
	void helpRequested(Object component);
}
