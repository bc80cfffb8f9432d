/*
 * Shows a package with the root visible and allows several disjoint selections. It caches only
 * query items, calculations, measures, hierarchies, levels and filters, keyed by their fullName
 * attribute rather than by the built path.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.tree.TreeSelectionModel;

public class CognosPackageTree extends CognosObjectTree{
	  
    public CognosPackageTree(SwingResourceProvider swingSourceProvider) {
    	super(swingSourceProvider);
    }
    
    
    public void initTree(){
    	getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);		
        setRootVisible(true); 
    }
	/**
	 * Other types return null, so getTreeNodeByFullName can't find them. A listed type with no
	 * fullName attribute also returns null and is skipped.
	 */
	String constructFullName(String searchParent, CognosObject cognosObject){
		String type = cognosObject.getType();
		if ((type.equals(CognosObject.QUERY_ITEM))
				|| (type.equals(CognosObject.CALCULATION))
				|| (type.equals(CognosObject.MEASURE))
				|| (type.equals(CognosObject.HIERARCHY))
				|| (type.equals(CognosObject.LEVEL))
				|| (type.equals(CognosObject.FILTER))) {
			return cognosObject.getFullName();
		} else {
			return null;
		}

	}
}
