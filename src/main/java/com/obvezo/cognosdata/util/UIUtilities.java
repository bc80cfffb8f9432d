package com.obvezo.cognosdata.util;

import com.obvezo.cognosdata.ui.common.ItemMoverDragAdapter;
import com.obvezo.cognosdata.ui.common.ItemMoverDropListener;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.common.drag_drop.DragPane;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Static factories for the Swing components of the extension's user
 * interface. A component is described by a resource key of the
 * <code>SwingResourceProvider</code>: its text is
 * <code>getLabel(key)</code>, its mnemonic <code>getAccessKey(key)</code>
 * and its tooltip <code>getString(key + ".TOOLTIP")</code>, when present.
 */
public class UIUtilities {

	/** Insets of zero size. */
	public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

	/** The suffix of the tooltip keys. */
	private static final String TOOLTIP_SUFFIX = ".TOOLTIP";

	/** The pane on which all item movers drag and drop. */
	private static DragPane dragPane;

	/**
	 * Creates a push button.
	 * 
	 * @param provider
	 * @param key
	 * @return the button
	 */
	public static JButton createButton(SwingResourceProvider provider,
			String key) {
		JButton button = new JButton(provider.getLabel(key));
		initButton(button, provider, key);
		return button;
	}

	/**
	 * Creates a radio button.
	 * 
	 * @param provider
	 * @param key
	 * @return the radio button
	 */
	public static AbstractButton createRadioButton(
			SwingResourceProvider provider, String key) {
		JRadioButton button = new JRadioButton(provider.getLabel(key));
		initButton(button, provider, key);
		return button;
	}

	/**
	 * Creates a check box.
	 * 
	 * @param provider
	 * @param key
	 * @return the check box
	 */
	public static JCheckBox createCheckBox(SwingResourceProvider provider,
			String key) {
		JCheckBox checkBox = new JCheckBox(provider.getLabel(key));
		initButton(checkBox, provider, key);
		return checkBox;
	}

	/**
	 * Creates a label. Its mnemonic moves the focus to the component set with
	 * <code>setLabelFor</code>.
	 * 
	 * @param provider
	 * @param key
	 * @return the label
	 */
	public static JLabel createLabel(SwingResourceProvider provider, String key) {
		JLabel label = new JLabel(provider.getLabel(key));
		initLabel(label, provider, key);
		return label;
	}

	/**
	 * Creates a label whose text wraps when the label is narrower than the
	 * text.
	 * 
	 * @param provider
	 * @param key
	 * @return the label
	 */
	public static JLabel createSizabelLabel(SwingResourceProvider provider,
			String key) {
		String text = provider.getLabel(key);
		// The html wrapper makes the label render as HTML, which wraps the text to the label's
		// width.
		JLabel label = new JLabel(text == null ? null : "<html>" + text
				+ "</html>");
		initLabel(label, provider, key);
		return label;
	}

	/**
	 * Creates a text field.
	 * 
	 * @param provider
	 * @param key
	 * @param width
	 *            the number of columns
	 * @return the text field
	 */
	public static JTextComponent createTextFiled(SwingResourceProvider provider,
			String key, int width) {
		// The key supplies only the tooltip here, because a text field has no label of its own.
		JTextField textField = new JTextField(width);
		setToolTip(textField, provider, key);
		return textField;
	}

	/**
	 * Creates a password field.
	 * 
	 * @param provider
	 * @param key
	 * @param width
	 *            the number of columns
	 * @return the password field
	 */
	public static JTextComponent createPasswordField(
			SwingResourceProvider provider, String key, int width) {
		JPasswordField passwordField = new JPasswordField(width);
		setToolTip(passwordField, provider, key);
		return passwordField;
	}

	/**
	 * Creates a combo box of strings, as wide as a text field of the given
	 * number of columns.
	 * 
	 * @param provider
	 * @param key
	 * @param width
	 *            the number of columns
	 * @return the combo box
	 */
	public static JComboBox<String> createComBox(SwingResourceProvider provider,
			String key, int width) {
		JComboBox<String> comboBox = new JComboBox<String>();
		// A prototype string sets the width without measuring the items. For example, width 10
		// gives "xxxxxxxxxx", and a width below 1 is treated as 1.
		char[] prototype = new char[Math.max(width, 1)];
		Arrays.fill(prototype, 'x');
		comboBox.setPrototypeDisplayValue(new String(prototype));
		setToolTip(comboBox, provider, key);
		return comboBox;
	}

