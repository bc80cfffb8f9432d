// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.container;

/**
 * Receives the changes of a node's output containers.
 */
public interface ContainerSetListener {
	void containerChanged(ContainerSetEvent event);

	void updateContainer(ContainerSetEvent event);
}
