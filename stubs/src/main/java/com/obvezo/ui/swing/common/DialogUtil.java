// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.ui.swing.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Helpers for laying out dialogs.
 */
public class DialogUtil {
	private DialogUtil() {
	}

	/**
	 * Fills in the constraints (keeping their fill and weights) and adds the component to the GridBagLayout panel.
	 */
	public static void addUsingGBL(Container panel, Component component, GridBagConstraints gbc, int gridx, int gridy,
			int gridwidth, int gridheight, int anchor, Insets insets) {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.anchor = anchor;
		gbc.insets = insets;
		panel.add(component, gbc);
	}
}
