// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.container;

import java.io.IOException;
import java.io.InputStream;

/**
 * An output container of a node, such as the generated action script.
 */
public interface Container {
	boolean isCompoundContainer();

	boolean isEmpty();

	InputStream getContentFromInputStream() throws IOException;
}
