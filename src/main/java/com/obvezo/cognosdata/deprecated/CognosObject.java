/*
 * Mirrors a DOM element tree as a tree of named objects by recursing through child elements. Each
 * node keeps its tag as its type, its name attribute as its name, and a path string built from its
 * parent's path. An element with an empty name takes its tag as its name and adds nothing to the
 * path. Instances can only be made through the static factories, because the constructor and
 * setters are private.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Deprecated
@Copyright("\r\n\r\nLicensed Materials - Property of Exampleco\r\n\r\nExampleco Products: Modeler Common\r\n\r\n\u00a9 Copyright Exampleco 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Exampleco.\r\n\r\n")
public class CognosObject {
    private String name;
    public String getName() { return this.name; }

    private String type;
    public String getTypeName() { return this.type; }

    private String fullPath;
    public String getPath() { return this.fullPath; }

    private List<Object> children;

    private void setName(String name) {
        this.name = name;
    }

    private void setTypeName(String type) {
        this.type = type;
    }

    private void setPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Starts the recursion with an empty path, so the root's path holds at most its own name.
     */
    public static CognosObject createFromElement(Element root) {
        return CognosObject.createFromElement(root, new String[0]);
    }

    /**
     * Returns null only when the element is null. For example, package name="Sales" containing an
     * unnamed folder element gives a child named "folder" whose path is the same as the Sales
     * node's path.
     */
    public static CognosObject createFromElement(Element element, String[] path) {
        if (element == null)
            return null;

        String type = element.getTagName();
        String name = element.getAttribute("name");
        String[] fullPath;

        // unnamed elements take their tag name and do not extend the path
        if (Utilities.isEmptyString(name)) {
            name = type;
            fullPath = path;
        } else
            fullPath = Utilities.combinePath(path, new String[] { name });

        // The path is stored only as a string, while the array form fullPath is what gets handed
        // down to the children.
        String pathString = Utilities.pathToPathString(fullPath);

        CognosObject instance = CognosObject.create(name, type, pathString);

        NodeList children = element.getChildNodes();
        int n = children.getLength();
        for (int i = 0; i < n; ++i) {
            if (!(children.item(i) instanceof Element))
                continue; // text or comment between elements
            Element child = (Element)children.item(i);
            CognosObject childObject = CognosObject.createFromElement(child, fullPath);

            if (childObject != null)
                instance.children.add(childObject);
        }

        return instance;
    }

    public static CognosObject create(String name, String type, String fullPath) {
        CognosObject object = new CognosObject();

        object.setName(name);
        object.setTypeName(type);
        object.setPath(fullPath);

        return object;
    }

    /**
     * The constructor is private so that nodes are built only through create, which leaves the
     * children list non-null before createFromElement adds to it.
     */
    private CognosObject() {
        this.children = new ArrayList<Object>();
    }

    /**
     * Returns the stored list itself, so any change a caller makes alters this node's children.
     */
    public List<Object> getChildren() {
        return this.children;
    }

}
