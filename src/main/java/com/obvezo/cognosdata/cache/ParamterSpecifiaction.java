/*
 * Wraps an XML parameter specification and indexes each "parameter" element by its name attribute.
 * Instances come only from the three static factories. Two factories get the XML from the Cognos
 * interactor, one for a report and one for a package. The third parses a string that
 * saveInstanceToString produced earlier. The constructor fills the ordered name list and the
 * name-to-element map once, and the accessors then read from these by index or by name.
 */
package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp\r\n\r\n")
public class ParamterSpecifiaction {
	private final static String PARAMETERS_NODE = "Paramters";
	private final static String PARAMETERS_CONT_ATTRIBUTE = "count";
	private final static String PARAMETER_NODE = "parameter";
	private final static String PARAMETER_NAME_ATTRIBUTE = "name";
	private final static String PARAMETER_STORAGE_ATTRIBUTE = "storage";
	
	/**
	 * Parsed specification; all lookups start from its root, and saveInstanceToString serializes
	 * it.
	 */
	private Document paramterSpecifiaction;
	/**
	 * Names in document order, so index i matches the i-th parameter element; a repeated name is
	 * added once per element.
	 */
	private List<String> names = new ArrayList<String>();
	/**
	 * For a repeated name the later element replaces the earlier one, so different indexes can
	 * then reach the same element.
	 */
	private Map<String,Element> map = new HashMap<String,Element>();
	
	public Element getTreeRoot() {
		return this.paramterSpecifiaction.getDocumentElement();
	}
	
	public int getParameterCount(){
		return this.names.size();
	}
	/**
	 * Valid indexes run from zero to getParameterCount() minus one; others make the List throw.
	 */
	public String getParameterName(int index){
		return this.names.get(index);
	}
	/**
	 * Gives null for a name that is not in the specification.
	 */
	private Element getParameter(String name){
		return this.map.get(name);
	}
	private Element getParameter(int index){
		return getParameter(getParameterName(index));
	}
	public String getParamterStorage(int index){
		return getParameterStorage(getParameter(index));
	}
	public String getParameterStorage(String name){
		return getParameterStorage(getParameter(name));
	}
	public String getParameterDefaultValue(int index){
		return getParameterDefaultValue(getParameter(index));
	}
	public String getParameterDefaultValue(String name){
		return getParameterDefaultValue(getParameter(name));
	}
	
	/**
	 * By the DOM contract, a missing attribute yields an empty string rather than null.
	 */
	private static String getParameterName(Element parameter){
		return parameter.getAttribute(PARAMETER_NAME_ATTRIBUTE);
	}
	private static String getParameterStorage(Element parameter){
		return parameter.getAttribute(PARAMETER_STORAGE_ATTRIBUTE);
	}
	// Default values are not read from the specification
	private static String getParameterDefaultValue(Element parameter){
		String parameterDefaultValue = null;
		return Utilities.getNonNullString(parameterDefaultValue);
	}
	
	/**
	 * getElementsByTagName searches all descendants, so parameter elements are collected at any
	 * depth below the root, in document order.
	 */
	private ParamterSpecifiaction(Document doc){
		super();
		this.paramterSpecifiaction = doc;

		Element root = getTreeRoot();
		NodeList paramters = root.getElementsByTagName(PARAMETER_NODE);
		for (int i = 0; i < paramters.getLength(); i++) {
			Element parameter = (Element)paramters.item(i);
			String name = getParameterName(parameter);
			this.names.add(name);
			this.map.put(name,parameter);
		}
	}
	/**
	 * Valid when the list size equals the number of parameter elements and every entry's name is a
	 * specification name. With spec a,b: [a,b] passes, [a] fails on count, [a,c] fails on name.
	 * With no parameter elements, only an empty list is valid.
	 */
	public boolean isValidParameters(List<Structure> paramters){
		boolean result = false;
		
		Element root = getTreeRoot();
		NodeList paramterSpecifications = root.getElementsByTagName(PARAMETER_NODE);
		int specificationCount = paramterSpecifications.getLength();

		if (specificationCount == 0) {
			result = (paramters.size() == 0);
		} else {
			int parameterCount = paramters.size();
			if (specificationCount == parameterCount) {
				result = true;
				for (Structure parameter : paramters) {
					String name = ParameterHelper.getName(parameter);
					if (!this.names.contains(name)) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Converts both path arrays to simple paths and asks the session's interactor for the report's
	 * parameter XML with the session credential. Returns null without a session, on an empty
	 * response, or when parsing gives no document.
	 */
	public static ParamterSpecifiaction createReportParameterSpecification(Session session,
		String[] directory, String[] name) {	
		
		if (session == null) {return null;}
		
		String directoryString = CognosObject.searchPathToSimplePath(
				Utilities.pathToPathString(directory));
		String nameString = CognosObject.searchPathToSimplePath(
				Utilities.pathToPathString(name));
		
		String xml = session.getCognosInteractor().getReportParameters(session.getCredential(),
				directoryString, nameString);
		if (xml.equals("")) {return null;}
		final Document doc = Utilities.stringToDom(xml);
		if (doc == null) {return null;}
		
		return new ParamterSpecifiaction(doc);
	}
	
	/**
	 * Passes the chosen fields and filters on to the package query. Returns null if any argument
	 * is null, the response is empty, or parsing fails.
	 */
	public static ParamterSpecifiaction createPackageParameterSpecification(
		PackageContent packageContent, List<String> selectedFields, 
		List<String> selectedFilter) {
		
		if (packageContent == null || selectedFields == null 
			|| selectedFilter == null) {return null;}
		
		String pathString = CognosObject.searchPathToSimplePath(
			Utilities.pathToPathString(packageContent.getPath()));

		String xml= packageContent.getCognosInteractor().getPackageParameters(
			packageContent.getCredential(), pathString, selectedFields, selectedFilter);
		if (xml.equals("")) {return null;}
		final Document doc = Utilities.stringToDom(xml);
		if (doc == null) {return null;}
		
		return new ParamterSpecifiaction(doc);
	}
	/**
	 * The session is only checked for null and is otherwise unused.
	 */
	public static ParamterSpecifiaction createInstanceFromString(Session session,
			String xmlString){
		if (session == null) {return null;}
		
		if (Utilities.isEmptyString(xmlString)) {return null;}
		Document dom = Utilities.stringToDom(xmlString);
		if (dom == null) {return null;}
		return new ParamterSpecifiaction(dom);
	}
	public String saveInstanceToString(){
		return Utilities.docToString(this.paramterSpecifiaction);
	}
}
