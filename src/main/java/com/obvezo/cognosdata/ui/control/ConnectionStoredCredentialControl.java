/*
 * Connects the connection panel to a credential Structure built by CredentialHelper, and adds no
 * Swing components of its own. getControlValue reads the URL, login mode and stored credential
 * name from the panel, and returns null when the helper judges the result empty. setControlValue
 * unpacks a Structure back into the panel. Changes are announced under the "connectionCredential"
 * property.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;

public class ConnectionStoredCredentialControl extends ConnectionEditControl
{

    @Override
    protected void addUIComponents()
    {
    }

    protected String getNotifyPropertyName() {
        return "connectionCredential";
    }

    public Object getControlValue() {
        CognosConnectionPanel panel = getConnectionPanel();

        Structure credential = CredentialHelper.createStoredCredential(panel.getURL(),
                panel.getLoginMode(),
                panel.getStoredCredentialName());
        if (CredentialHelper.isEmptyCredential(credential))
            return null;

        return credential;
    }

    public void setControlValue(Object value) {
        // A null value leaves the panel as it is rather than clearing it.
        if (value == null)
            return;

        Structure credential = (Structure) value;
        String url = CredentialHelper.getUrl(credential);
        CFEnum loginMode = CredentialHelper.getLoginMode(credential);
        String storedCredentialName = CredentialHelper.getStoredCredentialName(credential);

        // Login modes are matched by their label text, not by object identity.
        if(CredentialHelper.STORED_CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
            updateEditComboBoxAndCredentialList(credential);
        }

        // The panel is filled before any notification, so listeners that read it see the new URL,
        // mode and name.
        getConnectionPanel().setSwingUIControlValue(url, loginMode, storedCredentialName);
        //if stored credential is selected, notify listeners of the changed value
        if(CredentialHelper.STORED_CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
            notifyControlValueChanged();
        }
    }
}
