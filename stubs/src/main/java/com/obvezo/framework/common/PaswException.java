// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common;

/**
 * A failure reported by the host framework.
 */
public class PaswException extends Exception {
	private static final long serialVersionUID = 1L;
}
