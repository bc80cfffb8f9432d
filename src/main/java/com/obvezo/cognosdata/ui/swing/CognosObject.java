/*
 * Holds the type, name and full name read from one XML element, and serves as the user object of
 * every tree node. createCognosObjectFromElement copies the element's tag name as the type and
 * copies the name and fullName attributes only when they are non-empty. The static helpers convert
 * between search paths and simple paths through Utilities. The constants are the tag names that
 * the trees compare against getType.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.util.Utilities;

import org.w3c.dom.Element;

public class CognosObject {
	
	public final static String NAME_ATTRIBUTENAME = "name";
	public final static String FULLNAME_ATTRIBUTENAME = "fullName";
	
    private String type;
    private String name;
    private String fullName;
    
    /**
     * Creates a cognos object from the element's tag name and its name and fullName attributes.
     */
	public static CognosObject createCognosObjectFromElement(Element xmlElement) {
		CognosObject cognosObject = new CognosObject();
		cognosObject.setType(xmlElement.getTagName());
		String name = xmlElement.getAttribute(NAME_ATTRIBUTENAME);
		// DOM getAttribute returns an empty string for a missing attribute, so this test leaves
		// the field null in that case; cacheTreeFullNames and setNodeName rely on that null.
		if(name != null && !name.equals("")){
			cognosObject.setName(name);
		}
		String  id = xmlElement.getAttribute(FULLNAME_ATTRIBUTENAME);
		if(id != null && !id.equals("")){
			cognosObject.setFullName(id);
		}
		return cognosObject;
	}
    
    public void setType(String type) {
    	this.type = type;
    }

    public String getType() {
        return type;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
    

    /**
     * Parses the search path with Utilities and rebuilds it, passing 1 to pathToPathString;
     * simplePathToSearchPath goes the other way.
     */
    public static String searchPathToSimplePath(String indexSearchPath) {
        return Utilities.pathToPathString(Utilities.pathStringToPath(indexSearchPath), 1);
    }

    /**
     * Combines CONTENT_NAME with the simple path through Utilities.combinePathString.
     */
    public static String simplePathToSearchPath(String simplePath) {
        return Utilities.combinePathString(CONTENT_NAME, simplePath);
    }

    /**
     * Matched with equals against getType by the tree renderer's icon choice and by
     * CognosPackageTree.constructFullName.
     */
    public static final String FOLDER = "folder";
    public static final String PACKAGE = "package";
    public static final String LIST_REPORT = "report";
    public static final String REPORT = "report";
    public static final String NAMESPACE = "namespace";
    public static final String QUERY_SUBJECT = "querySubject";
    public static final String QUERY_ITEM = "queryItem";
    public static final String FILTER = "filter";
    public static final String CALCULATION = "calculation";
    public static final String MEASURE_DIMENSION = "measureDimension";
    public static final String REGULAR_DIMENSION = "regularDimension";
    public static final String HIERARCHY = "hierarchy";
    public static final String LEVEL = "level";
    public static final String MEASURE = "measure";
    
    public static final String CONTENT_NAME = "content";
  
}
