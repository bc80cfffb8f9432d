// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.application;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.application.FrameworkApplicationSupport;

/**
 * The host application, known by its internal name ("modeler" or "statistics").
 */
public class ApplicationImpl implements Application {
	private final String internalName;
	private final FrameworkApplicationSupportImpl frameworkApplicationSupport = new FrameworkApplicationSupportImpl();

	public ApplicationImpl(String internalName) {
		this.internalName = internalName;
	}

	@Override
	public String getInternalName() {
		return internalName;
	}

	@Override
	public FrameworkApplicationSupport getFrameworkApplicationSupport() {
		return frameworkApplicationSupport;
	}
}
