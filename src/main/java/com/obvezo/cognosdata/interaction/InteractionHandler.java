/*
 * Answers UI interaction requests for a report server feature by turning each request type into
 * calls on a request helper and returning JSON text. handleRequest first copies connection
 * settings and request values out of the parameter map into fields, builds a backend credential
 * from them, then runs the branch for the request type. Most branches fetch an XML tree, serialize
 * it and pass it through xml2Json. The same result is pushed to the listener before it is
 * returned. The listener must therefore be registered with addListener before handleRequest is
 * called.
 */
package com.obvezo.cognosdata.interaction;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.xml.XMLToJSONTransformer;
import com.obvezo.cognosdata.cache.CognosRequestHelper;
import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.EncryptedStringProperty;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

@Copyright("\r\n\r\n" + "Licensed Materials - Property of IBM\r\n\r\n"
		+ "IBM SPSS Products: Modeler Common\r\n\r\n" + "© Copyright IBM Corp. 2011, 2018\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+ "Schedule Contract with IBM Corp.\r\n\r\n")
public class InteractionHandler {
	/**
	 * Set only by the constructor, which rejects any other peer type, so the helper below is
	 * always built from a feature peer.
	 */
	private CognosFeaturePeer peer = null;
	private InteractionListener listener = null;
	/**
	 * Holds the last result; if the request type matches no branch, or the data-source branch
	 * fails, the previous response is sent again.
	 */
	private String response = "";

	private Structure credential;
	private CognosRequestHelper cognosHelper;

	/**
	 * Tag of the credential structure definition built in the static block below.
	 */
	private static final String BACKEND_CREDENTIAL_TAG = "backend_connection";

	/**
	 * Per-request state, overwritten at the start of each handleRequest call.
	 */
	private String url = "";
	private boolean loginMode = true;
	private String nameSpace = "";
	private String userName = "";
	private String password = "";
	/**
	 * packagePath, directory and name are only overwritten for the request types that use them, so
	 * other calls keep earlier values; after a checkingReport for report R, a later
	 * getReportMetadata call still holds R in name.
	 */
	private String packagePath = "";
	private String directory = "";
	private String name = "";
	private List<String> filters = new ArrayList<String>();
	private List<String> fields = new ArrayList<String>();

	/**
	 * Describes the five credential attributes; anonymous_login defaults to true and the password
	 * is declared as an encrypted string.
	 */
	private static DefaultStructureDefinition BACKEND_CREDENTIAL_TYPE_DEFINE = new DefaultStructureDefinition(
			BACKEND_CREDENTIAL_TAG);

	static {
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty("server_url"));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new BooleanProperty("anonymous_login", true));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty("namespace"));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty("user_name"));
		BACKEND_CREDENTIAL_TYPE_DEFINE.addAttribute(new EncryptedStringProperty("password"));
	}

	/**
	 * Request type names matched in handleRequest; they double as the names of the actions.
	 */
	public static final String DATA_DATA_MODEL = "getMetadata";
	public static final String REPORT_DATA_MODEL = "getReportMetadata";
	public static final String DATA_PACKAGE = "getPackages";
	public static final String REPORT_PACKAGE = "getReportPackages";

	public static final String DATA_PARAMETERS = "getParameters";
	public static final String REPORT_PARAMETERS = "getReportParameters";

	public static final String EXPORT_DATA_SOURCE = "getDatasources";

	public static final String EXPORT_FOLDER = "getFolder";

	public static final String REPORT_CHECKING = "checkingReport";

	/**
	 * Keys read from the parameter map passed to handleRequest.
	 */
	public static final String REPORT_NAME = "cognos_report_name";
	public static final String DATA_ITEMS = "cognos_items";
	public static final String DATA_FILTERS = "cognos_filters";
	public static final String CREDENTIAL_MODE = "credentialMode";

	public static final String SERVER = "server";
	public static final String LOGIN_MODE = "loginmode";
	public static final String NAMESPACE = "namespace";
	public static final String USERNAME = "usename";
	public static final String PASS_WORD = "password";
	public static final String PROPERTY_VALUE = "propertyvalue";

	/**
	 * Creates a handler for the given Cognos feature peer.
	 */
	public InteractionHandler(ExtensionObjectPeer peer) {
		if (peer instanceof CognosFeaturePeer) {
			this.peer = (CognosFeaturePeer) peer;
			// load runs once here, so every later request reuses the same loaded helper.
			this.cognosHelper = CognosRequestHelper.create(this.peer);
			cognosHelper.load();
		} else {
			throw new InvalidParameterException(peer.getClass().getName());
		}
	}

	/**
	 * Handle all requests.
	 *
	 * @param requestType
	 *            the kind of request
	 * @param parameters
	 *            session depending parameters
	 * @return the JSON response
	 */
	public String handleRequest(String requestType, Map<String, Object> parameters) {
		// The map must hold a non-null login mode, because equals is called on it directly.
		url = (String) parameters.get(SERVER);

		String loginModeString = (String) parameters.get(LOGIN_MODE);
		// Reset on each call: any mode other than credentialMode yields true, e.g. "anonymous"
		// gives true and "credentialMode" gives false.
		loginMode = true;
		if (loginModeString.equals(CREDENTIAL_MODE)) {
			loginMode = false;
		}

		nameSpace = (String) parameters.get(NAMESPACE);
		userName = (String) parameters.get(USERNAME);
		password = (String) parameters.get(PASS_WORD);

		// The package or folder path for data requests arrives under the shared propertyvalue key.
		if (requestType.equals(DATA_PACKAGE) || requestType.equals(EXPORT_FOLDER) || requestType.equals(DATA_DATA_MODEL)
				|| requestType.equals(DATA_PARAMETERS)) {
			packagePath = (String) parameters.get(PROPERTY_VALUE);
		}

		// Report requests read the same propertyvalue key but store it as a directory.
		if (requestType.equals(REPORT_PACKAGE) || requestType.equals(REPORT_PARAMETERS)
				|| requestType.equals(REPORT_DATA_MODEL) || requestType.equals(REPORT_CHECKING)) {
			directory = (String) parameters.get(PROPERTY_VALUE);
		}

		if (requestType.equals(REPORT_PARAMETERS) || requestType.equals(REPORT_CHECKING)) {
			name = (String) parameters.get(REPORT_NAME);
		}

		// Unchecked casts; if the keys are absent both lists become null and are handed on that
		// way to the parameter specification call.
		fields = (List<String>) parameters.get(DATA_ITEMS);
		filters = (List<String>) parameters.get(DATA_FILTERS);

		// Rebuilt on every request from the values just read, so no credential carries over
		// between calls.
		credential = getCredential();

		if (requestType.equals(DATA_PACKAGE)) {
			String xml = getPackageXml();
			response = xml2Json(xml);
		} else if (requestType.equals(DATA_DATA_MODEL)) {
			String xml = getPackagesContentXml();
			response = xml2Json(xml);
		} else if (requestType.equals(DATA_PARAMETERS)) {
			ParamterSpecifiaction param = getParametersFromPackage();

			// The whole owner document of the parameter tree is serialized, not just its root
			// element.
			response = xml2Json(Utilities.docToString(param.getTreeRoot().getOwnerDocument()));

		} else if (requestType.equals(EXPORT_DATA_SOURCE)) {
			List<String> dataSources = getDataSources();

			// Each source becomes an object, so sources a and b give {"datasource" :
			// [{"source":"a"},{"source":"b"}]}.
			JSONArray json = new JSONArray();
			try {
				for (String str : dataSources) {
					JSONObject obj = new JSONObject();
					obj.put("source", str);
					json.add(obj);
				}
				response = "{\"datasource\" : " + json.serialize() + "}";
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestType.equals(EXPORT_FOLDER)) {
			String folderAndPackage = getFolderAndPackage();

			response = xml2Json(folderAndPackage);
		} else if (requestType.equals(REPORT_PACKAGE)) {
			String xml = getReportPackageXml();
			response = xml2Json(xml);
		} else if (requestType.equals(REPORT_DATA_MODEL)) {
			String xml = getReportPackagesContentXml();
			response = xml2Json(xml);
		} else if (requestType.equals(REPORT_PARAMETERS)) {
			ParamterSpecifiaction param = getReportParametersFromPackage();

			response = xml2Json(Utilities.docToString(param.getTreeRoot().getOwnerDocument()));
		} else if (requestType.equals(REPORT_CHECKING)) {
			// Checks run in order: a blank name or an invalid report stops early, and only a valid
			// report is then tested for being a list report.
			if (!Utilities.isEmptyString(name)) {
				boolean validRport = cognosHelper.isValidReport(credential, directory, name);
				if (validRport) {
					boolean validListReport = cognosHelper.isValidListReport(credential, directory, name);
					if (validListReport) {
						response = "{\"status\" : \"OK\"}";
					} else {
						response = "{\"status\" : \"The report is not a list report. Select a"
								+ " different report to import\"}";
					}
				} else {
					response = "{\"status\" : \"The report is not a valid report\"}";
				}
			} else {
				response = "{\"status\" : \"The report is not a valid report\"}";
			}
		}
		// Throws if addListener has not been called, since listener starts out null.
		listener.onSuccess(response);
		return response;
	}

	/**
	 * Any object is accepted; how it is called back is left to the InteractionListener wrapper.
	 */
	public void addListener(Object listener) {
		this.listener = new InteractionListener(listener);
	}

	private String getFolderAndPackage() {

		// If the path fails validation, an empty string is passed on to xml2Json.
		if (cognosHelper.isValidFolderAndPackage(credential, packagePath)) {
			Element folder = cognosHelper.getFolderAndPackage(credential);
			return Utilities.docToString(folder.getOwnerDocument());
		}

		return new String("");
	}

	private List<String> getDataSources() {
		List<String> dataSources = cognosHelper.getDataSources(credential);

		return dataSources;
	}

	/**
	 * Uses the package path plus the item and filter lists taken from the current request.
	 */
	private ParamterSpecifiaction getParametersFromPackage() {

		ParamterSpecifiaction param = cognosHelper.getParameterSpecificationFromPackage(credential, packagePath,
				fields, filters);

		return param;
	}

	private String getPackageXml() {
		// Packages are only fetched once the credential validates; otherwise the result is an
		// empty string.
		if (cognosHelper.isValidCredential(credential)) {
			Element tree = cognosHelper.getPackages(credential);
			return Utilities.docToString(tree.getOwnerDocument());
		}

		return new String("");
	}

	private String getReportPackageXml() {
		// Unlike the package listing, report containers are fetched without validating the
		// credential first.
		Element tree = cognosHelper.getReportContainers(credential);
		return Utilities.docToString(tree.getOwnerDocument());
	}

	private String getPackagesContentXml() {
		// A blank package path returns early and skips the server validation call.
		if (Utilities.isEmptyString(this.packagePath)) {
			return new String("");
		}
		if (cognosHelper.isValidPackagePath(credential, this.packagePath)) {
			Element tree = cognosHelper.getPackageContentTree(credential, this.packagePath);
			return Utilities.docToString(tree.getOwnerDocument());
		}
		return new String("");
	}

	private String getReportPackagesContentXml() {
		// Serializes only the returned element subtree, whereas the other getters serialize the
		// element's whole owner document.
		if (cognosHelper.isValidReportDirectory(credential, directory)) {
			Element pathTree = cognosHelper.getReports(credential, directory);

			TransformerFactory transformfactory;
			try {
				transformfactory = TransformerFactory.newInstance();

				// Empty values forbid every protocol for external DTDs and stylesheets during the
				// transform.
				transformfactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				transformfactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

				Transformer transform = transformfactory.newTransformer();
				Source source = new DOMSource(pathTree);

				StringWriter stringwriter = new StringWriter();
				StreamResult sr = new StreamResult(stringwriter);

				transform.transform(source, sr);

				stringwriter.flush();
				return stringwriter.toString();
			} catch (TransformerException e) {
				// On failure control falls through to the empty-string return below.
				e.printStackTrace();
			}
		}
		return new String("");
	}

	private ParamterSpecifiaction getReportParametersFromPackage() {
		// Report parameters are located by both the directory and the report name from the
		// request.
		return cognosHelper.getParamterSpecifiactionFromReport(credential, directory, name);
	}

	private Structure getCredential() {

		return getBackendCredential(url, loginMode, nameSpace, userName, password);
	}

	/**
	 * Static, so it depends only on its arguments and leaves the handler's fields untouched.
	 */
	private static Structure getBackendCredential(String url, boolean loginMode, String nameSpace, String userName,
			String password) {
		return CredentialHelper.createBackendCredential(url, loginMode, nameSpace, userName, password);
	}

	/**
	 * getBytes and toString both use the platform default charset; the output buffer starts at the
	 * input's byte length and grows as needed.
	 */
	private String xml2Json(String xmlString) {
		InputStream xmlStream = new ByteArrayInputStream(xmlString.getBytes());
		OutputStream jsonStream = new ByteArrayOutputStream(xmlString.getBytes().length);
		try {
			XMLToJSONTransformer.transform(xmlStream, jsonStream);
		} catch (SAXException e) {
			return "";
		} catch (IOException e) {
			return "";
		}
		return jsonStream.toString();
	}
}
