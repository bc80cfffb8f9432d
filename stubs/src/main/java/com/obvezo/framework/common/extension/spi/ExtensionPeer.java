// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Extension;
import com.obvezo.framework.common.extension.ExtensionContext;
import com.obvezo.framework.common.extension.ExtensionEvent;

/**
 * The extension's side of an installed extension.
 */
public interface ExtensionPeer {
	void initExtension(Extension extension, Application application, Properties properties, ExtensionContext context);

	void disposeExtension();

	void onExtensionEvent(ExtensionEvent event);
}
