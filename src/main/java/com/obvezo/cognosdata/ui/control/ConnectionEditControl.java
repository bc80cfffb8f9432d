package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

/**
 * The base of the two connection controls of a node dialog: the control of
 * the connection credential (server URL, login mode, namespace, user name and
 * password) and the control of the stored credential (server URL, login mode
 * and the name of a stored credential).
 * <p>
 * The two controls of one dialog share one connection panel, which holds the
 * current connection settings, one combo box of the known server URLs and the
 * list of the credentials behind these URLs.
 * </p>
 */
public abstract class ConnectionEditControl extends DefaultPropertyControl {

	/** The settings shared by the connection controls of one dialog. */
	private static class SharedConnection {
		private CognosConnectionPanel connectionPanel;
		private JComboBox<String> editComboBox;
		private final Vector<Structure> connectionCredentialList = new Vector<Structure>();
		/**
		 * Shared so that the combo box listeners of both controls see the same flag.
		 */
		private boolean isAddItem = false;
	}

	/**
	 * The shared settings of each dialog. The controls hold the settings; the
	 * map only finds them for the second control of a dialog.
	 */
	private static final Map<ExtensionObjectSwingUI, WeakReference<SharedConnection>> sharedConnections = new WeakHashMap<ExtensionObjectSwingUI, WeakReference<SharedConnection>>();

	/** The combo box of the known server URLs. */
	protected JComboBox<String> editComboBox;

	/** The button which opens the connection dialog. */
	protected AbstractButton editButton;

	private SharedConnection sharedConnection;

	/**
	 * Returns the name of the property whose value change this control
	 * announces.
	 * 
	 * @return the property name
	 */
	protected abstract String getNotifyPropertyName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initUIComponents() {
		SharedConnection connection = getSharedConnection();
		if (connection.editComboBox == null) {
			// Created only by the first control of a dialog. The second reuses it, so both add
			// their listeners to the same combo box.
			connection.editComboBox = UIUtilities.createComBox(
					getSwingResourcesProvider(), "connection.list",
					defaultTextComponentWidth);
		}
		editComboBox = connection.editComboBox;
		// Each control creates its own edit button.
		editButton = createButton("connection.edit");
	}

	/**
	 * Returns the panel which holds the current connection settings; the
	 * connection controls of one dialog share it.
	 * 
	 * @return the connection panel
	 */
	protected CognosConnectionPanel getConnectionPanel() {
		SharedConnection connection = getSharedConnection();
		if (connection.connectionPanel == null) {
			connection.connectionPanel = new CognosConnectionPanel(
					getSwingResourcesProvider());
		}
		return connection.connectionPanel;
	}

	/**
	 * Creates the modal dialog in which the user edits the connection
	 * settings of the panel.
	 * 
	 * @param topLevelAncestor
	 *            the window of the control
	 * @param panel
	 *            the connection panel
	 * @return the dialog
	 */
	protected CognosConnectionDialog getEditDialog(Container topLevelAncestor,
			CognosConnectionPanel panel) {
		// A Dialog or Frame window becomes the owner. Any other container, or null, gives a dialog
		// without an owner.
		if (topLevelAncestor instanceof Dialog) {
			return new CognosConnectionDialog((Dialog) topLevelAncestor, panel,
					getSwingResourcesProvider());
		}
		return new CognosConnectionDialog(
				topLevelAncestor instanceof Frame ? (Frame) topLevelAncestor
						: null, panel, getSwingResourcesProvider());
	}

	/**
	 * Whether items are being added to the combo box, so that its listener
	 * ignores the selection events.
	 * 
	 * @return true while items are added
	 */
	protected boolean getIsAddItem() {
		return getSharedConnection().isAddItem;
	}

	/**
	 * Setter of the flag of getIsAddItem.
	 * 
	 * @param isAddItem
	 */
	protected void setIsAddItem(boolean isAddItem) {
		getSharedConnection().isAddItem = isAddItem;
	}

	/**
	 * Returns the credentials of the URLs in the combo box.
	 * 
	 * @return the list, never null
	 */
	protected Vector<Structure> getConnectionCredentialList() {
		return getSharedConnection().connectionCredentialList;
	}

