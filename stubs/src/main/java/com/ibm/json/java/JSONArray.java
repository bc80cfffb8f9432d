// Stand-in for the JSON4J library (com.ibm.json), handing its work on to org.json.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A JSON array: a list of values (Strings, Numbers, Booleans, JSONObjects, JSONArrays or null).
 */
public class JSONArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * Gives the JSON text of this array.
	 */
	public String serialize() throws IOException {
		try {
			return new org.json.JSONArray(this).toString();
		} catch (org.json.JSONException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
