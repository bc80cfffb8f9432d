// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension.manager;

/**
 * A kind of feature that an extension defines.
 */
public class FeatureDescriptor {
	private final ExtensionDescriptor extension;

	public FeatureDescriptor(ExtensionDescriptor extension) {
		this.extension = extension;
	}

	/**
	 * The descriptor of the extension that defines the feature.
	 */
	public ExtensionDescriptor getExtension() {
		return extension;
	}
}
