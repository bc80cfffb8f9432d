/*
 * Holds, for one package path within a Session, the parsed XML tree of the package's fields and
 * filters and a small map of parameter specifications keyed by the selected fields and filters.
 * create fetches the XML from the session's interactor. createInstanceFromString and
 * saveInstanceToString read and write the tree and the specifications as one wrapper document.
 * Names are checked by walking the tree recursively, matching the fullName attribute and the
 * element tag. getParameterSpecification builds a specification on a miss, stores it and asks the
 * helper to save the whole cache.
 */
package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Common\r\n\r\n© Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class PackageContent {

	private Session session;
	private String[] path;
	private Document packageContentDom;
	private static final String PACKAGE_CONTENT_ROOT = "pacakgeContent";
	private static final String PACKAGE_DOM_NODE = "packageContentDom";
	private static final String PARAMETER_NODE = "parameter";
	private static final String PARAMETER_KEY_NODE = "key";
	private static final String PARAMETER_SPECIFICATION_NODE = "specification";
	/**
	 * With a limit of one, storing a new specification clears any earlier one, so at most one
	 * stays held at runtime.
	 */
	private static int PARAMETER_CACHE_MAX = 1;

	/**
	 * Keys take the form built in getParameterSpecification; for example, fields [b, a] and filter
	 * [f] give "$a#b#$f#$".
	 */
	private Map<String, ParamterSpecifiaction> paramtersSpecifications = new HashMap<String, ParamterSpecifiaction>();

	/**
	 * Both factories set the DOM before returning an instance, so it is non-null on any instance
	 * they hand out.
	 */
	public Element getTreeRoot() {
		return packageContentDom.getDocumentElement();
	}

	private PackageContent(Session session, String[] path) {
		this.session = session;
		this.path = path;
	}

	public CognosInteractor getCognosInteractor() {
		return session.getCognosInteractor();
	}

	public CognosRequestHelper getHelper() {
		return session.getHelper();
	}

	public Structure getCredential() {
		return session.getCredential();
	}

	public String[] getPath() {
		return path;
	}

	public static PackageContent create(Session session, String[] path) {
		// Requires a session and a path of at least two segments. No instance is made otherwise,
		// or when the interactor returns an empty string, or when stringToDom yields null.
		if (session == null || path.length < 2)
			return null;
		// The interactor takes the simple form of the path, so the search-path segments are joined
		// and converted back.
		String simplePathString = CognosObject.searchPathToSimplePath(Utilities
				.pathToPathString(path));
		String xml = session.getCognosInteractor().getFieldsAndFilters(
				session.getCredential(), simplePathString);
		if (xml.equals(""))
			return null;

		Document doc = Utilities.stringToDom(xml);
		if (doc == null)
			return null;
		PackageContent instance = new PackageContent(session, path);
		instance.packageContentDom = doc;
		return instance;
	}

	/**
	 * Matches when fullName equals the name and the tag is one of the five field kinds; otherwise
	 * it searches child elements depth-first, so a match at any depth counts.
	 */
	private boolean isValidFieldFullName(Element element, String FieldFullName) {
		String fullName = element.getAttribute("fullName");
		if (fullName.equals(FieldFullName)) {
			String type = element.getTagName();
			if (type.equals("queryItem") || type.equals("calculation")
					|| type.equals("measure") || type.equals("hierarchy")
					|| type.equals("level"))
				return true;
		}
		if (element.hasChildNodes()) {
			NodeList children = element.getChildNodes();
			int n = children.getLength();
			for (int i = 0; i < n; i++) {
				if (!(children.item(i) instanceof Element))
					continue; // text or comment between elements
				Element child = (Element) children.item(i);
				if (isValidFieldFullName(child, FieldFullName))
					return true;
			}
		}
		return false;
	}

	/**
	 * Builds the same key as getParameterSpecification but only looks it up, so a miss yields null
	 * and nothing is created or saved.
	 */
	public ParamterSpecifiaction getCachedParameterSpecification(
			List<String> selectedFields, List<String> selectedFilters) {
		// Cache key: "$" + sorted fields + "$" + sorted filters + "$", each item followed by "#"
		String key = "$";
		List<String> itemsList = new ArrayList<String>();
		itemsList.addAll(selectedFields);
		Collections.sort(itemsList);
		for (String field : itemsList) {
			key = key + field;
			key = key + "#";
		}
		key = key + "$";
		itemsList.clear();
		itemsList.addAll(selectedFilters);
		Collections.sort(itemsList);
		for (String filter : itemsList) {
			key = key + filter;
			key = key + "#";
		}
		key = key + "$";
		if (paramtersSpecifications.containsKey(key))
			return paramtersSpecifications.get(key);
		return null;
	}

	/**
	 * Returns the stored specification for this selection, or builds one, stores it and saves the
	 * helper's cache; a null build is neither stored nor saved.
	 */
	public ParamterSpecifiaction getParameterSpecification(
			List<String> selectedFields, List<String> selectedFilters) {
		// Sorting makes the key independent of list order, and the "$" marks keep the field part
		// apart from the filter part.
		String key = "$";
		List<String> itemsList = new ArrayList<String>();
		itemsList.addAll(selectedFields);
		Collections.sort(itemsList);
		for (String field : itemsList) {
			key = key + field;
			key = key + "#";
		}
		key = key + "$";
		itemsList.clear();
		itemsList.addAll(selectedFilters);
		Collections.sort(itemsList);
		for (String filter : itemsList) {
			key = key + filter;
			key = key + "#";
		}
		key = key + "$";

		ParamterSpecifiaction result;
		if (paramtersSpecifications.containsKey(key)) {
			result = paramtersSpecifications.get(key);
		} else {
			result = ParamterSpecifiaction
					.createPackageParameterSpecification(this, selectedFields,
							selectedFilters);
			if (result != null) {
				// Once the map already holds PARAMETER_CACHE_MAX entries, it is emptied before the
				// new entry goes in.
				if (paramtersSpecifications.size() + 1 > PARAMETER_CACHE_MAX)
					paramtersSpecifications.clear();
				paramtersSpecifications.put(key, result);
				// Writes the helper's whole session cache into the feature property right after
				// the map changes.
				getHelper().save(null);
			}
		}
		return result;
	}

	/**
	 * Rejects a null or empty list and any null name; each remaining name must match a field
	 * element somewhere in the tree.
	 */
	public boolean isValidFieldFullNames(List<String> fieldFullNames) {
		Element root = getTreeRoot();
		if (root == null || fieldFullNames == null
				|| fieldFullNames.size() < 1)
			return false;
		for (String fieldFullName : fieldFullNames) {
			if (fieldFullName == null)
				return false;

			if (!isValidFieldFullName(root, fieldFullName))
				return false;
		}
		return true;
	}

	/**
	 * Only elements with no child nodes at all can match, so an element whose only child is
	 * whitespace text is walked instead and never matches itself.
	 */
	private boolean isValidFilterFullName(Element element, String filterFullName) {
		if (!element.hasChildNodes()) {
			String fullName = element.getAttribute("fullName");
			if (fullName.equals(filterFullName)) {
				String type = element.getTagName();
				if (type.equals("filter"))
					return true;
			}
		} else {
			NodeList children = element.getChildNodes();
			int n = children.getLength();
			for (int i = 0; i < n; i++) {
				if (!(children.item(i) instanceof Element))
					continue; // text or comment between elements
				Element child = (Element) children.item(i);
				if (isValidFilterFullName(child, filterFullName))
					return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the field check, a null root, a null list or an empty list counts as valid here; only
	 * a null or unmatched name fails.
	 */
	public boolean isValidFilterFullNames(List<String> filterFullNames) {
		Element root = getTreeRoot();
		if (root == null || filterFullNames == null
				|| filterFullNames.size() < 1)
			return true;
		for (String filterFullName : filterFullNames) {
			if (filterFullName == null)
				return false;
			if (!isValidFilterFullName(root, filterFullName))
				return false;
		}
		return true;
	}

	/**
	 * Expects the wrapper written by saveInstanceToString, with the package XML as text of the
	 * first packageContentDom element. Returns null on a null session, empty input, or a tree that
	 * stringToDom cannot produce.
	 */
	public static PackageContent createInstanceFromString(Session session,
			String[] path, String xmlString) {
		if (session == null)
			return null;
		if (xmlString.equals(""))
			return null;

		PackageContent instance = new PackageContent(session, path);

		Document document = Utilities.stringToDom(xmlString);
		if (document == null)
			return null;
		Element root = document.getDocumentElement();
		Element dom = (Element) root.getElementsByTagName(PACKAGE_DOM_NODE)
				.item(0);
		String xml = dom.getTextContent();
		instance.packageContentDom = Utilities.stringToDom(xml);
		if (instance.packageContentDom == null)
			return null;
		// getElementsByTagName searches all descendants. Every stored specification is restored
		// without applying PARAMETER_CACHE_MAX.
		NodeList children = root.getElementsByTagName(PARAMETER_NODE);
		for (int i = 0; i < children.getLength(); i++) {
			Element child = (Element) children.item(i);
			Element keyNode = (Element) child.getElementsByTagName(
					PARAMETER_KEY_NODE).item(0);
			String key = keyNode.getTextContent();
			Element specification = (Element) child.getElementsByTagName(
					PARAMETER_SPECIFICATION_NODE).item(0);
			ParamterSpecifiaction parameterSpecifiaction = ParamterSpecifiaction
					.createInstanceFromString(session, specification
							.getTextContent());
			instance.paramtersSpecifications.put(key, parameterSpecifiaction);
		}
		return instance;
	}

	/**
	 * Writes the package tree and each stored specification as text inside a new document, the
	 * inverse of createInstanceFromString. Returns an empty string when no DocumentBuilder can be
	 * configured.
	 */
	public String saveInstanceToString() {
		DocumentBuilderFactory f = null;
		DocumentBuilder bld = null;
		try {
			f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setIgnoringElementContentWhitespace(true);
			f.setIgnoringComments(true);
			bld = f.newDocumentBuilder();
			Document document = bld.newDocument();
			Element root = document.createElement(PACKAGE_CONTENT_ROOT);
			Element dom = document.createElement(PACKAGE_DOM_NODE);
			dom.setTextContent(Utilities.docToString(packageContentDom));
			root.appendChild(dom);
			for (String key : paramtersSpecifications.keySet()) {
				Element paramter = document.createElement(PARAMETER_NODE);

				Element keyNode = document.createElement(PARAMETER_KEY_NODE);
				keyNode.setTextContent(key);
				paramter.appendChild(keyNode);

				Element specification = document
						.createElement(PARAMETER_SPECIFICATION_NODE);
				specification
						.setTextContent(paramtersSpecifications.get(key).saveInstanceToString());
				paramter.appendChild(specification);
				root.appendChild(paramter);
			}
			document.appendChild(root);
			return Utilities.docToString(document);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return "";
	}
}