	/**
	 * Selects the credential's URL in the combo box, adding it if needed, and
	 * puts the credential into the credential list in place of the one with
	 * the same URL.
	 * 
	 * @param credential
	 */
	protected void updateEditComboBoxAndCredentialList(Structure credential) {
		String url = CredentialHelper.getUrl(credential);
		// An empty URL changes neither the list nor the combo box.
		if (url.length() == 0) {
			return;
		}
		// replace in place: the combo box listener may be walking the list
		Vector<Structure> credentials = getConnectionCredentialList();
		boolean replaced = false;
		// Only the first entry with this URL is replaced, so the list keeps one entry per URL when
		// it is filled only through here.
		for (int i = 0; i < credentials.size() && !replaced; i++) {
			if (url.equals(CredentialHelper.getUrl(credentials.elementAt(i)))) {
				credentials.set(i, credential);
				replaced = true;
			}
		}
		if (!replaced) {
			credentials.add(credential);
		}

		// Null before initUIComponents has run. In that case only the list is updated.
		if (editComboBox == null) {
			return;
		}
		// setSelectedItem fires an action event that the listener must ignore, or it would apply
		// the credential again. The previous flag is restored, also on an exception, so a call
		// made during loadAllCredential keeps it set.
		boolean isAddItem = getIsAddItem();
		setIsAddItem(true);
		try {
			boolean found = false;
			for (int i = 0; i < editComboBox.getItemCount() && !found; i++) {
				found = url.equals(editComboBox.getItemAt(i));
			}
			if (!found) {
				editComboBox.addItem(url);
			}
			editComboBox.setSelectedItem(url);
		} finally {
			setIsAddItem(isAddItem);
		}
	}

	/**
	 * Announces a change of the control value under the property name of
	 * getNotifyPropertyName.
	 */
	public void notifyControlValueChanged() {
		// Records the current value as the old one before the change is announced.
		setOldControlValue(getControlValue());
		propertyControlContext
				.notifyControlValueChanged(getNotifyPropertyName());
	}

	/**
	 * Returns the settings this control shares with the other connection
	 * control of its dialog.
	 * 
	 * @return the shared settings
	 */
	private SharedConnection getSharedConnection() {
		if (sharedConnection == null) {
			// Without a swingUI, the settings belong to this control alone. The result is cached
			// in the field, so a swingUI set later does not change it.
			if (swingUI == null) {
				sharedConnection = new SharedConnection();
			} else {
				synchronized (sharedConnections) {
					WeakReference<SharedConnection> reference = sharedConnections
							.get(swingUI);
					sharedConnection = reference == null ? null : reference
							.get();
					// The weak reference may already be cleared, in which case new settings
					// replace the entry.
					if (sharedConnection == null) {
						sharedConnection = new SharedConnection();
						sharedConnections.put(swingUI,
								new WeakReference<SharedConnection>(
										sharedConnection));
					}
				}
			}
		}
		return sharedConnection;
	}

	/**
	 * The form of the connection settings: the server URL and the login mode,
	 * with the namespace, user name and password of the credential mode, or
	 * the name of a stored credential. Only the fields of the chosen mode are
	 * enabled.
	 */
	public static class CognosConnectionPanel extends DefaultControlPanel {

		private static final int TEXT_WIDTH = 30;

		private final SwingResourceProvider provider;

		private JTextComponent urlField;
		private AbstractButton anonymousButton;
		private AbstractButton credentialButton;
		private AbstractButton storedCredentialButton;
		private JTextComponent nameSpaceField;
		private JTextComponent userNameField;
		private JPasswordField passwordField;
		private JTextComponent storedCredentialNameField;

		private int row = 0;

		public CognosConnectionPanel(SwingResourceProvider provider) {
			super("");
			this.provider = provider;
			initUIComponents();
			addUIComponents();
			// Starts in the anonymous mode with empty fields, so only the URL field is enabled.
			setSwingUIControlValue("", CredentialHelper.ANONYMOUS, "", "", "");
		}

