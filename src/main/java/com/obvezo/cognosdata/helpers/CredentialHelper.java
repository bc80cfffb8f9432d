/*
 * Builds, reads, compares, validates and converts connection credentials held as Structure values
 * of three shapes: a credential with server url, login mode, namespace, user name and password; a
 * stored credential with url, login mode and credential name; and a backend credential that keeps
 * an anonymous boolean flag in place of the login mode. The static block fills the three
 * definitions and then builds shared empty instances. The getters fall back on those instances for
 * a null argument, and isEmptyCredential matches against them. Comparison and checking tell the
 * shapes apart by whether an anonymous flag is present and, for stored credentials, by attribute
 * count. toString and parseCredential move the url, anonymous flag, namespace and user name to and
 * from XML, leaving out the password.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.EncryptedStringProperty;
import com.obvezo.core.property.descriptor.EnumProperty;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class CredentialHelper
{

	public static final String namespaceEmpty_errMsg = "nameSpaceIsEmpty_errMsg";
	public static final String usernameEmpty_errMsg = "userNameIsEmpty_errMsg";

	public static enum AccessStoredCredentialStatus {
		SUCCESS,
		UABLELOCATECREDENTIAL,
		ACCESSFAIL,
		CHECKFAILBEFOREACCESS,
		NAMESPACEEMPY,
		USERNAMEEMPTY,
		;
	}

	/**
	 * Cumulative comparison depths for isIdenticalCredentials: each level also checks everything
	 * below it, so FULL (3) compares url, login mode or anonymous flag, profile fields and
	 * password, while URL (0) compares only the url.
	 */
	public static class IdenticalDepth
	{
		public static int URL = 0;
		public static int LOGINMODE = 1;
		public static int CONNECTIONPROFILE = 2;
		public static int FULL = 3;
	}

	private static final String BACKEND_CREDENTIAL_TAG = "backend_connection";
	private static final String CREDENTIAL_TAG = "connectionCredential";

	private static final String STORED_CREDENTIAL_TAG = "connectionStoredCredential";

	/**
	 * These definitions start with no attributes and receive them in the static block below.
	 */
	private static DefaultStructureDefinition CREDENTIAL_TYPE_DEFINE = new DefaultStructureDefinition(CREDENTIAL_TAG);
	private static DefaultStructureDefinition STORED_CREDENTIAL_TYPE_DEFINE = new DefaultStructureDefinition(STORED_CREDENTIAL_TAG);
	/* backend credential defination*/
	private static DefaultStructureDefinition BACKEND_CREDENTIAL_TYPE_DEFINE = new DefaultStructureDefinition(BACKEND_CREDENTIAL_TAG);

	public static final String SERVER_URL_TAG = "server_url";
	public static final String LOGIN_MODE_TAG = "login_mode";
	public static final String ANONYMOUS_LOGIN_TAG = "anonymous_login";
	public static final String NAMESPACE_TAG = "namespace";
	public static final String USER_NAME_TAG = "user_name";
	public static final String PASSWROD_TAG = "password";
	public static final String CREDNTIAL_NAME_TAG = "credential_name";

	public static final CFEnum ANONYMOUS = new CFEnum(0, "anonymousMode");
	public static final CFEnum CREDENTIAL = new CFEnum(1, "credentialMode");
	public static final CFEnum STORED_CREDENTIAL = new CFEnum(2, "storedCredentialMode");

	/**
	 * Values accepted by the login_mode enum property; elsewhere modes are matched by label rather
	 * than by object identity.
	 */
	public static final CFEnum[] LOGIN_MODE = new CFEnum[] {
			ANONYMOUS,
			CREDENTIAL,
			STORED_CREDENTIAL,
	};

	/**
	 * Shared empty instances built once in the static block; the getters read from them for a null
	 * argument, and isEmptyCredential accepts them by identity.
	 */
	public static Structure NON_NULL_EMPTY_CREDENTIAL;
	public static Structure NON_NULL_EMPTY_STORED_CREDENTIAL;
	public static Structure NON_NULL_EMPTY_BACKEND_CREDENTIAL;

	static {
		// backend credential defination
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(SERVER_URL_TAG));
		// Backend credentials store a boolean anonymous flag where the other shapes store a login
		// mode; a non-null value for this attribute is what the comparison, check and toString
		// methods use to recognise a backend credential.
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new BooleanProperty(ANONYMOUS_LOGIN_TAG, true));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(NAMESPACE_TAG));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(USER_NAME_TAG));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new EncryptedStringProperty(PASSWROD_TAG));

		CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(SERVER_URL_TAG));
		CREDENTIAL_TYPE_DEFINE.addAttribute(new EnumProperty(LOGIN_MODE_TAG, LOGIN_MODE));
		CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(NAMESPACE_TAG));
		CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(USER_NAME_TAG));
		CREDENTIAL_TYPE_DEFINE.addAttribute(new EncryptedStringProperty(PASSWROD_TAG));

		STORED_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(SERVER_URL_TAG));
		STORED_CREDENTIAL_TYPE_DEFINE.addAttribute(new EnumProperty(LOGIN_MODE_TAG, LOGIN_MODE));
		// Stored credentials carry three attributes in all, and quickCheckCredentail and
		// isEmptyCredential recognise them by that count.
		STORED_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(CREDNTIAL_NAME_TAG));

		String url = "";
		// Built only after every attribute has been added, so each value array lines up with its
		// definition; the empty credential uses ANONYMOUS mode and the empty backend credential
		// has anonymous set to true.
		NON_NULL_EMPTY_CREDENTIAL = createCredential(url, ANONYMOUS, "", "", "");
		NON_NULL_EMPTY_STORED_CREDENTIAL = createStoredCredential(url, ANONYMOUS, "");
		NON_NULL_EMPTY_BACKEND_CREDENTIAL = createBackendCredential(url, true, "", "", "");

	}

	/**
	 * Value positions follow the attribute order set in the static block: url, login mode,
	 * namespace, user name, password. Null strings become non-null through
	 * Utilities.getNonNullString, while loginMode is stored as given, even null, and getLoginMode
	 * later reads a null mode as ANONYMOUS.
	 */
	public static Structure createCredential(String url, CFEnum loginMode, String nameSpace, String userName, String password)
	{
		Object[] values = new Object[5];
		values[0] = Utilities.getNonNullString(url);
		values[1] = loginMode;
		values[2] = Utilities.getNonNullString(nameSpace);
		values[3] = Utilities.getNonNullString(userName);
		values[4] = Utilities.getNonNullString(password);

		return new DefaultStructure(CREDENTIAL_TYPE_DEFINE, values);
	}

	public static Structure createStoredCredential(String url, CFEnum loginMode, String credentialName)
	{
		Object[] values = new Object[3];
		values[0] = Utilities.getNonNullString(url);
		values[1] = loginMode;
		values[2] = Utilities.getNonNullString(credentialName);

		return new DefaultStructure(STORED_CREDENTIAL_TYPE_DEFINE, values);
	}

	/**
	 * Same layout as createCredential, except that position 1 holds the anonymous flag, autoboxed
	 * to Boolean, instead of a login mode.
	 */
	public static Structure createBackendCredential(String url, boolean loginMode, String nameSpace, String userName, String password)
	{
		Object[] values = new Object[5];
		values[0] = Utilities.getNonNullString(url);
		values[1] = loginMode;
		values[2] = Utilities.getNonNullString(nameSpace);
		values[3] = Utilities.getNonNullString(userName);
		values[4] = Utilities.getNonNullString(password);

		return new DefaultStructure(BACKEND_CREDENTIAL_TYPE_DEFINE, values);
	}

	/**
	 * Makes a credential given by a script into a backend credential: a list
	 * of the server url, the anonymous flag, the namespace, the user name and
	 * the password; a structure is taken as it is.
	 */
	public static Structure covertSlotToCF(Object credential)
	{
		// Anything that is not a List, null included, is cast and returned as a Structure.
		if (!(credential instanceof List)) {
			return (Structure)credential;
		}
		List<?> values = (List<?>)credential;
		// Only a five-element list is accepted; any other size yields null.
		if (values.size() != 5) {
			return null;
		}
		// The flag goes through String.valueOf and parseBoolean, so a Boolean true or the text
		// "TRUE" in any letter case gives true, while null or any other text gives false. Elements
		// 0, 2, 3 and 4 must be Strings or null.
		return createBackendCredential((String)values.get(0), Boolean.parseBoolean(String.valueOf(values.get(1))),
				(String)values.get(2), (String)values.get(3), (String)values.get(4));
	}

	/**
	 * Backend comparison: anonymous flags from LOGINMODE up, and namespace and user name from
	 * CONNECTIONPROFILE up. The password is compared at FULL only when the shared flag is false,
	 * and the url has already been compared by the caller.
	 */
	private static boolean isIdenticalCredentials_backend(Structure credentialA, Structure credentialB, int checkDepth){
		String stringA = "";
		String stringB = "";
		boolean loginModeA = false;
		boolean loginModeB = false;
		if(checkDepth >= IdenticalDepth.LOGINMODE){
			
			// The only caller reaches this method after seeing a non-null flag on both
			// credentials, so this unboxing does not meet null.
			loginModeA = (Boolean)(getAnonyMode(credentialA));
			loginModeB = (Boolean)(getAnonyMode(credentialB));

			if(loginModeA != loginModeB){
				return false;
			}
		}

		if(checkDepth >= IdenticalDepth.CONNECTIONPROFILE){
			
			stringA = getNameSpace(credentialA);
			stringB = getNameSpace(credentialB);
			
			if(!stringA.equals(stringB))	{
				return false;
			}

			stringA = getUserName(credentialA);
			stringB = getUserName(credentialB);

			if(!stringA.equals(stringB))	{
				return false;
			}
		}

		if(checkDepth >= IdenticalDepth.FULL)	{
			// loginModeA is set whenever checkDepth has reached LOGINMODE, which FULL always has;
			// two anonymous backend credentials therefore match whatever passwords they hold.
			if( false == loginModeA){ //  anonymous == false, means use credential
				stringA = getPassword(credentialA);
				stringB = getPassword(credentialB);

				if(!stringA.equals(stringB)){
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Comparison for credentials and stored credentials, which carry a login mode. Modes are
	 * compared by label. From CONNECTIONPROFILE up, a stored-credential pair compares only
	 * credential names, while any other pair, ANONYMOUS included, compares namespace, user name
	 * and, at FULL, the password.
	 */
	private static boolean isIdenticalCredentials_(Structure credentialA, Structure credentialB, int checkDepth){
		
		String stringA = "";
		String stringB = "";
		CFEnum loginModeA = null;
		CFEnum loginModeB = null;
		if(checkDepth >= IdenticalDepth.LOGINMODE){
			loginModeA = getLoginMode(credentialA);
			loginModeB = getLoginMode(credentialB);

			if(!loginModeA.getLabel().equals(loginModeB.getLabel()) ){
				return false;
			}
		}

		if(checkDepth >= IdenticalDepth.CONNECTIONPROFILE)
		{
			// loginModeA is non-null here because CONNECTIONPROFILE lies above LOGINMODE and
			// getLoginMode never returns null; it also equals B's mode by label after the earlier
			// check.
			if(loginModeA.getLabel().equals(STORED_CREDENTIAL.getLabel())){
				stringA = getStoredCredentialName(credentialA);
				stringB = getStoredCredentialName(credentialB);
				if(!stringA.equals(stringB))	{
					return false;
				}
			}
			else{
				stringA = getNameSpace(credentialA);
				stringB = getNameSpace(credentialB);
				if(!stringA.equals(stringB))	{
					return false;
				}

				stringA = getUserName(credentialA);
				stringB = getUserName(credentialB);

				if(!stringA.equals(stringB))	{
					return false;
				}
				if(checkDepth >= IdenticalDepth.FULL)	{
					stringA = getPassword(credentialA);
					stringB = getPassword(credentialB);

					if(!stringA.equals(stringB)){
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns false if either argument is null. A checkDepth of URL (0) or more compares urls
	 * first. A negative depth compares nothing, so two credentials of the same shape then count as
	 * identical.
	 */
	public static boolean isIdenticalCredentials(Structure credentialA, Structure credentialB, int checkDepth) {
		
		if(credentialA == null || credentialB == null){
			return false;
		}
		
		if(checkDepth >= IdenticalDepth.URL){
		  
			String stringA = getUrl(credentialA);
		
			String stringB = getUrl(credentialB);

			if(!stringA.equals(stringB)){
				return false;
			}
		}
		
		// backend credentials carry an anonymous flag, the others a login mode
		Object anonyA = getAnonyMode(credentialA);
		Object anonyB = getAnonyMode(credentialB);
		
		// Neither has an anonymous flag, so both are compared as login-mode credentials.
		if(anonyA == null && anonyB == null){ 
			return isIdenticalCredentials_(credentialA, credentialB, checkDepth);
		}
		 
		if(anonyA!= null && anonyB!= null){
			
			return isIdenticalCredentials_backend(credentialA, credentialB, checkDepth);
		}
		
		// One backend credential and one of another shape never count as identical.
		return false;
	}

	public static String getUrl(Structure credential)
	{
		if (credential == null) {
			// A null credential reads from the shared empty credential, giving an empty url rather
			// than null; the other getters below fall back the same way.
			return getUrl(NON_NULL_EMPTY_CREDENTIAL);
		}
		return Utilities.getNonNullString((String)credential.getAttributeValue(SERVER_URL_TAG));
	}

	public static CFEnum getLoginMode(Structure credential)
	{
		if (credential == null) {
			// A null credential and a null stored mode both give ANONYMOUS, so callers can call
			// getLabel on the result without a null check.
			return getLoginMode(NON_NULL_EMPTY_CREDENTIAL);
		}

		CFEnum mode = (CFEnum)credential.getAttributeValue(LOGIN_MODE_TAG);
		if (mode == null) {
			return ANONYMOUS;
		}
		return mode;
	}
	
	/**
	 * Returns the raw anonymous flag, a Boolean for backend credentials; callers take a null
	 * result to mean the credential has a login mode instead.
	 */
	public static Object getAnonyMode(Structure credential)
	{	
		if (credential == null) {
			return getAnonyMode(NON_NULL_EMPTY_CREDENTIAL);
		}
		return credential.getAttributeValue(ANONYMOUS_LOGIN_TAG);
	}

	public static String getNameSpace(Structure credential)
	{
		if (credential == null) {
			return getNameSpace(NON_NULL_EMPTY_CREDENTIAL);
		}
		return Utilities.getNonNullString((String)credential.getAttributeValue(NAMESPACE_TAG));
	}

	public static String getUserName(Structure credential)
	{
		if (credential == null) {
			return getUserName(NON_NULL_EMPTY_CREDENTIAL);
		}
		return Utilities.getNonNullString((String)credential.getAttributeValue(USER_NAME_TAG));
	}

	public static String getPassword(Structure credential)
	{
		if (credential == null) {
			return getPassword(NON_NULL_EMPTY_CREDENTIAL);
		}
		return Utilities.getNonNullString((String)credential.getAttributeValue(PASSWROD_TAG));
	}

	public static String getStoredCredentialName(Structure credential)
	{
		if (credential == null) {
			// Falls back to the empty stored credential, since only that shape defines a
			// credential name.
			return getStoredCredentialName(NON_NULL_EMPTY_STORED_CREDENTIAL);
		}
		return Utilities.getNonNullString((String)credential.getAttributeValue(CREDNTIAL_NAME_TAG));
	}

	/**
	 * Checks field values only: it requires a non-empty url and then applies the rules for the
	 * credential's shape.
	 */
	public static boolean quickCheckCredentail(Structure credential)
	{
		if (credential == null) {
			return false;
		}

		String url = getUrl(credential);
		if (Utilities.isEmptyString(url)) {
			return false;
		}

		Object anony = getAnonyMode(credential);
		if(anony!= null)
		{
			// An anonymous backend credential needs nothing more; otherwise namespace and user
			// name must be non-empty, and the password is not checked.
			if((Boolean)anony){
				return true;
			}
			
			if(Utilities.isEmptyString(getNameSpace(credential))){
				return false;
			}
		
			if(Utilities.isEmptyString(getUserName(credential))){
				return false;
			}
			return true;
		}
		
		CFEnum loginMode = getLoginMode(credential);
		if (ANONYMOUS.getLabel().equals(loginMode.getLabel())) {
			return true;
		}

		if (CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
			if (Utilities.isEmptyString(getNameSpace(credential))) {
				return false;
			}
			if (Utilities.isEmptyString(getUserName(credential))) {
				return false;
			}
			return true;
		}

		// A three-attribute structure is taken as a stored credential and needs a credential name,
		// so url "x" with an empty name gives false. Any mode not handled above falls through to
		// true.
		if (credential.getAttributeCount() == STORED_CREDENTIAL_TYPE_DEFINE.getAttributeCount()) {
			if (Utilities.isEmptyString(getStoredCredentialName(credential))) {
				return false;
			}
			return true;
		}
		

		return true;
	}

	public static boolean isEmptyCredential(Structure credential)
	{
		if (credential == null) {
			return true;
		}

		// Each shape is compared at FULL depth with its own empty instance, so a different object
		// can still count as empty. For example, createCredential("", ANONYMOUS, null, null, null)
		// stores only empty strings and gives true.
		if (credential.getAttributeCount() == STORED_CREDENTIAL_TYPE_DEFINE.getAttributeCount()) {
			// check if is empty stored credential
			return ( credential == NON_NULL_EMPTY_STORED_CREDENTIAL
					|| isIdenticalCredentials(credential, NON_NULL_EMPTY_STORED_CREDENTIAL, IdenticalDepth.FULL));
		}

		if (getAnonyMode(credential) != null) {
			// check if is empty backend credential
			return ( credential == NON_NULL_EMPTY_BACKEND_CREDENTIAL
					|| isIdenticalCredentials(credential, NON_NULL_EMPTY_BACKEND_CREDENTIAL, IdenticalDepth.FULL));
		}

		return (credential == NON_NULL_EMPTY_CREDENTIAL
				|| isIdenticalCredentials(credential, NON_NULL_EMPTY_CREDENTIAL, IdenticalDepth.FULL));
	}

	/**
	 * loginMode must be non-null, and it is matched by label. ANONYMOUS discards namespace, user
	 * name and password, and STORED_CREDENTIAL keeps only the url and the name. An unrecognised
	 * mode returns the shared empty credential itself, which isEmptyCredential reports as empty.
	 */
	public static Structure genCredentialStructureByLoginMode(String url, CFEnum loginMode, String namespace, String userName, String password, String storedCredentialName)
	{
		if (ANONYMOUS.getLabel().equals(loginMode.getLabel())) {
			return createCredential(url, loginMode, "", "", "");
		}

		if (CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
			return createCredential(url, loginMode, namespace, userName, password);
		}
		if (STORED_CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
			return createStoredCredential(url, loginMode, storedCredentialName);
		}
		return NON_NULL_EMPTY_CREDENTIAL;
	}

	/**
	 * Writes the url, anonymous flag, namespace and user name as children of a
	 * connectionCredential root; the password is never written. A null credential gives empty
	 * values through the getter fallbacks. On any exception the stack trace is printed and null is
	 * returned.
	 */
	public static String toString(Structure credential)
	{
		try{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setIgnoringElementContentWhitespace(true);
			f.setIgnoringComments(true);

			DocumentBuilder bld = f.newDocumentBuilder();
			Document doc = bld.newDocument();
			Element root = doc.createElement(CREDENTIAL_TAG);

			Element url = doc.createElement(SERVER_URL_TAG);
			url.setTextContent(getUrl(credential));
			root.appendChild(url);

			Element anonymousLogin = doc.createElement(ANONYMOUS_LOGIN_TAG);
			Object anonyObj = getAnonyMode(credential);
			if(anonyObj!= null){
				anonymousLogin.setTextContent((Boolean)anonyObj? Utilities.trueValue: Utilities.falseValue);
			}else{
				// Credentials with a login mode are written as anonymous only in ANONYMOUS mode;
				// CREDENTIAL and STORED_CREDENTIAL both give Utilities.falseValue.
				anonymousLogin.setTextContent(ANONYMOUS.getLabel().equals(getLoginMode(credential).getLabel())? Utilities.trueValue: Utilities.falseValue);
			}
			
			root.appendChild(anonymousLogin);
			
			Element nameSpace = doc.createElement(NAMESPACE_TAG);
			nameSpace.setTextContent(getNameSpace(credential));
			root.appendChild(nameSpace);

			Element userName = doc.createElement(USER_NAME_TAG);
			userName.setTextContent(getUserName(credential));
			root.appendChild(userName);

			doc.appendChild(root);

			return Utilities.docToString(doc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the XML that toString writes and returns a backend credential whose password is always
	 * empty. An empty string, or a null document from Utilities.stringToDom, gives null. The root
	 * must contain server_url, namespace and user_name elements.
	 */
	public static Structure parseCredential(String xmlString)
	{
		
		if(xmlString.equals("")){
			return null;
		}
		Document doc = Utilities.stringToDom(xmlString);
		if(doc == null){
			return null;
		}
		Element root = doc.getDocumentElement();
		String url = root.getElementsByTagName(SERVER_URL_TAG).item(0).getTextContent();
		
		// A login_mode element, searched over the whole document, takes precedence over
		// anonymous_login.
		NodeList nodes = doc.getElementsByTagName(LOGIN_MODE_TAG);
		
		if(nodes == null || nodes.getLength()==0){
			nodes = doc.getElementsByTagName(ANONYMOUS_LOGIN_TAG);
		}
		String loginMode = "";
		
		if(nodes != null && nodes.getLength()>0){
			loginMode = nodes.item(0).getTextContent();
		}
		
		boolean mode = false;
		
		// Only text equal to Utilities.trueValue sets the flag; the false value, a missing element
		// or any other text, a login mode label included, leaves it false.
		if(loginMode.equals(Utilities.trueValue)){
			mode = true;
		}else if(loginMode.equals(Utilities.falseValue)){
			mode = false;
		}
		
		String nameSpace = root.getElementsByTagName(NAMESPACE_TAG).item(0).getTextContent();
		String userName = root.getElementsByTagName(USER_NAME_TAG).item(0).getTextContent();
		return createBackendCredential(url, mode, nameSpace, userName, "");
		
	}

	/**
	 * Check the connection profle is valid for stored credential.
	 * For stored credential the url and stored credential name are required parameters,
	 * and the login mode must be the stored credential mode.
	 * We not check the existence of stored credential in this method.
	 * 
	 * @param aConnectionProfile
	 * @return boolean
	 */
	public static boolean isValidConnectionProfile4storedCredential(Structure aConnectionProfile){
		// The url properties is required
		String url = getUrl(aConnectionProfile);
		// A null profile yields an empty url through the getter fallback and fails here, as does a
		// url made only of whitespace.
		if(url.trim().length()==0){
			return false;
		}

		CFEnum loginMode = getLoginMode(aConnectionProfile);

		// Now we are stored credential mode, check the credential name.
		if (STORED_CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
			String credentialName = getStoredCredentialName(aConnectionProfile);
			if(credentialName.trim().length()==0){
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Check the connection profle is valid for self-defined credential.
	 * For self-defined credential the url, namespace and user name are required parameters.
	 * 
	 * @param aConnectionProfile
	 * @return boolean
	 */
	public static boolean isValidConnectionProfile4selfDefinedCredential(Structure aConnectionProfile){
		
		// The url properties is required
		String url = getUrl(aConnectionProfile);
		if(url.trim().length()==0){
			return false;
		}

		// Only the credential login mode uses a self-defined credential
		CFEnum loginMode = getLoginMode(aConnectionProfile);
		// A profile with no stored mode reads as ANONYMOUS and is rejected here.
		if (!CREDENTIAL.getLabel().equals(loginMode.getLabel())) {
			return false;
		}
		
		// Check the namespace
		String nameSpace = getNameSpace(aConnectionProfile);
		if(nameSpace.trim().length()==0){
			return false;
		}
		
		// Check the user name
		String userName = getUserName(aConnectionProfile);
		if(userName.trim().length()==0){
			return false;
		}
		// All checking pass
		return true;	
	}

}
