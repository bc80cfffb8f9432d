// Stand-in for the host program (not the real product): loads the extension and opens a node's dialog.
package com.obvezo.stubs.host;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

/**
 * The host's text field for a plain string property.
 */
public class TextControl implements PropertyControl {
	private final JTextField field = new JTextField(30);
	private boolean loading;

	@Override
	public void initControl(String propertyName, Properties properties, PropertyControlContext context) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}

			private void changed() {
				if (!loading)
					context.notifyControlValueChanged(propertyName);
			}
		});
	}

	@Override
	public void disposeControl() {
	}

	@Override
	public JComponent getUIComponent() {
		return field;
	}

	@Override
	public Object getControlValue() {
		return field.getText();
	}

	@Override
	public void setControlValue(Object value) {
		loading = true;
		field.setText(value == null ? "" : value.toString());
		loading = false;
	}

	@Override
	public void dataModelUpdated(DataModel dataModel) {
	}

	@Override
	public boolean isControlEnabled() {
		return field.isEnabled();
	}

	@Override
	public void setControlEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}
}