		private void initUIComponents() {
			urlField = UIUtilities.createTextFiled(provider, "connection.url",
					TEXT_WIDTH);
			anonymousButton = UIUtilities.createRadioButton(provider,
					"connection.anonymous");
			credentialButton = UIUtilities.createRadioButton(provider,
					"connection.credential");
			storedCredentialButton = UIUtilities.createRadioButton(provider,
					"connection.storedCredential");
			ButtonGroup loginModes = new ButtonGroup();
			loginModes.add(anonymousButton);
			loginModes.add(credentialButton);
			loginModes.add(storedCredentialButton);
			// Both the selected and the deselected button fire. enableFields gives the same result
			// each time.
			ItemListener loginModeListener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					enableFields();
				}
			};
			anonymousButton.addItemListener(loginModeListener);
			credentialButton.addItemListener(loginModeListener);
			storedCredentialButton.addItemListener(loginModeListener);

			nameSpaceField = UIUtilities.createTextFiled(provider,
					"connection.namespace", TEXT_WIDTH);
			userNameField = UIUtilities.createTextFiled(provider,
					"connection.username", TEXT_WIDTH);
			passwordField = (JPasswordField) UIUtilities.createPasswordField(
					provider, "connection.password", TEXT_WIDTH);
			storedCredentialNameField = UIUtilities.createTextFiled(provider,
					"connection.storedCredentialName", TEXT_WIDTH);
		}

		private void addUIComponents() {
			// Rows in order: URL 0, anonymous 1, credential 2, namespace 3, user name 4, password
			// 5, stored credential 6, stored credential name 7. Fields indented by 25 sit under
			// their mode's button, and the URL field is indented by 10.
			final int indent = 25;
			addField("connection.url", urlField, 10);
			addLoginMode(anonymousButton);
			addLoginMode(credentialButton);
			addField("connection.namespace", nameSpaceField, indent);
			addField("connection.username", userNameField, indent);
			addField("connection.password", passwordField, indent);
			addLoginMode(storedCredentialButton);
			addField("connection.storedCredentialName",
					storedCredentialNameField, indent);
			// the dialog takes the size of the panel, so leave room for its
			// title and buttons
			setPreferredSize(new Dimension(450, getPreferredSize().height + 100));
		}

		private void addField(String key, JTextComponent field, int indent) {
			JLabel label = UIUtilities.createLabel(provider, key);
			label.setLabelFor(field);
			// The label in column 0 keeps its width, and the field in column 1 takes the extra
			// width.
			addComponent(label, row, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NONE, GridBagConstraints.LINE_START,
					new Insets(5, indent, 0, 5));
			addComponent(field, row, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.HORIZONTAL,
					GridBagConstraints.LINE_START, new Insets(5, 0, 0, 10));
			row++;
		}

		private void addLoginMode(AbstractButton button) {
			// The radio button spans both columns.
			addComponent(button, row, 0, 2, 1, 1.0, 0.0,
					GridBagConstraints.NONE, GridBagConstraints.LINE_START,
					new Insets(10, 10, 0, 10));
			row++;
		}

		private void enableFields() {
			boolean credential = credentialButton.isSelected();
			nameSpaceField.setEnabled(credential);
			userNameField.setEnabled(credential);
			passwordField.setEnabled(credential);
			storedCredentialNameField.setEnabled(storedCredentialButton
					.isSelected());
		}

		private void setURLAndLoginMode(String url, CFEnum loginMode) {
			urlField.setText(url == null ? "" : url);
			// A null or unknown login mode shows as anonymous.
			String mode = loginMode == null ? CredentialHelper.ANONYMOUS
					.getLabel() : loginMode.getLabel();
			if (CredentialHelper.CREDENTIAL.getLabel().equals(mode)) {
				credentialButton.setSelected(true);
			} else if (CredentialHelper.STORED_CREDENTIAL.getLabel()
					.equals(mode)) {
				storedCredentialButton.setSelected(true);
			} else {
				anonymousButton.setSelected(true);
			}
			enableFields();
		}

		/**
		 * Shows a connection credential; the stored credential name stays.
		 */
		public void setSwingUIControlValue(String url, CFEnum loginMode,
				String nameSpace, String userName, String password) {
			setURLAndLoginMode(url, loginMode);
			nameSpaceField.setText(nameSpace == null ? "" : nameSpace);
			userNameField.setText(userName == null ? "" : userName);
			passwordField.setText(password == null ? "" : password);
		}

		/**
		 * Shows a stored credential; namespace, user name and password stay.
		 */
		public void setSwingUIControlValue(String url, CFEnum loginMode,
				String storedCredentialName) {
			setURLAndLoginMode(url, loginMode);
			storedCredentialNameField
					.setText(storedCredentialName == null ? ""
							: storedCredentialName);
		}

		public String getURL() {
			return urlField.getText().trim();
		}

		public CFEnum getLoginMode() {
			if (credentialButton.isSelected()) {
				return CredentialHelper.CREDENTIAL;
			}
			if (storedCredentialButton.isSelected()) {
				return CredentialHelper.STORED_CREDENTIAL;
			}
			return CredentialHelper.ANONYMOUS;
		}

		/**
		 * @return the namespace, or "" if the login mode is not the
		 *         credential mode
		 */
		public String getNameSpace() {
			// Fields of other modes keep their text but are reported as empty. getTexts reads them
			// all, so a cancel can restore them.
			return credentialButton.isSelected() ? nameSpaceField.getText()
					.trim() : "";
		}

		/**
		 * @return the user name, or "" if the login mode is not the
		 *         credential mode
		 */
		public String getUserName() {
			return credentialButton.isSelected() ? userNameField.getText()
					.trim() : "";
		}

		/**
		 * @return the password, or "" if the login mode is not the credential
		 *         mode
		 */
		public String getPassword() {
			return credentialButton.isSelected() ? new String(passwordField
					.getPassword()) : "";
		}

		/**
		 * @return the stored credential name, or "" if the login mode is not
		 *         the stored credential mode
		 */
		public String getStoredCredentialName() {
			return storedCredentialButton.isSelected() ? storedCredentialNameField
					.getText().trim() : "";
		}

		/**
		 * @return the texts of all fields, including the disabled ones
		 */
		private String[] getTexts() {
			return new String[] { urlField.getText(), nameSpaceField.getText(),
					userNameField.getText(),
					new String(passwordField.getPassword()),
					storedCredentialNameField.getText() };
		}

		private void setTexts(CFEnum loginMode, String[] texts) {
			// The two overloads each restore one group of fields. Setting the URL and mode twice
			// gives the same state.
			setSwingUIControlValue(texts[0], loginMode, texts[1], texts[2],
					texts[3]);
			setSwingUIControlValue(texts[0], loginMode, texts[4]);
		}
	}

	/**
	 * The modal dialog in which the user edits the settings of a connection
	 * panel. Cancel restores the settings the panel had before.
	 */
	public static class CognosConnectionDialog extends OptionDialog {

		private final CognosConnectionPanel panel;

		public CognosConnectionDialog(Frame owner, CognosConnectionPanel panel,
				SwingResourceProvider provider) {
			super(owner, panel, provider, "connection.dialog");
			this.panel = panel;
		}

		public CognosConnectionDialog(Dialog owner,
				CognosConnectionPanel panel, SwingResourceProvider provider) {
			super(owner, panel, provider, "connection.dialog");
			this.panel = panel;
		}

		/**
		 * Shows the dialog with the panel's values and waits until the user
		 * closes it.
		 */
		public void init() {
			// The snapshot is taken before the modal show, because setVisible blocks until the
			// user closes the dialog.
			CFEnum loginMode = panel.getLoginMode();
			String[] texts = panel.getTexts();

			setVisible(true);

			if (!returnOK()) {
				panel.setTexts(loginMode, texts);
			}
			// free the panel for the next dialog
			getMainPanel().remove(panel);
			dispose();
		}

		public String getURL() {
			return panel.getURL();
		}

		public CFEnum getLoginMode() {
			return panel.getLoginMode();
		}

		public String getNameSpace() {
			return panel.getNameSpace();
		}

		public String getUserName() {
			return panel.getUserName();
		}

		public String getPassword() {
			return panel.getPassword();
		}

		public String getStoredCredentialName() {
			return panel.getStoredCredentialName();
		}
	}
}
