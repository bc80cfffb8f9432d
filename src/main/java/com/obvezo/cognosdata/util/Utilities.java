package com.obvezo.cognosdata.util;

import javax.xml.XMLConstants;

/**
 * Static helpers for strings, XML and '/'-separated path strings.
 */
@Copyright(""

		+ "\r\n"

		+ "\r\n"

		+ "Licensed Materials - Property of Contoso\r\n"

		+ "\r\n"

		+ "Contoso Analytics Products: Modeler Common\r\n"

		+ "\r\n"

		+ "© Copyright Contoso Ltd. 1994, 2011\r\n"

		+ "\r\n"

		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"

		+ "Schedule Contract with Contoso Ltd.\r\n"

		+ "\r\n"

)
public class Utilities {
    /**
     * 
     * Checks to see if the string is null or is the empty string '""'
     * 
     * @param string
     *            string to check
     * @return true if the string is null or the empty string otherwise false
     * 
     */

    public static boolean isEmptyString(String string) {

        // The identity check only skips equals for the shared instance. Any other "" still counts
        // as empty.
        return (string==null) || string==NON_NULL_EMPTY_STRING || string.equals(NON_NULL_EMPTY_STRING);

    }

    /**
     * 
     * Gets the non-null version of the string. This method makes no guarantee
     * that the returned string is the same instance of the string passed in as
     * an argument so always call this method to get the string.
     * 
     * @param string
     *            the string
     * @return Always returns a non-null string. This may be equal to
     *         NON_NULL_EMPTY_STRING;
     * 
     */

    public static String getNonNullString(String string) {

        // check to see if the string is null or empty

        if (isEmptyString(string)) {

            // return our special instance of null string

            return NON_NULL_EMPTY_STRING;

        }

        // return the string passed in

        return string;

    }

    /**
     * 
     * Gets the null version of the string. This method makes no guarantee that
     * the returned string is the same instance of the string passed in as an
     * argument so always call this method to get the string.
     * 
     * @param string
     *            the string
     * @return null if string is null or equal to NON_NULL_EMPTY_STRING,
     *         otherwise the string itself
     * 
     */

    public static String getNullString(String string) {

        // check to see if the string is null or empty

        if (isEmptyString(string)) {

            // return null

            return null;

        }

        // return the string passed in

        return string;

    }

    /**
     * 
     * Parses the string version of an XML document into a DOM tree.
     * 
     * @param xmlString
     *            the string version of the XML document
     * @return the parsed DOM document, or null if parsing failed
     * 
     */

    public static org.w3c.dom.Document stringToDom(String xmlString) {

        try {

            // create a new document builder factory

            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", ClassLoader.getSystemClassLoader());
            // These limit which protocols may fetch external DTDs and schemas while parsing.
            f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            f.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            f.setNamespaceAware(true);
            f.setIgnoringElementContentWhitespace(true);
            f.setIgnoringComments(true);

            // parse the XML

            javax.xml.parsers.DocumentBuilder bld = f.newDocumentBuilder();
            org.xml.sax.InputSource source = new org.xml.sax.InputSource(new java.io.StringReader(xmlString));
            org.w3c.dom.Document dom = bld.parse(source);

            // return the dom

            return dom;

        }

        catch (Exception e) {

            // Every failure, including a null xmlString, is printed and turned into a null result.
            e.printStackTrace();

        }

        // return null because something went wrong

        return null;

    }

    /**
     * 
     * Converts the DOM tree into XML representation.
     * 
     * @param doc
     *            the XML DOM document
     * @return the XML string version of the DOM document, or an empty string
     *         if the conversion failed
     * 
     */

    public static String docToString(org.w3c.dom.Document doc) {

        try {

            javax.xml.transform.dom.DOMSource domSource = new javax.xml.transform.dom.DOMSource(doc);
            java.io.StringWriter writer = new java.io.StringWriter();
            javax.xml.transform.stream.StreamResult result = new javax.xml.transform.stream.StreamResult(writer);
            javax.xml.transform.TransformerFactory tf = javax.xml.transform.TransformerFactory.newInstance();
            tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            // A transformer made without a stylesheet copies the DOM unchanged into the writer.
            javax.xml.transform.Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();

        }

        catch (javax.xml.transform.TransformerException ex) {

            ex.printStackTrace();

        }

        return "";

    }

