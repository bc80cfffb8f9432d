// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.container;

/**
 * Tells that a node's output containers were (re)built.
 */
public class ContainerSetEvent {
	private final ContainerProvider containerProvider;

	public ContainerSetEvent(ContainerProvider containerProvider) {
		this.containerProvider = containerProvider;
	}

	public ContainerProvider getContainerProvider() {
		return containerProvider;
	}
}
