// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.container;

import com.obvezo.framework.common.container.Container;

/**
 * Gives a node's output containers by name.
 */
public interface ContainerProvider {
	/**
	 * The container with that name, or null.
	 */
	Container getContainer(String name);
}