	/**
	 * Loads the icon of the key.
	 * 
	 * @param provider
	 * @param key
	 * @return the icon, or null if there is none
	 */
	public static ImageIcon createIcon(SwingResourceProvider provider, String key) {
		return provider.getIcon(key);
	}

	/**
	 * Creates a modal OK, Cancel, Help dialog around the panel.
	 * 
	 * @param owner
	 *            the owner, may be null
	 * @param panel
	 * @param provider
	 * @param key
	 *            the key of the title
	 * @return the dialog
	 */
	public static OptionDialog createOptionDialog(Frame owner,
			DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		return new OptionDialog(owner, panel, provider, key);
	}

	/**
	 * Creates a modal OK, Cancel, Help dialog around the panel.
	 * 
	 * @param owner
	 * @param panel
	 * @param provider
	 * @param key
	 *            the key of the title
	 * @return the dialog
	 */
	public static OptionDialog createOptionDialog(Dialog owner,
			DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		return new OptionDialog(owner, panel, provider, key);
	}

	/**
	 * Lets the user drag items from the item mover's component and drop items
	 * of the given operations onto it. A property control calls this from its
	 * constructor, before its component exists; the drag and drop is then
	 * wired once the host has initialised the control.
	 * 
	 * @param mover
	 * @param operationIds
	 *            the operations whose data the mover accepts
	 */
	public static void addItemMoverDragAdapterAndDropListener(
			final ItemMover mover, final List<String> operationIds) {
		// If the component is missing, the wiring is retried on a later event-dispatch pass, and
		// the component is read again at that point.
		if (mover.getComponent() != null) {
			addDragAdapterAndDropListener(mover, operationIds);
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				addDragAdapterAndDropListener(mover, operationIds);
			}
		});
	}

	/**
	 * One pane is shared by all movers, so a drag can end on a mover in another dialog. The method
	 * is synchronized so two threads cannot each create a pane.
	 */
	private static synchronized DragPane getDragPane() {
		if (dragPane == null) {
			dragPane = new DragPane();
		}
		return dragPane;
	}

	private static void addDragAdapterAndDropListener(final ItemMover mover,
			final List<String> operationIds) {
		final Component component = mover.getComponent();
		ItemMoverDragAdapter dragAdapter = new ItemMoverDragAdapter(mover,
				getDragPane());
		component.addMouseListener(dragAdapter);
		component.addMouseMotionListener(dragAdapter);
		final ItemMoverDropListener dropListener = new ItemMoverDropListener() {
			public ItemMover getTarget() {
				return mover;
			}

			public List<String> getOperationIds() {
				return operationIds;
			}
		};
		// Registered now, because the component may already be displayable and no displayability
		// event would then follow.
		getDragPane().addDropListener(dropListener);
		// the mover of a closed dialog takes no drops; shown again, it does
		component.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent event) {
				// Other hierarchy changes, such as a parent moving, leave the registration as it
				// is.
				if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) {
					return;
				}
				// Removing first means repeated events never register the same listener twice.
				getDragPane().removeDropListener(dropListener);
				if (component.isDisplayable()) {
					getDragPane().addDropListener(dropListener);
				}
			}
		});
	}

	private static void initButton(AbstractButton button,
			SwingResourceProvider provider, String key) {
		Integer accessKey = provider.getAccessKey(key);
		if (accessKey != null) {
			button.setMnemonic(accessKey.intValue());
		}
		setToolTip(button, provider, key);
	}

	private static void initLabel(JLabel label, SwingResourceProvider provider,
			String key) {
		Integer accessKey = provider.getAccessKey(key);
		if (accessKey != null) {
			label.setDisplayedMnemonic(accessKey.intValue());
		}
		setToolTip(label, provider, key);
	}

	private static void setToolTip(JComponent component,
			SwingResourceProvider provider, String key) {
		String toolTip = provider.getString(key + TOOLTIP_SUFFIX);
		// A missing or empty tooltip leaves the component's tooltip unset.
		if (toolTip != null && toolTip.length() > 0) {
			component.setToolTipText(toolTip);
		}
	}
}
