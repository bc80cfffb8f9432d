package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.ResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n\r\n" +
		"Licensed Materials - Property of Northwind\r\n\r\n" +
		"Northwind SPSS Products: Modeler Common\r\n\r\n" +
		"© Copyright Northwind Inc. 1994, 2011\r\n\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Northwind Inc.\r\n\r\n") 
public class ErrorHelper {

	private static String ERROR_TAG = "Error";
	private static String ID_ATTRIBUTE = "id";
	private static String PARAMETER_NODE = "Param";

	public static String getErrorMessage(ResourceProvider resourceProvider,
			String errorContent) {
		Document errorDom = Utilities.stringToDom((String) errorContent);
		String details = errorContent;// default to the error content.
		if (errorDom != null) {
			Element root = errorDom.getDocumentElement();
			String errorId = root.getAttribute(ID_ATTRIBUTE);
			NodeList children = root.getElementsByTagName(PARAMETER_NODE);
			List<String> parameters = new ArrayList<String>();
			for (int i = 0; i < children.getLength(); i++) {
				Element child = (Element) children.item(i);
				parameters.add(child.getTextContent());
			}

			details = getBundleMessage(resourceProvider, errorId);
			for (int j = 0; j < parameters.size(); j++) {
				String arg = "\\{" + j + "\\}";
				details = details.replaceAll(arg,
						Matcher.quoteReplacement(parameters.get(j)));
			}
		}
		return details;
	}

	private static String getBundleMessage(ResourceProvider resoureceProvider,
			String resourceKey) {
		String message = resoureceProvider.getString(resourceKey + ".LABEL");
		if (message == null) {
			return "";
		}
		return message;
	}
}
