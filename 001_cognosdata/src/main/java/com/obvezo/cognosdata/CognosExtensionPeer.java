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
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Extension;
import com.obvezo.framework.common.extension.ExtensionContext;
import com.obvezo.framework.common.extension.ExtensionEvent;
import com.obvezo.framework.common.extension.spi.ExtensionPeer;
import com.obvezo.framework.common.session.Session;

import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Data Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class CognosExtensionPeer implements ExtensionPeer {
	public final static String MODELER_APPLICATION = "modeler";
	
	public final static String REFRESH_ACTION = "refresh";
	public final static String REFRESH_DATASOURCE_ACTION = "refreshDataSource";
	public final static String PREVIEW_ACTION = "preview";
	public final static String HELP_ACTION = "help";
	
	private Extension extension;

	/* application - cache for this provides quick access to type-specific methods */
	private Application application;

	/* preferences */
	private Preferences allUserPrefs = Preferences.userRoot();
	private static final String connectionPath="/Connection";
	private static final String urlTag="url";
	private static final String loginModeTag="mode";
	private static final String namespaceTag="namespace";
	private static final String usernameTag="username";
	private static final String passwordTag="passwrod";
	private static final String timeTag="time";
	private static final int keepCredentialSize = 5;
	private Structure defaultCredential;
	
	public void initExtension(Extension extension, Application application, Properties preferences, ExtensionContext context) {
		this.application = application;
		this.extension = extension;
		
		loadUserPreference();
	}

	public Application getApplication() {
		return this.application;
	}

	public void disposeExtension() {
		savePreference();
		return;
	}

	public void onExtensionEvent(ExtensionEvent event) {
		return;
	}
	
	public void setDefaultCredential(Structure credential){
		defaultCredential = credential;
	}
	
	public Structure getDefaultCredential(){
		return defaultCredential;
	}
	
	public Structure getDefaultCredential(Session session){
		Preferences modulePrefs = getUserPreferences();
		this.loadDefaultCredentialFromPreference(modulePrefs, session);
		return defaultCredential;
	}
	
	private void loadDefaultCredentialFromPreference(Preferences modulePrefs){
		//default 
		String url = modulePrefs.get(urlTag,  CredentialHelper.getUrl(null));
		boolean anonymousLogin = modulePrefs.getBoolean(loginModeTag, 
				CredentialHelper.getAnonymousLogin(null));
		String namespace = modulePrefs.get(namespaceTag,  CredentialHelper.getNameSpace(null));
		String username = modulePrefs.get(usernameTag,  CredentialHelper.getUserName(null));
		String password = modulePrefs.get(passwordTag,  CredentialHelper.getPassword(null));
		Structure credential = CredentialHelper.createCredential(url, anonymousLogin, namespace, username, password);
		setDefaultCredential(credential);
	}
	
	private void loadDefaultCredentialFromPreference(Preferences modulePrefs, Session session){
		String url = modulePrefs.get(urlTag,  CredentialHelper.getUrl(null));
		boolean anonymousLogin = modulePrefs.getBoolean(loginModeTag, 
				CredentialHelper.getAnonymousLogin(null));
		String namespace = modulePrefs.get(namespaceTag,  CredentialHelper.getNameSpace(null));
		String username = modulePrefs.get(usernameTag,  CredentialHelper.getUserName(null));
		String password = modulePrefs.get(passwordTag,  CredentialHelper.getPassword(null));
		if(!anonymousLogin){
			password = dencrypPassword(session, password);
		}
		Structure credential = CredentialHelper.createCredential(url, anonymousLogin, namespace, username, password);
		setDefaultCredential(credential);
	}
	
	private void saveDefaultCredentialToPreference(Preferences modulePrefs){
		Structure credential = getDefaultCredential();
		String defaultUrl = CredentialHelper.getUrl(credential);
		if(defaultUrl.trim().isEmpty()){
			return;
		}
		String myurl = modulePrefs.get(urlTag, CredentialHelper.getUrl(null));
		Structure movCredential = null;
		if(myurl!="" && myurl!= defaultUrl){
			boolean isAnonymous = modulePrefs.getBoolean(loginModeTag, CredentialHelper.getAnonymousLogin(null));
			String nameSpace = modulePrefs.get(namespaceTag, CredentialHelper.getNameSpace(null));
			String userName = modulePrefs.get(usernameTag, CredentialHelper.getUserName(null));
			String password = modulePrefs.get(passwordTag, CredentialHelper.getPassword(null));
			movCredential = CredentialHelper.createCredential(myurl, isAnonymous, nameSpace, userName, password);
		}
		modulePrefs.put(urlTag,  CredentialHelper.getUrl(credential));
		boolean anonymousLogin = CredentialHelper.getAnonymousLogin(credential);
		modulePrefs.putBoolean(loginModeTag, anonymousLogin);
		modulePrefs.put(namespaceTag,  CredentialHelper.getNameSpace(credential));
		modulePrefs.put(usernameTag,   CredentialHelper.getUserName(credential));
		//encrypt password
		if(anonymousLogin){
			modulePrefs.put(passwordTag, CredentialHelper.getPassword(credential));
		}
		else{
			FeatureImpl cognosFeature = CognosUserInterfacePeer.getCognosFeature();
			modulePrefs.put(passwordTag, this.encrypPassword(cognosFeature.getSession(), 
					CredentialHelper.getPassword(credential)));
		}
		//save preference
		try {
			modulePrefs.flush();
		} catch(BackingStoreException e1) {
			e1.printStackTrace();
		}
		//save each credential
		//remove the same credential
		Preferences userPrefs = getUserPreferences();
		Preferences currentPref = null;
		try {
			String[]  names = userPrefs.childrenNames();
			for(int i=0; i<names.length; i++ ){
				currentPref = userPrefs.node(names[i]);
				String url = currentPref.get(urlTag, CredentialHelper.getUrl(null));
				if(url.trim().equals(defaultUrl.trim())){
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
		//add editing current credential
		if(movCredential != null){
			this.saveCredentialToPreference(movCredential, null);
		}
	}
	
	//load all credential from preference
	public Vector<Structure> loadAllCredentialFromPreference(Session session){
		Vector<Structure> vCredential = new Vector<Structure>();
		Preferences modulePrefs = getUserPreferences();
		Preferences currentPref = null;
		try {
			String[] names = modulePrefs.childrenNames();
			if(names.length > keepCredentialSize){
				TreeMap<Long, String> mapCredential = new TreeMap<Long, String>();
				for(int index = 0; index < names.length; index++){
					currentPref = modulePrefs.node(names[index]);
					currentPref.getLong(timeTag, 0);
					mapCredential.put(currentPref.getLong(timeTag, 0), names[index]);
				}
				
				int size = 0;
				for(Long key : mapCredential.keySet()){
					size++;
					if(size > keepCredentialSize){
						currentPref = modulePrefs.node(mapCredential.get(key));
						currentPref.removeNode();
					}
				}
			}
			names = modulePrefs.childrenNames();
			for(int i=0; i<names.length; i++ ){
				currentPref = modulePrefs.node(names[i]);
				String url = currentPref.get(urlTag, CredentialHelper.getUrl(null));
				if("".equals(url)){//delete empty
					currentPref.removeNode();
				}
				else{
					boolean isAnonymous = currentPref.getBoolean(loginModeTag,  CredentialHelper.getAnonymousLogin(null));
					String nameSpace = currentPref.get(namespaceTag,  CredentialHelper.getNameSpace(null));
					String userName = currentPref.get(usernameTag,  CredentialHelper.getUserName(null));
					String password = currentPref.get(passwordTag,  CredentialHelper.getPassword(null));
					if(!isAnonymous){
						password = this.dencrypPassword(session, password);
					}
					vCredential.add(CredentialHelper.createCredential(url, isAnonymous, nameSpace, userName, password));
				}
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		return vCredential;
	}

	private String getRandKey(String[] names){
		String randNum = "";
		boolean isrepeat = false;
		do{
			isrepeat = false;
			randNum = "conn" + new Random().nextInt(100000);
			for(int i = 0; i < names.length; i++){
				if(randNum.equals(names[i])){
					isrepeat = true;
					break;
				}
			}
		}while(isrepeat);
		return randNum;
	}
	//save credential to preference
	public void saveCredentialToPreference(Structure credential, Session session){
		Preferences modulePrefs = getUserPreferences();
		String url = CredentialHelper.getUrl(credential).trim();		
		String defaultUrl = modulePrefs.get(urlTag,  CredentialHelper.getUrl(null));
		if(defaultUrl.trim().equals(url) || url.length() == 0){
			return;
		}
		Preferences currentPref = null;
		boolean hascredential = false;
		try {
			String[]  names = modulePrefs.childrenNames();
			for(int i=0; i<names.length; i++ ){
				currentPref = modulePrefs.node(names[i]);
				String tmpUrl = currentPref.get(urlTag, CredentialHelper.getUrl(null));				
				if(tmpUrl.trim().equals(url)){
					hascredential = true;
					break;
				}
			}
			if( !hascredential ){
				String key = getRandKey(names);
				currentPref = modulePrefs.node(key);
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		currentPref.put(urlTag,  CredentialHelper.getUrl(credential));
		currentPref.putBoolean(loginModeTag, CredentialHelper.getAnonymousLogin(credential));
		currentPref.put(namespaceTag,  CredentialHelper.getNameSpace(credential));
		currentPref.put(usernameTag,   CredentialHelper.getUserName(credential));
		//encrypt password
		if(session == null){
			currentPref.put(passwordTag, CredentialHelper.getPassword(credential));
		}
		else{
			currentPref.put(passwordTag, this.encrypPassword(session, CredentialHelper.getPassword(credential)));
		}
		//set time
		currentPref.putLong(timeTag, System.currentTimeMillis());
		//save preference
		try {
			currentPref.flush();
		} catch(BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the preferences node holding the connections of the current application.
	 * 
	 * @return The prefs.
	 */
	private Preferences getUserPreferences() {
		String appName = this.getApplication().getInternalName();
		String defaultPath = extension.getDefaultPreferencesPath();
		String path = defaultPath+connectionPath+"/"+appName;
		return allUserPrefs.node(path);
	}
	
	public void loadUserPreference(){
		loadDefaultCredentialFromPreference(getUserPreferences());
	}
	
	public void savePreference(){
		Preferences modulePrefs = getUserPreferences();
		saveDefaultCredentialToPreference(modulePrefs);
		try {
			modulePrefs.flush();
		} catch(BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	private String encrypPassword( Session session, String password ) {
        String passwd = "";
        
        EncryptStringCallbackRequest request = new EncryptStringCallbackRequest( password );
        EncryptStringCallbackResponse response = new EncryptStringCallbackResponse();
        session.handleCallback( request, response );
        passwd = response.getEncryptedString();
        
        return passwd;
        
    }
	
	private String dencrypPassword(Session session, String password){
		String passwd = "";
		 
		DecryptStringCallbackRequest request = new DecryptStringCallbackRequest(password);
	    DecryptStringCallbackResponse  response = new DecryptStringCallbackResponse ();
	    session.handleCallback( request, response );
	    passwd = response.getDecryptedString();
	 
	    return passwd;
	}
	
}
