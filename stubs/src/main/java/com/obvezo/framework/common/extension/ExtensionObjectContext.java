// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension;

/**
 * The context given to an extension object peer when it starts.
 */
public interface ExtensionObjectContext {
}