    public static final String encoding = "UTF-8";

    public static String NON_NULL_EMPTY_STRING = "";

    /**
     * Converts a Boolean to a String
     * 
     * @param bool
     *            the boolean
     * @return Returns the string representation of the boolean value.
     */

    public static String booleanToString(boolean bool) {

        return bool ? trueValue : falseValue;
    }

    /**
     * Returns the boolean for the string
     * 
     * @param string
     *            the boolean value string
     * @return true if the string is "true", otherwise false.
     */

    public static boolean stringToBoolean(String string) {

        // The match is case-sensitive, so "TRUE" gives false, and a null string throws.
        return string.equals(trueValue);
    }

    public static String trueValue = "true";

    public static String falseValue = "false";

    public static String CREDENTIAL_ROOT = "root";

    public static final String PATH_SEPERATER = "/";

    public static final String PATH_SEPERATER_PATTERN = "/";

    public static final char PATH_SEPERATER_CHAR = '/';

    public static final char PATH_SINGLE_QUOTER = '\'';

    public static final char PATH_DOUBLE_QUOTER = '\"';

    /**
     * Splits a path string into its names. Names are separated by '/' and may
     * be enclosed in single or double quotes to contain a '/'.
     * 
     * @param pathString
     *            the path string
     * @return the path names, or an empty array if the string is null, empty
     *         or malformed
     */

    public static String[] pathStringToPath(String pathString) {

        // Splits on '/', skipping leading and repeated separators, so "//a//b" gives {"a","b"}. A
        // name that starts with a quote runs to the matching quote and may hold '/'. For example,
        // "/a/'b/c'/d" gives {"a","b/c","d"}.
        if (pathString == null || pathString.equals("")) {

            return new String[0];

        }

        java.util.List<String> paths = new java.util.ArrayList<String>();
        int end;
        int i = 0;

        while (i < pathString.length()) {

            for (; i < pathString.length(); i++) {

                if (pathString.charAt(i) != PATH_SEPERATER_CHAR) {

                    break;

                }

            }

            if (i >= pathString.length()) {

                break;

            }

            int start = i;

            // process next path name

            if (pathString.charAt(i) == PATH_SINGLE_QUOTER) {

                start = i + 1;

                i = pathString.indexOf(PATH_SINGLE_QUOTER, start);

                // An unclosed quote makes the whole path malformed.
                if (i < 0) {

                    return new String[0];

                }

                end = i;

                i++;

            }

            else if (pathString.charAt(i) == PATH_DOUBLE_QUOTER) {

                start = i + 1;

                i = pathString.indexOf(PATH_DOUBLE_QUOTER, start);

                if (i < 0) {

                    return new String[0];

                }

                end = i;

                i++;

            }

            else {

                i = pathString.indexOf(PATH_SEPERATER_CHAR, start);

                if (i < 0) {

                    i = pathString.length();

                }

                end = i;

            }

            paths.add(pathString.substring(start, end));

            if (i >= pathString.length()) {

                break;

            }

            // After a closing quote, the next character must be a separator. "'a'b" is malformed
            // and gives an empty array.
            if (pathString.charAt(i) != PATH_SEPERATER_CHAR) {

                return new String[0];

            }

        }

        String [] result = new String[paths.size()];

        for (i = 0; i < result.length; i++) {

            result[i] = paths.get(i);

        }

        return result;

    }

    /**
     * convert a path to a path string
     * 
     * @param path
     *            the path names
     * @return the path string
     * 
     */

    public static String pathToPathString(String[] path) {

        return pathToPathString(path, 0);

    }

    /**
     * convert a path to a path string
     * 
     * @param path
     *            the path names
     * @param  start
     *            the index of the first name to include
     * @return the path string
     * 
     */

    public static String pathToPathString(String[] path, int start) {

        return pathToPathString(path, start, path.length);

    }

