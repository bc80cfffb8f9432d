// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing.spi;

import javax.swing.JComponent;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;

/**
 * A control of the extension's own that edits one property.
 */
public interface PropertyControl {
	void initControl(String propertyName, Properties properties, PropertyControlContext context);

	void disposeControl();

	JComponent getUIComponent();

	Object getControlValue();

	void setControlValue(Object value);

	void dataModelUpdated(DataModel dataModel);

	boolean isControlEnabled();

	void setControlEnabled(boolean enabled);
}
