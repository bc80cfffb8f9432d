/*
 * A Swing property control that edits one connection credential, held as a Structure of URL, login
 * mode, namespace, user name and password read from the connection panel. The edit combo box lists
 * the URLs of credentials loaded from preferences, and picking one pushes the matching credential
 * into this control or, for the stored-credential login mode, into the
 * "connectionStoredCredential" control. The edit button opens a dialog, refreshes the combo box
 * and credential list, notifies listeners, then saves the entered credential to preferences and
 * makes it the default. An add-item flag, set while loadAllCredential fills the combo box, makes
 * the combo box listener ignore the events that filling fires.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class ConnectionCredentialControl extends ConnectionEditControl {

	@Override
	public Object getControlValue() {
		CognosConnectionPanel connectionPanel = getConnectionPanel();
		Structure credential = CredentialHelper.createCredential(connectionPanel
				.getURL(), connectionPanel.getLoginMode(), connectionPanel
				.getNameSpace(), connectionPanel.getUserName(), connectionPanel
				.getPassword());
		// A credential that CredentialHelper reports as empty comes back as null, so a blank panel
		// reads as no value.
		return CredentialHelper.isEmptyCredential(credential) ? null
				: credential;
	}

	@Override
	public void setControlValue(final Object value) {
		if (value == null) {
			return;
		}
		final Structure credentialStructure = (Structure) value;
		final String url = CredentialHelper.getUrl(credentialStructure);
		final CFEnum loginMode = CredentialHelper.getLoginMode(credentialStructure);
		final String namespace = CredentialHelper.getNameSpace(credentialStructure);
		final String username = CredentialHelper.getUserName(credentialStructure);
		final String password = CredentialHelper.getPassword(credentialStructure);

		// Only the anonymous and credential login modes refresh the combo box and list; other
		// modes only update the panel fields below.
		if (CredentialHelper.ANONYMOUS.getLabel().equals(loginMode.getLabel())
				|| CredentialHelper.CREDENTIAL.getLabel().equals(
						loginMode.getLabel())) {
			updateEditComboBoxAndCredentialList(credentialStructure);
		}

		getConnectionPanel().setSwingUIControlValue(url, loginMode, namespace, username, password);

		// Listeners are notified after the panel fields are set, so they read the new values.
		if (CredentialHelper.ANONYMOUS.getLabel().equals(loginMode.getLabel())
				|| CredentialHelper.CREDENTIAL.getLabel().equals(
						loginMode.getLabel())) {
			notifyControlValueChanged();
		}
	}

	@Override
	protected void initUIComponents() {
		super.initUIComponents();
		final JComboBox combobox = editComboBox;
		editComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// True while loadAllCredential adds items; each addItem can fire this listener,
				// and acting on it then would overwrite the control with a half-loaded list.
				if (getIsAddItem()) {
					return;
				}

				String conn = (String) combobox.getSelectedItem();

				if (null != getConnectionCredentialList()) {
					// Every entry whose URL equals the selected text is applied in list order, so
					// when several share a URL the last one applied wins.
					for (int i = 0; i < getConnectionCredentialList().size(); ++i) {
						Structure credentialStructure = (Structure) getConnectionCredentialList()
								.elementAt(i);
						String url = CredentialHelper
								.getUrl(credentialStructure);
						if (url.equals(conn)) {
							CFEnum loginMode = CredentialHelper
									.getLoginMode(credentialStructure);
							if (CredentialHelper.ANONYMOUS.getLabel().equals(
									loginMode.getLabel())
									|| CredentialHelper.CREDENTIAL.getLabel()
											.equals(loginMode.getLabel())) {
								setControlValue(credentialStructure);
							} else if (CredentialHelper.STORED_CREDENTIAL
									.getLabel().equals(loginMode.getLabel())) {
								// Stored credentials are handed to the sibling control looked up
								// by property name; nothing happens if that control is absent.
								ConnectionStoredCredentialControl storedCredControl = (ConnectionStoredCredentialControl) swingUI
										.getPropertyControl("connectionStoredCredential");
								if (null != storedCredControl) {
									storedCredControl
											.setControlValue(credentialStructure);
								}
							}
						}
					}

				}
			}

		});
		editButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				CognosConnectionDialog editDialog = getEditDialog(
						getMainPanel().getTopLevelAncestor(),
						getConnectionPanel());
				editDialog.init();
				if (editDialog.returnOK()) {
					String url = editDialog.getURL();
					CFEnum loginMode = editDialog.getLoginMode();
					String namespace = "";
					String username = "";
					String password = "";
					// Stays the empty credential when the mode matches none of the branches or the
					// stored-credential control is absent.
					Structure currentCredentialStructure = CredentialHelper.NON_NULL_EMPTY_CREDENTIAL;
					if (CredentialHelper.CREDENTIAL.getLabel().equals(
							loginMode.getLabel())) {
						namespace = editDialog.getNameSpace();
						username = editDialog.getUserName();
						password = editDialog.getPassword();
						// getControlValue reads the connection panel rather than the dialog, and
						// can return null when the panel is blank.
						currentCredentialStructure = (Structure) getControlValue();
					} else if (CredentialHelper.ANONYMOUS.getLabel().equals(
							loginMode.getLabel())) {
						currentCredentialStructure = (Structure) getControlValue();
					} else if (CredentialHelper.STORED_CREDENTIAL.getLabel()
							.equals(loginMode.getLabel())) {
						ConnectionStoredCredentialControl storedCredControl = (ConnectionStoredCredentialControl) swingUI
								.getPropertyControl("connectionStoredCredential");
						if (null != storedCredControl) {
							currentCredentialStructure = (Structure) storedCredControl
									.getControlValue();
						}
					}
					updateEditComboBoxAndCredentialList(currentCredentialStructure);

					if (CredentialHelper.CREDENTIAL.getLabel().equals(
							loginMode.getLabel())
							|| CredentialHelper.ANONYMOUS.getLabel().equals(
									loginMode.getLabel())) {
						notifyControlValueChanged();
					} else if (CredentialHelper.STORED_CREDENTIAL.getLabel()
							.equals(loginMode.getLabel())) {
						ConnectionStoredCredentialControl storedCredControl = (ConnectionStoredCredentialControl) swingUI
								.getPropertyControl("connectionStoredCredential");
						if (storedCredControl != null) {
							storedCredControl.notifyControlValueChanged();
						}
					}
					
					// Runs for every login mode; namespace, user name and password are still empty
					// strings unless the mode was credential.
					updateCredential2Preference(url, loginMode, namespace,
							username, password, editDialog.getStoredCredentialName());
				}

			}
		});
	}

	private void updateCredential2Preference(String url,
			CFEnum loginMode, String nameSpace, String user,
			String pwd, String storedCredentialName) {

		// An empty URL skips both the save and the default update, so no blank-URL credential is
		// stored.
		if (url.length() > 0) {

			Structure credentialStructure = CredentialHelper
					.genCredentialStructureByLoginMode(url, loginMode,
							nameSpace, user, pwd,
							storedCredentialName);

			extensionObjectPeer.getCognosExtensionPeer().saveCredentialToPreference(credentialStructure,
					extensionObjectPeer.getFeature().getSession());
			extensionObjectPeer.getCognosExtensionPeer().setDefaultCredential(credentialStructure);
		}

	}

	@Override
	protected void addUIComponents() {
		getMainPanel().addComponent(editComboBox, 0, 0, 1, 1, 1, 0, 2,
				GridBagConstraints.LINE_START, new Insets(0, 0, 0, 0));
		getMainPanel().addComponent(editButton, 0, 1, 1, 1, 0, 0, 2,
				GridBagConstraints.LINE_START, new Insets(0, 0, 0, 0));

	}
	
	public void loadAllCredential() {

		// Raised before any addItem call so the combo box listener returns early during the fill.
		setIsAddItem(true);

		Structure defaultCredential = getCognosUserInterfacePeer()
				.getCognosExtensionPeer().getDefaultCredential(
						getCognosUserInterfacePeer().getFeature().getSession());

		// The default credential's URL is added first, so it heads the combo box.
		if (defaultCredential != null) {
			if (CredentialHelper.getUrl(defaultCredential).length() > 0)
				editComboBox.addItem(CredentialHelper
						.getUrl(defaultCredential));
		}

		Vector<Structure> lis = getCognosUserInterfacePeer()
				.getCognosExtensionPeer().loadAllCredentialFromPreference(
						getCognosUserInterfacePeer().getFeature().getSession());

		// The list is cleared and refilled, so repeated calls do not duplicate list entries.
		getConnectionCredentialList().clear();
		getConnectionCredentialList().addAll(lis);

		if (null != getConnectionCredentialList()) {
			for (int i = 0; i < getConnectionCredentialList().size(); ++i) {
				String url = CredentialHelper
						.getUrl((Structure) getConnectionCredentialList()
								.elementAt(i));
				if (url.length() > 0) {
					editComboBox.addItem(url);
				}
			}
		}
		
		// No item selected; the listener ignores this while items are being added
		editComboBox.setSelectedIndex(-1);

		// The default credential joins the list only after the combo box loop, so its URL is not
		// added to the combo box a second time, and the listener's URL search still finds it.
		if (defaultCredential != null) {
			if (CredentialHelper.getUrl(defaultCredential).length() > 0) {
					getConnectionCredentialList().add(defaultCredential);
			}
		}

		try
		{
			Thread.sleep(100);
		} catch( InterruptedException e)
		{
			// An interruption is only printed; the flag is still cleared below.
			e.printStackTrace();
		}
		
		setIsAddItem(false);

	}
	
	@Override
	protected String getNotifyPropertyName() {
		return getPropertyName();
	}
}
