// Stand-in for the JSON4J library (com.ibm.json), handing its work on to org.json.
package com.ibm.json.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.xml.sax.SAXException;

/**
 * Converts an XML document to its JSON rendering.
 */
public class XMLToJSONTransformer {
	private XMLToJSONTransformer() {
	}

	/**
	 * Reads UTF-8 XML from the input stream and writes its JSON text, UTF-8, to the output stream.
	 */
	public static void transform(InputStream xml, OutputStream json) throws SAXException, IOException {
		String text = new String(xml.readAllBytes(), StandardCharsets.UTF_8);
		String result;
		try {
			result = org.json.XML.toJSONObject(text).toString();
		} catch (org.json.JSONException e) {
			throw new SAXException(e.getMessage(), e);
		}
		json.write(result.getBytes(StandardCharsets.UTF_8));
		json.flush();
	}
}
