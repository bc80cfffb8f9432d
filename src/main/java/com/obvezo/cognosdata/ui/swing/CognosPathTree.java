/*
 * Single-selection tree with the root hidden. It caches every node under its path, built from
 * names, or types when a name is null, from the root down.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.tree.TreeSelectionModel;

public class CognosPathTree extends CognosObjectTree{
	
	public CognosPathTree(SwingResourceProvider swingSourceProvider) {
		super(swingSourceProvider);
	}
	
	public void initTree(){
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	
		setRootVisible(false);
	}
	/**
	 * Returning the path unchanged means every node gets a key.
	 */
	String constructFullName(String searchParent, CognosObject cognosObject){
		return searchParent;
	}
}
