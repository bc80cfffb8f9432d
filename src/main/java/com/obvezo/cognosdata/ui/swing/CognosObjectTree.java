/*
 * Mirrors an XML element hierarchy as a JTree, with one DefaultMutableTreeNode holding a
 * CognosObject per element. setTree rebuilds the model only when a different element is passed,
 * then fills two maps between nodes and keys through the recursive cacheTreeFullNames, then calls
 * initTree for subclass setup. Subclasses choose each node's key in constructFullName, and a null
 * or empty key leaves the node out of both maps. The inner renderer shows each node's name and
 * picks an icon by its type.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class CognosObjectTree extends JTree {
	
	/**
	 * Used by the renderer to load icons by id.
	 */
	protected SwingResourceProvider swingSourceProvider;
	
	public CognosObjectTree(SwingResourceProvider swingSourceProvider) {
		this.swingSourceProvider = swingSourceProvider;
		// Starts with no model, which cacheTreeFullNames checks before walking the tree.
		setModel(null);		
		setCellRenderer(new TreeCellRenderer());
	}
	    
	private Element element;
	
	/**
	 * Null clears the model and both maps. Passing the same element instance again does nothing,
	 * so existing nodes and cached keys are kept.
	 */
	public void setTree(Element element){
		if(element == null){
    		this.element = null;
    		setModel(null);
    		cacheTreeFullNames();
    	}else{
    		if(this.element != element){
	    		this.element = element;
	    		DefaultMutableTreeNode rootNode = constructTreeNode(element);
	    		setModel(new DefaultTreeModel(rootNode));
	    		// Must follow setModel because cacheTreeFullNames reads the root from getModel().
	    		cacheTreeFullNames();
	    		// Runs only after a real tree is built, not after clearing.
	    		initTree();
    		}
    	}
	}
	
	/**
	 * Hook for subclasses to set selection mode and root visibility; it does nothing here.
	 */
	public void initTree(){
		
	}
	
	/**
	 * Builds depth first with children in document order. For example, a folder element named A
	 * holding a package element named B gives root A with one child B.
	 */
	protected DefaultMutableTreeNode constructTreeNode(Element element){
		CognosObject cognosObject = CognosObject.createCognosObjectFromElement(element);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cognosObject);		
		NodeList nodeList= element.getChildNodes();			
		for(int j = 0; j < nodeList.getLength(); j++){
            if (!(nodeList.item(j) instanceof Element))
                continue; // text or comment between elements
            Element childTreeNodeElement = (Element) nodeList.item(j);
            node.add(constructTreeNode(childTreeNodeElement));
		}		
		return node;
	}
 
	public class TreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            // first let our parent configure us
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // then configure ourself (don't configure the parent!)
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            // Every user object is a CognosObject, because constructTreeNode builds all nodes.
            CognosObject cognosObject = (CognosObject)node.getUserObject();
            
            setNodeName(cognosObject.getName());
            setNodeType(cognosObject.getType());
            
            return this;
        }

        /**
         * A null or unknown type returns early and keeps the default icon that
         * super.getTreeCellRendererComponent already set.
         */
        public void setNodeType(String type) {
            if (type == null){
                return;
            }
            String imageId = null;
            if(type.equals(CognosObject.FOLDER)){
        		imageId = "cognos_folder";
        	}else
        	if(type.equals(CognosObject.PACKAGE)){
        		imageId = "cognos_package";
        	}else
        	if(type.equals(CognosObject.NAMESPACE)){
        		imageId = "cognos_namespace";
        	}else 
        	if(type.equals(CognosObject.QUERY_SUBJECT)){
        		imageId = "cognos_query_subject";
        	}else
        	if(type.equals(CognosObject.QUERY_ITEM)){
        		imageId = "cognos_query_item";
        	}else
        	if(type.equals(CognosObject.MEASURE_DIMENSION)){
        		imageId = "cognos_measure_dimension";
        	}else
        	if(type.equals(CognosObject.REGULAR_DIMENSION)){
        		imageId = "cognos_regular_dimension";
        	}else
        	if(type.equals(CognosObject.HIERARCHY)){
        		imageId = "cognos_level_hierarchy";
        	}else
        	if(type.equals(CognosObject.LEVEL)){
        		imageId = "cognos_level";
        	}else
        	if(type.equals(CognosObject.MEASURE)){
        		imageId = "cognos_measure";
        	}else
        	if(type.equals(CognosObject.CALCULATION)){
        		imageId = "cognos_calculation";
        	}else
        	if(type.equals(CognosObject.FILTER)){
        		imageId = "cognos_filter";
        	}else
        	if(type.equals(CognosObject.REPORT)){
        		imageId = "cognos_report";
        	}
        	
            if( imageId == null){
            	return ;
            }
            ImageIcon icon = UIUtilities.createIcon(swingSourceProvider, imageId);
            setIcon(icon);
        }
        
        public void setNodeName(String name) {
            // A null name shows as empty text.
            setText((name == null) ? "" : name);
            setFont(getFont());
        }
    }
	
	/**
	 * Clearing first stops keys from a previous tree from surviving; with no model both maps stay
	 * empty.
	 */
	protected void cacheTreeFullNames() {		
		mapFullNameToTreeNode.clear();
		mapTreeNodeToFullName.clear();
		if (getModel() != null) {
			cacheTreeFullNames("", (DefaultMutableTreeNode)getModel().getRoot());			
		}
	}

	/**
	 * Returns the key under which the node is cached, or null or empty to skip it.
	 */
	abstract String constructFullName(String searchParent, CognosObject cognosObject);
	
	/**
	 * Both maps are written together, so each cached node maps to its key and back.
	 */
	private Map<String, DefaultMutableTreeNode> mapFullNameToTreeNode = new HashMap<String, DefaultMutableTreeNode>();
	private Map<DefaultMutableTreeNode, String> mapTreeNodeToFullName = new HashMap<DefaultMutableTreeNode, String>();

	public DefaultMutableTreeNode getTreeNodeByFullName(String searchName) {
		return mapFullNameToTreeNode.get(searchName);
	}
	
	public String getFullNameByTreeNode(DefaultMutableTreeNode node) {
		return mapTreeNodeToFullName.get(node);
	}
	
	/**
	 * Each node's path is its parent's path plus its name, or its type when the name is null. The
	 * path is passed down even when the node itself isn't cached. If two nodes share a key, the
	 * later one replaces the earlier one in mapFullNameToTreeNode, while both stay in
	 * mapTreeNodeToFullName.
	 */
	private void cacheTreeFullNames(String searchParent, DefaultMutableTreeNode node) {
		CognosObject cognosObject = (CognosObject)node.getUserObject();
		String name = cognosObject.getName();
		if(name == null){
			name = cognosObject.getType();
		}
		String nodeSearchParent = Utilities.combinePathString(searchParent, Utilities.nameToPathString(name));
		String nodeSearchPath = constructFullName(nodeSearchParent, cognosObject);
		if (nodeSearchPath != null && !nodeSearchPath.equals("")) {
			mapFullNameToTreeNode.put(nodeSearchPath, node);
			mapTreeNodeToFullName.put(node, nodeSearchPath);
		}
		int n = node.getChildCount();
		for (int i = 0; i < n; i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
			cacheTreeFullNames(nodeSearchParent, childNode);
		}
	}
}
