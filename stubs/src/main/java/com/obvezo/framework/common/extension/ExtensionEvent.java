// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension;

/**
 * An event sent to an extension peer.
 */
public class ExtensionEvent {
}
