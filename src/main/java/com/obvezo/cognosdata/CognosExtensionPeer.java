/*
 * Keeps data-source connection credentials in the current user's Java Preferences, under a node
 * built from the extension's default preferences path, "/Connection" and the application's
 * internal name. The node's own keys hold the default credential, and its child nodes (random
 * "conn" names) hold other credentials, each stamped with its save time. initExtension loads the
 * default credential without a session, so its password stays in stored form, and disposeExtension
 * writes it back. A password is encrypted or decrypted through session callbacks only in the
 * statistics application and, for reading, only in credential login mode.
 */
package com.obvezo.cognosdata;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.core.application.callback.DecryptStringCallbackRequest;
import com.obvezo.core.application.callback.DecryptStringCallbackResponse;
import com.obvezo.core.application.callback.EncryptStringCallbackRequest;
import com.obvezo.core.application.callback.EncryptStringCallbackResponse;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Extension;
import com.obvezo.framework.common.extension.ExtensionContext;
import com.obvezo.framework.common.extension.ExtensionEvent;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.spi.ExtensionPeer;
import com.obvezo.framework.common.session.Session;

import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class CognosExtensionPeer implements ExtensionPeer {

	/**
	 * Compared against the application's internal name; only STATISTICS_APPLICATION changes how
	 * passwords are handled here.
	 */
	public static final String MODELER_APPLICATION = "modeler";
	public static final String STATISTICS_APPLICATION = "statistics";
	
	public static final String REFRESH_ACTION = "refresh";
	public static final String REFRESH_DATASOURCE_ACTION = "refreshDataSource";
	public static final String PREVIEW_ACTION = "preview";
	public static final String HELP_ACTION = "help";
	
	// The extension
	private Extension extension;
	private Application application;

	//User Preference
	private Preferences allUserPrefs = Preferences.userRoot();

	//The preferences

	/********************Preferences Begin *********************/
	private static final String connectionPath = "/Connection";
	private static final String urlTag = "url";
	private static final String loginModeTag = "mode";
	private static final String namespaceTag = "namespace";
	private static final String usernameTag = "username";
	/**
	 * The key text is what existing stored entries were written under, so changing it would make
	 * saved passwords unreadable.
	 */
	private static final String passwordTag = "passwrod";
	private static final String storedCredentialNameTag = "storedCredentialName";
	/**
	 * Holds System.currentTimeMillis() from the last save of a child node;
	 * loadAllCredentialFromPreference keeps the newest children by this value.
	 */
	private static final String timeTag = "time";

	/**
	 * Highest number of child credential nodes kept; any beyond this, oldest first, are removed
	 * when all credentials are loaded.
	 */
	private static final int keepCredentialSize = 5;
	
	/********************Preferences End *********************/
	
	
	
	// The default credential used to connect to Cognos
	private Structure defaultCredential;
	// The default credential as loaded without a session: its password is as stored
	private Structure storedDefaultCredential;
	
	public CognosExtensionPeer() {

	}

	public void initExtension(Extension extensionIn, Application applicationIn,
			Properties properties, ExtensionContext context) {
		application = applicationIn;
		extension = extensionIn;
		// Must follow the two assignments above, because getUserPreferences dereferences both
		// extension and application.
		this.loadUserPreference();
	}

	public Application getApplication() {
		return this.application;
	}
	
	public void disposeExtension() {
		// Writes the default credential back, demotes a replaced default to a child node, and
		// flushes.
		savePreference();
	}

	public void onExtensionEvent(ExtensionEvent event) {
	}

	
	public void setDefaultCredential(Structure defaultCredential){
		this.defaultCredential = defaultCredential;
	}
	
	public Structure getDefaultCredential(){
		return this.defaultCredential;
	}
	
	/**
	 * Rereads the default from preferences on every call and decrypts a credential-mode password
	 * with the given session. The result replaces defaultCredential but not
	 * storedDefaultCredential, so a later save no longer sees the stored object and encrypts the
	 * password again.
	 */
	public Structure getDefaultCredential(Session session) {
		Preferences modulePrefs = getUserPreferences();
		loadDefaultCredentialFromPreference(modulePrefs,session);
		return this.defaultCredential;
	}

	/**
	 * Sessionless load: the password is kept as stored, possibly encrypted. The same object goes
	 * into both fields so that saveDefaultCredentialToPreference can recognise it by identity and
	 * write its password back unchanged.
	 */
	private void loadDefaultCredentialFromPreference(Preferences modulePrefs) {
		String url = modulePrefs.get(urlTag, CredentialHelper.getUrl(null));
		String mode = modulePrefs.get(loginModeTag, CredentialHelper.ANONYMOUS.getLabel());
		CFEnum loginMode = this.getLoginMode(mode);
		Structure credential = 
			CredentialHelper.genCredentialStructureByLoginMode(url,loginMode,
																modulePrefs.get(namespaceTag,CredentialHelper.getNameSpace(null)),
																modulePrefs.get(usernameTag, CredentialHelper.getUserName(null)),
																modulePrefs.get(passwordTag,CredentialHelper.getPassword(null)),
																modulePrefs.get(storedCredentialNameTag, CredentialHelper.getStoredCredentialName(null)));
		setDefaultCredential(credential);
		storedDefaultCredential = credential;
		
	}
	
	private void loadDefaultCredentialFromPreference(Preferences modulePrefs, Session session) {
		String url = modulePrefs.get(urlTag, CredentialHelper.getUrl(null));
		String mode = modulePrefs.get(loginModeTag, CredentialHelper.ANONYMOUS.getLabel());
		CFEnum loginMode = this.getLoginMode(mode);
		String namespace = modulePrefs.get(namespaceTag,CredentialHelper.getNameSpace(null));
		
		String username = modulePrefs.get(usernameTag, CredentialHelper.getUserName(null));
		String password = modulePrefs.get(passwordTag,CredentialHelper.getPassword(null));
		String storedCredentialName = modulePrefs.get(storedCredentialNameTag, CredentialHelper.getStoredCredentialName(null));
		// In other applications dencrypPassword returns an empty string, so the loaded password is
		// empty there.
		if(CredentialHelper.CREDENTIAL.getLabel().equals(loginMode.getLabel())){
			password = this.dencrypPassword(null,session,password);

		}
		Structure credential = 
			CredentialHelper.genCredentialStructureByLoginMode(url,loginMode,namespace,username,password,storedCredentialName);
		setDefaultCredential(credential);
	}
	
	/**
	 * Writes the current default credential into the node's own keys, removes children with the
	 * same URL, and moves a replaced default into a child node.
	 */
	private void saveDefaultCredentialToPreference(Preferences modulePrefs) {
		Structure credential = this.getDefaultCredential();
		String defaultUrl = CredentialHelper.getUrl(credential);
		// With an empty or blank URL nothing is written and the previous default stays.
		if(defaultUrl.trim().isEmpty())
			return;
		
		String myurl = modulePrefs.get(urlTag, CredentialHelper.getUrl(null));
		Structure movCredential = null;
		// A different, non-empty default is already stored: it is rebuilt with its password as
		// stored, to be saved as a child at the end. Example: stored "a", new default "b" gives
		// default keys for "b" and a child for "a".
		if(!"".equals(myurl) && !defaultUrl.equals(myurl)){
			String mode = modulePrefs.get(loginModeTag, CredentialHelper.ANONYMOUS.getLabel());
			CFEnum loginMode = this.getLoginMode(mode);
			String nameSpace = modulePrefs.get(namespaceTag,CredentialHelper.getNameSpace(null));
			String userName = modulePrefs.get(usernameTag, CredentialHelper.getUserName(null));
			String password = modulePrefs.get(passwordTag,CredentialHelper.getPassword(null));
			String storedCredentialName = modulePrefs.get(storedCredentialNameTag, CredentialHelper.getStoredCredentialName(null));

			movCredential = 
				CredentialHelper.genCredentialStructureByLoginMode(myurl,loginMode,
																	nameSpace,
																	userName,
																	password,
																	storedCredentialName);

		}
		
		modulePrefs.put(urlTag, CredentialHelper.getUrl(credential));				
		
		CFEnum loginMode = CredentialHelper.getLoginMode(credential);
		modulePrefs.put(loginModeTag, loginMode.getLabel());
		
		//assign string value;
		String nameSpace = "";
		String userName = "";
		String pwd = "";
		String storedCredentialName = "";
		// Namespace and user name are kept for anonymous and credential modes; for
		// stored-credential mode only the credential name is kept, and every other field is
		// written as an empty string.
		if (CredentialHelper.ANONYMOUS.getLabel().equals(loginMode.getLabel())
				|| CredentialHelper.CREDENTIAL.getLabel().equals(loginMode.getLabel())) {

			nameSpace = CredentialHelper.getNameSpace(credential);
			userName = CredentialHelper.getUserName(credential);
			
			// Outside the statistics application the password is always written as empty.
			if (this.getApplication().getInternalName().equals(
					STATISTICS_APPLICATION)) {
					if (CredentialHelper.ANONYMOUS.getLabel().equals(
							loginMode.getLabel())) {
						pwd = CredentialHelper.getPassword(credential);
					} else if (credential == storedDefaultCredential) {
						pwd = CredentialHelper.getPassword(credential);// already encrypted
					} else if (CredentialHelper.CREDENTIAL.getLabel().equals(
							loginMode.getLabel())) {
						// The session used for encryption is taken from the shared feature, not
						// passed in.
						FeatureImpl cognosFeature = CognosUserInterfacePeer
								.getCognosFeature();
						pwd = encrypPassword(cognosFeature, cognosFeature.getSession(),
								CredentialHelper.getPassword(credential));
					}
				}
		} else if (CredentialHelper.STORED_CREDENTIAL.getLabel()
				.equals(loginMode.getLabel())) {
			storedCredentialName = CredentialHelper.getStoredCredentialName(credential);
		}
        
        
		modulePrefs.put(namespaceTag, nameSpace);
		modulePrefs.put(usernameTag, userName);
		modulePrefs.put(passwordTag, pwd);
		modulePrefs.put(storedCredentialNameTag, storedCredentialName);

		try {
			modulePrefs.flush();
		} catch (BackingStoreException e1) {
			e1.printStackTrace();
		}
		
		// Remove stored connections that have the same URL as the default one.
		Preferences userPrefs = getUserPreferences();
		Preferences currentPref = null;
		try {
			String[] names = userPrefs.childrenNames();
			
			for(int i = 0; i< names.length;i++) {
				currentPref = userPrefs.node(names[i]);
				String url = currentPref.get(urlTag, CredentialHelper.getUrl(null));				
				// Comparison is on trimmed URLs, so the default is never also listed as a child.
				if (url.trim().equals(defaultUrl.trim()) ) {
					currentPref.removeNode();
				}
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		try {
			userPrefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		// Runs after the clean-up loop; saveCredentialToPreference now sees "b" as the default, so
		// the old "a" entry is accepted and written with its password unchanged because the
		// session is null.
		if(movCredential != null){
			this.saveCredentialToPreference(movCredential, null);
		}

	}

	/**
	 * Prunes the children to the newest five, drops those without a URL, and returns the rest as
	 * credential structures with decrypted credential-mode passwords.
	 */
	public Vector<Structure> loadAllCredentialFromPreference(Session session) {
		Vector<Structure> vCredential = new Vector<Structure>();
		Preferences modulePrefs = getUserPreferences();
		Preferences currentPref = null;
		try {
			String[] names = modulePrefs.childrenNames();
			if(names.length>keepCredentialSize){
				// The TreeMap orders children by save time; a child that was never stamped counts
				// as time 0 and is pruned first.
				TreeMap<Long,String> mapCredential = new TreeMap<Long,String>();
				for (int index = 0; index < names.length; index++) {
						
						currentPref = modulePrefs.node(names[index]);
						mapCredential.put(currentPref.getLong(timeTag,0), names[index]);
				}
				int size=0;
				// Walks from newest to oldest and removes everything after the fifth. Example:
				// seven children stamped 1 to 7 keep 7 down to 3 and lose 2 and 1.
				for (Long key : mapCredential.descendingKeySet()) {
					if(++size>keepCredentialSize){
						currentPref = modulePrefs.node(mapCredential.get(key));
						currentPref.removeNode();
					}
				}
				

			}
			// Read again because nodes were just removed.
			names = modulePrefs.childrenNames();
			
			for(int i = 0; i< names.length;i++) {
				currentPref = modulePrefs.node(names[i]);
				String url = currentPref.get(urlTag, CredentialHelper.getUrl(null));

				// A child with an empty URL is deleted rather than returned.
				if ("".equals(url)) {
					currentPref.removeNode();
				} else {
					String mode = currentPref.get(loginModeTag, CredentialHelper.ANONYMOUS.getLabel());
					CFEnum loginMode = this.getLoginMode(mode);
					String nameSpace = currentPref.get(namespaceTag,CredentialHelper.getNameSpace(null));
					String userName = currentPref.get(usernameTag, CredentialHelper.getUserName(null));
					String password = currentPref.get(passwordTag,CredentialHelper.getPassword(null));
					String storedCredentialName = currentPref.get(storedCredentialNameTag, CredentialHelper.getStoredCredentialName(null));
					if(CredentialHelper.CREDENTIAL.getLabel().equals(loginMode.getLabel())){
						password = this.dencrypPassword(null,session,password);

					}
					Structure credential = 
						CredentialHelper.genCredentialStructureByLoginMode(url,loginMode,nameSpace,userName,password,storedCredentialName);
					vCredential.add(credential);
				}
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}

		return vCredential;
	}
	
	
	/**
	 * Draws "conn" plus a number from 0 to 99999 and redraws until it differs from every name
	 * given, which are the child names read just before.
	 */
	private String getRandKey(String[] names) {
			String randNum = "";
		boolean isrepeat;
		do {
			isrepeat = false;
			randNum = "conn" + new Random().nextInt(100000);

			for (int i = 0; i < names.length; i++) {
				if (randNum.equals(names[i])) {
					isrepeat = true;
					break;
				}
			}
		} while (isrepeat);

		return randNum;
	}

	/**
	 * Matches the stored label exactly first; "true" and "false" in any case map to anonymous and
	 * credential mode, and any other value falls back to anonymous. Example: "False" gives
	 * CREDENTIAL.
	 */
	private CFEnum getLoginMode(String mode){
		CFEnum loginMode = null;
		if(mode.equals(CredentialHelper.ANONYMOUS.getLabel())){
			loginMode = CredentialHelper.ANONYMOUS;
		}else if(mode.equals(CredentialHelper.CREDENTIAL.getLabel())){
			loginMode = CredentialHelper.CREDENTIAL;
		}else if(mode.equals(CredentialHelper.STORED_CREDENTIAL.getLabel())){
			loginMode = CredentialHelper.STORED_CREDENTIAL;
		}else if(mode.toUpperCase().equals("TRUE")){
			loginMode = CredentialHelper.ANONYMOUS;
		}else if(mode.toUpperCase().equals("FALSE")){
			loginMode = CredentialHelper.CREDENTIAL;
		}else{
			loginMode = CredentialHelper.ANONYMOUS;
		}
		return loginMode;
	}
	
	/**
	 * Saves a non-default credential as a child node, reusing the child with the same trimmed URL
	 * or creating one under a new random name.
	 */
	public void saveCredentialToPreference(Structure credential, Session session) {

		Preferences modulePrefs = getUserPreferences();

		String url = CredentialHelper.getUrl(credential).trim();
		String defaultUrl = modulePrefs.get(urlTag, CredentialHelper.getUrl(null));
		// Nothing is stored for an empty URL or for the URL already held as the default.
		if (defaultUrl.trim().equals(url) || url.length()==0)// default user
			// preferences
			return;

		Preferences currentPref = null;
		boolean hascredential = false;
		try {
			String[] names = modulePrefs.childrenNames();
				for (int i = 0; i < names.length; i++) {
						currentPref = modulePrefs.node(names[i]);
						String tmpUrl = currentPref.get(urlTag, CredentialHelper.getUrl(null));
						if (tmpUrl.trim().equals(url) ) {
							hascredential = true;
							break;
					}
				}
			
			if (hascredential == false) {
				String key = getRandKey(names);
				currentPref = modulePrefs.node(key);
			}
		} catch (BackingStoreException e1) {
			e1.printStackTrace();
		}

		// The URL is stored untrimmed, while lookups compare trimmed values.
		currentPref.put(urlTag, CredentialHelper.getUrl(credential));				
		
		CFEnum loginMode = CredentialHelper.getLoginMode(credential);
		currentPref.put(loginModeTag, loginMode.getLabel());
		
		//assign string value;
		String nameSpace = "";
		String userName = "";
		String pwd = "";
		String storedCredentialName = "";
		if (CredentialHelper.ANONYMOUS.getLabel().equals(loginMode.getLabel())
				|| CredentialHelper.CREDENTIAL.getLabel().equals(loginMode.getLabel())) {

			nameSpace = CredentialHelper.getNameSpace(credential);
			userName = CredentialHelper.getUserName(credential);
			
			if (this.getApplication().getInternalName().equals(
					STATISTICS_APPLICATION)) {
					
					// A null session writes the password unchanged; the default-demotion path
					// relies on this because its password is already in stored form.
					if (session == null) {
						pwd = CredentialHelper.getPassword(credential);// without a session the password is stored as given
					} else {
						pwd = encrypPassword(null,session, CredentialHelper.getPassword(credential));
					}
				}
		} else if (CredentialHelper.STORED_CREDENTIAL.getLabel()
				.equals(loginMode.getLabel())) {
			storedCredentialName = CredentialHelper.getStoredCredentialName(credential);
		}
        
        
		currentPref.put(namespaceTag, nameSpace);
		currentPref.put(usernameTag, userName);
		currentPref.put(passwordTag, pwd);
		currentPref.put(storedCredentialNameTag, storedCredentialName);

		// The timestamp decides which children survive pruning in loadAllCredentialFromPreference.
		currentPref.putLong(timeTag,System.currentTimeMillis());
		
		
		try {
			currentPref.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example: a default preferences path "P" and the statistics application give the node
	 * "P/Connection/statistics", resolved from the user root.
	 */
	private Preferences getUserPreferences() {
		String appName = this.getApplication().getInternalName();
		String defaultPath = extension.getDefaultPreferencesPath() + connectionPath 
							+ "/" + appName;
		return allUserPrefs.node(defaultPath);
	}

	
	public void loadUserPreference() {
		loadDefaultCredentialFromPreference(getUserPreferences());
	}
	
	public void savePreference() {
		Preferences modulePrefs = getUserPreferences();
		saveDefaultCredentialToPreference(modulePrefs);
		try {
			modulePrefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * Needs a non-null session; handleCallback fills the response, whose encrypted string is
     * returned.
     */
    private String encrypPassword(ExtensionObject extensionObject, Session session, String password) {
        EncryptStringCallbackRequest request = new EncryptStringCallbackRequest(password, extensionObject);
        EncryptStringCallbackResponse response = new EncryptStringCallbackResponse();
        session.handleCallback(request, response);
        return response.getEncryptedString();
    }
     
    /**
     * Decrypts only in the statistics application; anywhere else it returns an empty string
     * without using the session.
     */
    private String dencrypPassword(ExtensionObject extensionObject, Session session, String password) {
        if(this.getApplication().getInternalName().equals(STATISTICS_APPLICATION)){
        	DecryptStringCallbackRequest request = new DecryptStringCallbackRequest(password, extensionObject);
            DecryptStringCallbackResponse response = new DecryptStringCallbackResponse();
            session.handleCallback(request, response);
            return response.getDecryptedString();

        }
        return "";
    }    
}