    /**
     * convert a single name to its path string form, quoting it if needed
     * 
     * @param name
     *            the name to convert
     * @return the name as it appears in a path string
     * 
     */
    public static String nameToPathString(String name) {

    	// Quotes only when needed, so "a/b" becomes "\"a/b\"" and "'x" becomes "\"'x\"". A name
    	// starting with one quote kind is wrapped in the other. A null name throws.
    	String newName = null;
  	
    	if (name.isEmpty())
    		return "" + PATH_DOUBLE_QUOTER + PATH_DOUBLE_QUOTER; // an empty name is quoted
    	if (name.charAt(0) == PATH_SINGLE_QUOTER)
    		newName = PATH_DOUBLE_QUOTER + name + PATH_DOUBLE_QUOTER; 
    	else if (name.charAt(0) == PATH_DOUBLE_QUOTER)
    		newName = PATH_SINGLE_QUOTER + name + PATH_SINGLE_QUOTER;
    	else if (name.contains(String.valueOf(PATH_SEPERATER_CHAR)))
    	{
    		if (name.contains(String.valueOf(PATH_DOUBLE_QUOTER)))
        		newName = PATH_SINGLE_QUOTER + name + PATH_SINGLE_QUOTER;
    		else
    			newName = PATH_DOUBLE_QUOTER + name + PATH_DOUBLE_QUOTER;
    	}
    	else 
    		newName = name;
    	
    	return newName;
    }
    
    /**
     * convert a path to a path string
     * 
     * @param path
     *            the path names
     * @param  start
     *            the index of the first name to include
     * @param  end
     *            the index after the last name to include
     * @return the path string
     * 
     */
    
    public static String pathToPathString(String[] path, int start, int end) {

        String result = "";

        for (int i = start; i < end; i++) {

            // Every name gets a leading '/', so {"a","b/c"} gives "/a/\"b/c\"" and an empty range
            // gives "".
            result += PATH_SEPERATER + Utilities.nameToPathString(path[i]);

        }

        return result;

    }

    /**
     * Check if two paths are identical
     * 
     * @param path1
     *            first path
     * @param path2
     *            second path
     * @return true if two paths are identical
     * 
     */

    public static boolean isIdenticalPath(String[] path1, String[] path2) {

        // A null element in path1 throws in equals.
        if (path1.length != path2.length) {

            return false;

        }

        int i = 0;

        for (int n=path1.length; i < n; i++) {

            if (!path1[i].equals(path2[i])) {

                return false;

            }

        }

        return true;

    }

    /**
     * Check if two paths are identical
     * 
     * @param pathString1
     *            path string 1
     * @param pathString2
     *            path string 2
     * @return true if two paths are identical
     * 
     */

    public static boolean isIdenticalPathString(String pathString1, String pathString2) {

        // Two malformed strings both parse to empty arrays and therefore compare as identical.
        String[] path1 = pathStringToPath(pathString1);
        String[] path2 = pathStringToPath(pathString2);
        return isIdenticalPath(path1, path2);

    }

    /**
     * combine two paths into one
     * 
     * @param first
     *            the first part
     * @param last
     *            the last part
     * @return the combined path
     * 
     */

    public static String[] combinePath(String[] first, String[] last) {

        int i;

        String[] path = new String[first.length + last.length];

        int j = 0;

        for (i = 0; i < first.length; i++) {

            path[j++] = first[i];

        }

        for (i = 0; i < last.length; i++) {

            path[j++] = last[i];

        }

        return path;

    }

    /**
     * combine two path string into one
     * 
     * @param first
     *            the first part
     * @param last
     *            the last part
     * @return the combined path string
     * 
     */

    public static String combinePathString(String first, String last) {

        // Both parts are parsed and then rejoined, which normalises the result. ("", "x") gives
        // "/x", ("/a", "b") gives "/a/b", and a malformed part contributes nothing.
        return pathToPathString(combinePath(pathStringToPath(first), pathStringToPath(last)));

    }

	/**
	 * Quickly check to see if string could represent a valid path. 
	 * Return true if it tokenizes to more than 1 token
	 * 
	 * @param pathString
	 *            path string to test
	 * @return true if pathString could be a valid path string, false otherwise
	 */
	public static boolean quickCheckPath(String pathString) {
		if (pathString == null)
			return false;

		// "/a" gives false, while "/a/b" gives true.
		return pathStringToPath(pathString).length > 1;
	}

}
