// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.application;

/**
 * The application's framework services; the extension casts it to com.obvezo.core.FrameworkApplicationSupportImpl.
 */
public interface FrameworkApplicationSupport {
}
