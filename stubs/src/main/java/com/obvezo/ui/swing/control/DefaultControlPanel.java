// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel laid out with a GridBagLayout.
 */
public class DefaultControlPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public DefaultControlPanel(String name) {
		super(new GridBagLayout());
		setName(name);
	}

	/**
	 * Adds the component at (row, column) = (gridy, gridx) with the given spans, weights, fill, anchor and insets.
	 */
	public void addComponent(Component component, int row, int column, int gridwidth, int gridheight, double weightx,
			double weighty, int fill, int anchor, Insets insets) {
		GridBagConstraints constraints = new GridBagConstraints(column, row, gridwidth, gridheight, weightx, weighty,
				anchor, fill, insets, 0, 0);
		add(component, constraints);
	}
}
