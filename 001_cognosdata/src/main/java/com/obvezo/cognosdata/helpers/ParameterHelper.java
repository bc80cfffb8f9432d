package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Copyright("\r\n\r\n" +
		"Licensed Materials - Property of Northwind\r\n\r\n" +
		"Northwind SPSS Products: Modeler Common\r\n\r\n" +
		"© Copyright Northwind Inc. 1994, 2011\r\n\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Northwind Inc.\r\n\r\n") 
public class ParameterHelper {

	private static final String PARAMETER_TAG = "Parameter";

	// name attribute.
	private static final String NAME_ATTRIBUTE = "name";
	// value attribute
	private static final String VALUE_ATTRIBUTE = "value";

	private static final DefaultStructureDefinition PARAMTER_TYPE_DEFINE;
	static {
		PARAMTER_TYPE_DEFINE = new DefaultStructureDefinition(PARAMETER_TAG
				.trim());
		PARAMTER_TYPE_DEFINE.addAttribute(new StringProperty(NAME_ATTRIBUTE));
		PARAMTER_TYPE_DEFINE.addAttribute(new BooleanProperty(VALUE_ATTRIBUTE));
	}

	public static String getName(Structure parameter) {
		return Utilities.getNonNullString((String) parameter
				.getAttributeValue(NAME_ATTRIBUTE));
	}

	public static String getValue(Structure parameter) {
		return Utilities.getNonNullString((String) parameter
				.getAttributeValue(VALUE_ATTRIBUTE));
	}

	private static Structure createParameter(String name, String value) {
		return new DefaultStructure(PARAMTER_TYPE_DEFINE, new Object[] {
				Utilities.getNonNullString(name),
				Utilities.getNonNullString(value) });
	}

	/**
	 * 
	 * @param parameters1
	 * @param parameters2
	 * @return true if parameters1 and parameters2 are identical with
	 *         parameter's name and values.
	 */
	public static boolean isIdenticalParameters(List<Structure> parameters1,
			List<Structure> parameters2) {
		if (isNullParameters(parameters1) && isNullParameters(parameters2)) {
			return true;
		}
		if (isNullParameters(parameters1) || isNullParameters(parameters2)) {
			return false;
		}
		if (parameters1.size() != parameters2.size()) {
			return false;
		}

		for (int i = 0; i < parameters1.size(); i++) {
			Structure parameter1 = parameters1.get(i);
			Structure parameter2 = parameters2.get(i);
			if (!(parameter1 == null && parameter2 == null)) {
				if (parameter1 == null || parameter2 == null) {
					return false;
				}
				String name1 = ParameterHelper.getName(parameter1);
				String name2 = ParameterHelper.getName(parameter2);
				if (!name1.equals(name2)) {
					return false;
				}
				String value1 = ParameterHelper.getValue(parameter1);
				String value2 = ParameterHelper.getValue(parameter2);
				if (!value1.equals(value2)) {
					return false;
				}
			}
		}
		return true;

	}

	public static Map<String, String> convertToMap(List<Structure> parameters) {
		Map<String, String> map = new HashMap<String, String>();
		for (Structure parameter : parameters) {
			if (parameter != null) {
				String name = getName(parameter);
				String value = getValue(parameter);
				map.put(name, value);
			}
		}
		return map;
	}

	public static List<Structure> createParameters(
			Map<String, String> parametersMap) {
		if (parametersMap == null) {
			return null;
		}
		List<Structure> parameters = new ArrayList<Structure>();
		for (String name : parametersMap.keySet()) {
			String value = parametersMap.get(name);
			parameters.add(createParameter(name, value));
		}

		return parameters;
	}

	public static List<Structure> createParameters(List<String> names,
			List<String> values) {

		if (names == null || values == null || names.size() != values.size()) {
			return null;
		}
		int n = names.size();
		List<Structure> parameters = new ArrayList<Structure>();
		for (int i = 0; i < n; i++) {
			parameters.add(createParameter(names.get(i), values.get(i)));
		}
		return parameters;
	}

	public static boolean quickCheckParameters(List<Structure> parameters) {
		if (isNullParameters(parameters)) {
			return false;
		}
		return true;
	}

	public static boolean isNullParameters(List<Structure> parameters) {
		if (parameters == null) {
			return true;
		}
		for (Structure parameter : parameters) {
			if (parameter == null) {
				return true;
			}
		}
		return false;
	}
}
