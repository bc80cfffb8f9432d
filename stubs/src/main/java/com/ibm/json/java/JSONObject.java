// Stand-in for the JSON4J library (com.ibm.json), handing its work on to org.json.
package com.ibm.json.java;

import java.util.HashMap;

/**
 * A JSON object: a map of names to values; org.json renders it when its array is serialized.
 */
public class JSONObject extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;
}
