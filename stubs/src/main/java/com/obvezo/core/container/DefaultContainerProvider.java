// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.container;

import java.util.HashMap;
import java.util.Map;

import com.obvezo.framework.common.container.Container;

/**
 * Holds containers by name.
 */
public class DefaultContainerProvider implements ContainerProvider {
	private final Map<String, Container> containers = new HashMap<>();

	public void addContainer(String name, Container container) {
		containers.put(name, container);
	}

	@Override
	public Container getContainer(String name) {
		return containers.get(name);
	}
}
