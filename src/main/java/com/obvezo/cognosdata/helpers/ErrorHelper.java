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

/**
 * ErrorHelper is for parsing error messages sent by the cognos server
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme SPSS Products: Modeler Common\r\n\r\n\u00A9 Copyright Acme Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class ErrorHelper {

	private static String ERROR_TAG = "Error";
	private static String ID_ATTRIBUTE = "id";
	private static String PARAMETER_NODE = "Param";

	/**
	 * Use the <tt>errorContent</tt> a string to retreive a proper error
	 * message. The error message contents variable field such as field name.
	 * This methods will parse these parameters such as field names out and
	 * combine them together with the error message template.
	 *
	 * @param resourceProvider
	 *            the resource provider to retrieve the error message from the
	 *            bundle
	 * @param errorContent
	 *            the raw content from server an xml string
	 * @return the full error message details
	 */
	public static String getErrorMessage(ResourceProvider resourceProvider,
			String errorContent) {
		// load the error content as a xml document
		Document errorDom = Utilities.stringToDom(errorContent);

		// If the content does not parse into a document, the raw content is returned unchanged as
		// the message.
		String details = errorContent;
		if (errorDom != null) {
			// extract the error-id
			Element root = errorDom.getDocumentElement();
			String errorId = root.getAttribute(ID_ATTRIBUTE);

			// extract the field names in the error message
			NodeList children = root.getElementsByTagName(PARAMETER_NODE);
			// Param elements are collected in document order at any depth under the root. The i-th
			// one fills placeholder {i}, so with template "Field {0} not in {1}" and params "age",
			// "t1" the result is "Field age not in t1".
			List<String> parameters = new ArrayList<String>();
			for (int i = 0; i < children.getLength(); ++i) {
				// get the 'param' from children
				Element child = (Element) children.item(i);

				// store as parameters
				parameters.add(child.getTextContent());
			}

			// get the error message template by the error id
			details = getBundleMessage(resourceProvider, errorId);
			// An empty template means there is no usable message for this id. Placeholders with no
			// matching parameter are left in the text. quoteReplacement keeps '$' and '\' in a
			// parameter literal.
			if (details.isEmpty())
				return errorContent; // no message for this id: the raw error content
			// combine the parameters and the error template
			for (int j = 0; j < parameters.size(); j++) {
				// pattern matching the placeholder {j}
				String arg = "\\{" + j + "\\}";
				// replace all the {number} to the parameters
				details = details.replaceAll(arg,
						Matcher.quoteReplacement(parameters.get(j)));
			}
		}

		return details;
	}

	/**
	 * Use the <tt>resourceKey</tt> a string to retove a corresponding string to
	 * retrieve the corresponding message string in the bundle
	 *
	 * @param resoureceProvider
	 *            the resource provider to retrieve the error message
	 * @param resourceKey
	 *            the id to the error message
	 * @return the message string
	 */
	private static String getBundleMessage(ResourceProvider resoureceProvider,
			String resourceKey) {
		// Bundle keys are the error id plus ".LABEL". A null from the provider becomes an empty
		// string, which the caller treats as "no message".
		String message = resoureceProvider.getString(resourceKey + ".LABEL");

		if (message == null) {
			return "";
		}

		return message;
	}

}
