// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;

/**
 * The extension's side of an extension object.
 */
public interface ExtensionObjectPeer {
	void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext context);

	void disposeExtensionObject();

	void onExtensionObjectEvent(ExtensionObjectEvent event);
}
