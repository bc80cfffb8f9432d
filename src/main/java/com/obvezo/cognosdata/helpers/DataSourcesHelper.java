/*
 * Collects the name attribute of each element directly under the document root into an
 * alphabetically sorted list of data source names.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class DataSourcesHelper
{
	private static final String NAME_ATTRIBUTE = "name";
	
	public static List<String> getDataSourceList(Document dom)
	{
		// A null document gives null rather than an empty list.
		if(dom==null) return null;
		
		List<String> datatSources = new ArrayList<String>();
		
		Element root = dom.getDocumentElement();
		NodeList children = root.getChildNodes();
		int n = children.getLength();
		for(int i=0; i<n; ++i)
		{
			if (!(children.item(i) instanceof Element))
				continue; // text or comment between elements
			Element child = (Element)children.item(i);
			// A child element without a name attribute adds an empty string, which the sort places
			// first.
			String name = child.getAttribute(NAME_ATTRIBUTE);
			datatSources.add(name);
		}
		Collections.sort(datatSources);
		return datatSources;
	}
}
