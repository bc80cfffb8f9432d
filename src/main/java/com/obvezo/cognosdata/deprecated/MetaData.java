/*
 * Copies a DOM element tree into MetaData nodes. Each node records the tag as its type and the
 * name and fullName attributes exactly as given, with no defaulting and no path building.
 * Recursion follows element children only, in document order.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Deprecated
@Copyright("\r\n\r\nLicensed Materials - Property of Exampleco\r\n\r\nExampleco Products: Modeler Common\r\n\r\n\u00a9 Copyright Exampleco 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Exampleco.\r\n\r\n")
public class MetaData {
    private String name;
    public String getName() { return this.name; }

    private String type;
    public String getTypeName() { return this.type; }

    private String fullName;
    public String getFullName() { return this.fullName; }

    private List<Object> children;

    private void setName(String name) {
        this.name = name;
    }

    private void setTypeName(String type) {
        this.type = type;
    }

    private void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returns null only for a null element. Text, comment and other non-element child nodes are
     * skipped.
     */
    public static MetaData createFromElement(Element element) {
        if (element == null)
            return null;

        MetaData instance = new MetaData();
        instance.setTypeName(element.getTagName());
        instance.setName(element.getAttribute("name"));
        instance.setFullName(element.getAttribute("fullName"));

        NodeList children = element.getChildNodes();
        int n = children.getLength();
        for (int i = 0; i < n; ++i) {
            if (!(children.item(i) instanceof Element))
                continue; // text or comment between elements
            Element child = (Element)children.item(i);
            MetaData childMetaData = MetaData.createFromElement(child);

            if (childMetaData != null)
                instance.children.add(childMetaData);
        }
        
        return instance;
    }

    /**
     * A node built directly starts with null name, type and fullName, and an empty children list.
     */
    public MetaData() {
        this.children = new ArrayList<Object>();
    }

    /**
     * Returns the stored list itself, so changes a caller makes affect this node.
     */
    public List<Object> getChildren() {
        return this.children;
    }
}
