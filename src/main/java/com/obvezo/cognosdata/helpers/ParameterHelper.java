package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ParameterHelper handles the parameter attributes which includes the
 * parameter name and the parameter value
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme SPSS Products: Modeler Common\r\n\r\n\u00A9 Copyright Acme Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class ParameterHelper {

	/** the tag name for a parameter */
	private static final String PARAMETER_TAG = "Parameter";

	/** a data type stores the parameter name and data */
	private static final DefaultStructureDefinition PARAMTER_TYPE_DEFINE = new DefaultStructureDefinition(
			PARAMETER_TAG);

	/** the parameter name attribute */
	private static final String NAME_ATTRIBUTE = "name";
	/** the parameter value attribute */
	private static final String VALUE_ATTRIBUTE = "value";

	// initiate the parameter data type
	static {
		// Attribute order matters: createParameter passes its values positionally, name first,
		// then value.
		PARAMTER_TYPE_DEFINE.addAttribute(new StringProperty(NAME_ATTRIBUTE));
		PARAMTER_TYPE_DEFINE.addAttribute(new StringProperty(VALUE_ATTRIBUTE));
	}

	/**
	 * Retreive the attribute <tt>name</tt> from the parameter data structure.
	 *
	 * @param parameter
	 *            a data type to save the parameter data
	 * @return the parameter property name
	 */
	public static String getName(Structure parameter) {
		// The stored attribute must be a String, or the cast throws ClassCastException.
		return Utilities
				.getNonNullString((String) parameter.getAttributeValue(NAME_ATTRIBUTE));
	}

	/**
	 * Retrieve the attribute <tt>value</tt> from the parameter data structure.
	 *
	 * @param parameter
	 *            a data type to save the parameter data
	 * @return retrieve the value of the parameter
	 */
	public static String getValue(Structure parameter) {
		return Utilities
				.getNonNullString((String) parameter.getAttributeValue(VALUE_ATTRIBUTE));
	}

	/**
	 * Create a parameter data structure.
	 *
	 * @param name
	 *            the parameter <code>name</code>
	 * @param value
	 *            the parameter <code>value</code>
	 * @return a Parameter data structure
	 */
	private static Structure createParameter(String name, String value) {
		return new DefaultStructure(PARAMTER_TYPE_DEFINE,
				new Object[] { Utilities.getNonNullString(name),
						Utilities.getNonNullString(value) });
	}

	/**
	 * Comparing of two lists of parameter data structure are identical.
	 *
	 * @param parameters1
	 *            a list of parameter data structure to compare with parameters2
	 * @param parameters2
	 *            a list of parameter data structure to compare with parameters1
	 * @return <code>true</code> if identical else <code>false</code>
	 */
	public static boolean isIdenticalParameters(List<Structure> parameters1,
			List<Structure> parameters2) {
		// The comparison is positional: the same parameters in a different order count as not
		// identical. A null element matches only a null element at the same index.
		if (parameters1 == null && parameters2 == null) {
			return true;
		}

		if (parameters1 == null || parameters2 == null) {
			return false;
		}

		if (parameters1.size() != parameters2.size()) {
			return false;
		}

		// scan all parameters to see if there is any difference between these
		// two parameter lists
		for (int i = 0; i < parameters1.size(); i++) {
			Structure parameter1 = parameters1.get(i);
			Structure parameter2 = parameters2.get(i);

			if (parameter1 == null && parameter2 == null) {
				continue;
			}

			if (parameter1 == null || parameter2 == null) {
				return false;
			}

			// compare the parameter name
			String name1 = ParameterHelper.getName(parameter1);
			String name2 = ParameterHelper.getName(parameter2);
			if (!name1.equals(name2)) {
				return false;
			}

			// compare the paramter value
			String value1 = ParameterHelper.getValue(parameter1);
			String value2 = ParameterHelper.getValue(parameter2);
			if (!value1.equals(value2)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Map the list of parameter into an hash map where the map key is the
	 * parameter name, map value is the parameter value.
	 *
	 * @param parameters
	 *            a list of parameter data structure to where the map got mapping
	 *            from
	 * @return the map of the list of parameters
	 */
	public static Map<String, String> convertToMap(List<Structure> parameters) {
		Map<String, String> map = new HashMap<String, String>();

		// A null list throws NullPointerException. Null elements are skipped. A later parameter
		// with a duplicate name overwrites the earlier value.
		for (Structure parameter : parameters) {
			if (parameter == null) {
				continue;
			}

			String name = getName(parameter);
			String value = getValue(parameter);

			map.put(name, value);
		}

		return map;
	}

	/**
	 * Create a list of parameter data structure from the <tt>map</tt>. Map keys
	 * are names for created parameters, map values are values of created
	 * parameter;
	 *
	 * @param parametersMap
	 *            a map where the parameters got mapping from
	 * @return a list of parameters
	 */
	public static List<Structure> createParameters(
			Map<String, String> parametersMap) {
		if (parametersMap == null) {
			return null;
		}

		List<Structure> parameters = new ArrayList<Structure>();

		// The output follows the map's iteration order, which is unspecified for a HashMap.
		// isIdenticalParameters compares positionally, so comparing lists built here depends on
		// that order.
		for (String name : parametersMap.keySet()) {
			String value = parametersMap.get(name);
			parameters.add(createParameter(name, value));
		}

		return parameters;
	}

	/**
	 * Create a list of parameter data structure from list of <tt>names</tt> and
	 * <tt>values</tt>
	 *
	 * @param names
	 *            names for created parameters
	 * @param values
	 *            values for created parameters
	 * @return a list of parameter data structure
	 */
	public static List<Structure> createParameters(List<String> names,
			List<String> values) {
		// Returns null, not an empty list, when either list is null or the sizes differ. Two empty
		// lists give an empty list.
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

	/**
	 * Validate a list of parameters.
	 *
	 * @param parameters
	 *            a list of parameter data structure to be validate
	 * @return <code>true</code> if the <tt>parameters</tt> is valid else <code>false</code>
	 */
	public static boolean quickCheckParameters(List<Structure> parameters) {
		// Only null-ness is checked; names and values are not inspected.
		if (isNullParameters(parameters)) {
			return false;
		}

		return true;
	}

	/**
	 * Check if a list of parameters is <code>null</code> or contains a
	 * <code>null</code> parameter.
	 *
	 * @param parameters
	 *            the list of parameters to be checked
	 * @return <code>true</code> if the <tt>parameters</tt>
	 *         is <tt>null</tt> or contains <tt>null</tt> else <code>false</code>
	 */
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
