// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.ui.swing.spi;

import javax.swing.JComponent;

/**
 * A property control that names the component its label belongs to.
 */
public interface AdvancedPropertyControl extends PropertyControl {
	JComponent getLabeledComponent();
}
