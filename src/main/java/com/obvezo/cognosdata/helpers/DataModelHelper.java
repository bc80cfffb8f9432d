/*
 * Turns an XML data model into a list of field Structures, each holding a name and a storage
 * string, and reads those two values back. parseDataModel walks the Field elements under the first
 * Fields element and builds each entry through createDataModel, so both use the two-attribute
 * definition filled in the static block.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class DataModelHelper
{
	private static String FIELDS_TAG = "Fields";
	private static String FIELD_TAG = "Field";
	
	private static DefaultStructureDefinition FIELD_DEFINATION = new DefaultStructureDefinition(FIELD_TAG);
	private static final String FIELD_NAME_ATTRIBUTE = "name";
	private static final String FIELD_STORAGE_ATTRIBUTE = "storage";

	static
	{
		FIELD_DEFINATION.addAttribute(new StringProperty(FIELD_NAME_ATTRIBUTE));
		FIELD_DEFINATION.addAttribute(new StringProperty(FIELD_STORAGE_ATTRIBUTE));
	}
	
	public static String getFieldName(Structure field)
	{
		// A missing name gives an empty string instead of null; getStorage treats the storage
		// value the same way.
		return Utilities.getNonNullString((String)field.getAttributeValue(FIELD_NAME_ATTRIBUTE));
	}
	
	public static String getStorage(Structure field)
	{
		return Utilities.getNonNullString((String)field.getAttributeValue(FIELD_STORAGE_ATTRIBUTE));
	}
	
	
	/**
	 * Expects a parseable document that contains a Fields element. A Field without a name or
	 * storage attribute gives an empty string, as DOM getAttribute does. getElementsByTagName also
	 * finds Field elements nested at any depth below Fields.
	 */
	public static List<Structure> parseDataModel(String xmlString)
	{
		List<Structure> dataModel  = new ArrayList<Structure>();
		Document doc = Utilities.stringToDom(xmlString);
		Element root = doc.getDocumentElement();
		
		Element fields = (Element)root.getElementsByTagName(FIELDS_TAG).item(0);
		NodeList children = fields.getElementsByTagName(FIELD_TAG);
		int n = children.getLength();
		for(int i=0; i<n; ++i)
		{
			Element child = (Element)children.item(i);
			String name = child.getAttribute(FIELD_NAME_ATTRIBUTE);
			String storage = child.getAttribute(FIELD_STORAGE_ATTRIBUTE);
			dataModel.add(createDataModel(name, storage));
		}
		return dataModel;
	}

	public static Structure createDataModel(String name, String storage)
	{			
		// Values go in definition order, name then storage, and are stored as given, without a
		// null check.
		return new DefaultStructure(FIELD_DEFINATION, new Object[]{name, storage});	
	}
}
