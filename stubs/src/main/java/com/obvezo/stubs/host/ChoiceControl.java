// Stand-in for the host program (not the real product): loads the extension and opens a node's dialog.
package com.obvezo.stubs.host;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

/**
 * The host's control for an enumerated property: radio buttons or a combo box; its value is a CFEnum.
 */
public class ChoiceControl implements PropertyControl {
	private final String[] labels;
	private final JRadioButton[] buttons;
	private final JComboBox<String> combo;
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	private boolean loading;

	/**
	 * @param radio radio buttons, else a combo box
	 */
	public ChoiceControl(boolean radio, String... labels) {
		this.labels = labels;
		buttons = radio ? new JRadioButton[labels.length] : null;
		combo = radio ? null : new JComboBox<>(labels);
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; radio && i < labels.length; i++) {
			buttons[i] = new JRadioButton(labels[i], i == 0);
			group.add(buttons[i]);
			panel.add(buttons[i]);
		}
		if (!radio)
			panel.add(combo);
	}

	@Override
	public void initControl(String propertyName, Properties properties, PropertyControlContext context) {
		ActionListener changed = e -> {
			if (!loading)
				context.notifyControlValueChanged(propertyName);
		};
		if (combo != null)
			combo.addActionListener(changed);
		else
			for (JRadioButton button : buttons)
				button.addActionListener(changed);
	}

	@Override
	public void disposeControl() {
	}

	@Override
	public JComponent getUIComponent() {
		return panel;
	}

	@Override
	public Object getControlValue() {
		int index = combo != null ? combo.getSelectedIndex() : 0;
		for (int i = 0; combo == null && i < buttons.length; i++)
			if (buttons[i].isSelected())
				index = i;
		return new CFEnum(index, labels[index]);
	}

	@Override
	public void setControlValue(Object value) {
		String label = value == null ? labels[0] : value.toString();
		loading = true;
		for (int i = 0; i < labels.length; i++)
			if (labels[i].equals(label)) {
				if (combo != null)
					combo.setSelectedIndex(i);
				else
					buttons[i].setSelected(true);
			}
		loading = false;
	}

	@Override
	public void dataModelUpdated(DataModel dataModel) {
	}

	@Override
	public boolean isControlEnabled() {
		return panel.isEnabled();
	}

	@Override
	public void setControlEnabled(boolean enabled) {
		panel.setEnabled(enabled);
	}
}
