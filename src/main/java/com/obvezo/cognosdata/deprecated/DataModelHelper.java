/*
 * Reads the field-name and storage string attributes from old-format field structures. It converts
 * a list of those structures, one by one, into entries built by the non-deprecated
 * DataModelHelper. A static block registers both attribute names on a field structure definition
 * when the class loads.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@Copyright("\r\n\r\nLicensed Materials - Property of Exampleco\r\n\r\nExampleco Products: Modeler Common\r\n\r\n\u00a9 Copyright Exampleco 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Exampleco.\r\n\r\n")
public class DataModelHelper {
    private static String FIELD_TAG = "field";

    private static DefaultStructureDefinition FIELD_DEFINATION =
        new DefaultStructureDefinition(FIELD_TAG);

    private static final String FIELD_NAME_ATTRIBUTE = "field_name";
    private static final String FIELD_STORAGE_ATTRIBUTE = "storage";

    static {
    	// Registers the same two attribute names that getFieldName and getStorage read.
    	StringProperty fieldNameAttr = new StringProperty(FIELD_NAME_ATTRIBUTE);
        DataModelHelper.FIELD_DEFINATION.addAttribute(fieldNameAttr);
        
    	StringProperty fieldStorageAttr = new StringProperty(FIELD_STORAGE_ATTRIBUTE);
        DataModelHelper.FIELD_DEFINATION.addAttribute(fieldStorageAttr);
    }

    /**
     * The attribute value is cast to String, so a value of any other type throws
     * ClassCastException.
     */
    public static String getFieldName(Structure field) {
        return Utilities.getNonNullString((String)field.getAttributeValue(FIELD_NAME_ATTRIBUTE));
    }

    public static String getStorage(Structure field) {
        return Utilities.getNonNullString((String)field.getAttributeValue(FIELD_STORAGE_ATTRIBUTE));
    }

    @SuppressWarnings("deprecation")
	public static List<Structure> translateToNewDataModel(List<Structure> oldDataModel) {
    	List<Structure> dataModel = new ArrayList<Structure>();
    	
    	for (Structure m : oldDataModel) {
    		String name = DataModelHelper.getFieldName(m);
    		String storage = DataModelHelper.getStorage(m);
    		
    		dataModel.add(com.obvezo.cognosdata.helpers.DataModelHelper.createDataModel(name, storage));
    	}
    	
    	return dataModel;
    }
    
    /**
     * Returns true for a null list, an empty list, or a list whose entries are all null. It
     * returns false at the first non-null entry.
     */
    public static boolean isNullOldDataModel(List<Structure> oldDataModel) {
    	if (oldDataModel == null)
    		return true;
    	
    	for (Structure m : oldDataModel) {
    		if (m != null)
    			return false;
    	}
    	
    	return true;
    }
}
