/*
 * Edits parameter values in three columns: the name, the storage value from the specification, and
 * an editable value from the parameters map. The specification supplies the rows and defaults. The
 * map holds the values and may hold names the specification lacks, which prepareParameterNames
 * records as invalid. setParameterSpecification and setParameters each refresh the name lists and
 * fire a data change.
 */
package com.obvezo.cognosdata.ui.swing;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class CognosParametersTable extends JTable {

	private SwingResourceProvider swingResoureceProvider;
	
	public CognosParametersTable(SwingResourceProvider swingResoureceProvider) {
		this.swingResoureceProvider = swingResoureceProvider;
		// Swing's JTable reads this property and stops editing when focus leaves, so a typed value
		// reaches setValueAt without pressing Enter.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		init();
	}
	
	private void init(){
		setModel(new AbstractTableModel() {

    		// In column 2 a missing map shows as an empty string, but a name absent from an
    		// existing map returns null.
    		public Object getValueAt(int rowIndex, int columnIndex) {
    			String name = paramterSpecifiaction.getParameterName(rowIndex);
    			if(columnIndex == 0){
    				return name;
    			}
    			if(columnIndex == 1){
    				return paramterSpecifiaction.getParameterStorage(name);
    			}
    			if(parameters == null){
    				return "";
    			}else{
    				return parameters.get(name);
    			}
    		}
    		
    		// Ignores columnIndex; isCellEditable allows only column 2, so only values from that
    		// column arrive. The map is created on first edit.
    		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    			String name = paramterSpecifiaction.getParameterName(rowIndex);
    			if(parameters == null){
    				parameters = new HashMap<String, String>();
    			}
    			parameters.put(name, (String)aValue);
    		}
    		
    		public boolean isCellEditable(int rowIndex, int columnIndex) {
    			return columnIndex == 2;
    		}

    		// With no specification there are no rows, so getValueAt is never asked for a name.
    		public int getRowCount() {
    			if(paramterSpecifiaction == null){
    				return 0;
    			}
    			return paramterSpecifiaction.getParameterCount();
    		}

    		public int getColumnCount() {
    			return 3;
    		}

    		public String getColumnName(int column) {
				String columnName = "";
				switch (column) {
					case 0: {
						columnName =  swingResoureceProvider.getString("parameters.table.name");
						break;
					}
					case 1: {
						columnName = swingResoureceProvider.getString("parameters.table.longName");
						break;
					}
					case 2: {
						columnName = swingResoureceProvider.getString("parameters.table.value");
						break;
					}
				}
				return columnName;
    		}
    	});
	}
	
	/**
	 * Refills the existing map, or a new one, with every default from the specification, dropping
	 * other entries. It neither refreshes the name lists nor fires a table event.
	 */
	public void setDefaultParameters() {
		if (paramterSpecifiaction != null) {
			if (parameters != null) {
				parameters.clear();
			} else {
				parameters = new HashMap<String, String>();
			}

			for (int i = 0; i < paramterSpecifiaction.getParameterCount(); i++) {
				String name = paramterSpecifiaction.getParameterName(i);
				String defaultValue = paramterSpecifiaction.getParameterDefaultValue(name);
				parameters.put(name, defaultValue);
			}
		}
	}

	/**
	 * The first call keeps the caller's map itself, so later edits write into it. Later calls copy
	 * the entries into the existing map, and null just empties it.
	 */
	public void setParameters(Map<String, String> parameters) {
        if(this.parameters == null){
            this.parameters = parameters;
        }else{
        	this.parameters.clear();
        	if (parameters != null) {
            	for(String name : parameters.keySet()){
	        		this.parameters.put(name, parameters.get(name));
	        	}
        	}
        }
        prepareParameterNames();
        ((AbstractTableModel) getModel()).fireTableDataChanged();
	}
	
	public Map<String, String> getParameters(){
		return parameters;
	}
	
	/**
	 * Uses the list from the last prepareParameterNames, which isn't recomputed here, so
	 * hasInvalidParameters keeps its answer until the next set call.
	 */
	public void clearInvalidParameters(){
		if(this.invalidParameterNames != null && this.invalidParameterNames.size() > 0 && parameters != null){
        	for(String invalidParameterName : invalidParameterNames){
        		parameters.remove(invalidParameterName);
        	}
		}
        
	}
	
	public boolean hasInvalidParameters(){
		return this.invalidParameterNames.size() > 0;
	}
	
	private List<String> parameterNames = new ArrayList<String>();
    /**
     * Order matters: invalid names are found by checking against the valid list built first.
     */
    private void prepareParameterNames(){
    	prepareValidParameterNames();
    	prepareInvalidParameterNames();
    }
    
    private void prepareValidParameterNames(){
		parameterNames.clear();
    	if(paramterSpecifiaction != null){
	    	int count = paramterSpecifiaction.getParameterCount();
	    	for(int i = 0; i < count; i++){
	    		parameterNames.add(paramterSpecifiaction.getParameterName(i));
	    	}
    	}
    }
    
    
    private List<String> invalidParameterNames = new ArrayList<String>();
    private void prepareInvalidParameterNames(){
    	invalidParameterNames.clear();
	    if(parameters != null){
	    	for(String name : parameters.keySet()){
	    		// For example, if the specification has a and b and the map has a and c, then c is
	    		// invalid.
	    		if(!parameterNames.contains(name)){
	    			invalidParameterNames.add(name);
	    		}
	    	}
	    }
    }
	
	private Map<String, String> parameters;

	private ParamterSpecifiaction paramterSpecifiaction;

	/**
	 * Without a map, every default is loaded. With a map, only names missing from it get defaults
	 * and existing values stay. For example, a map {a=1} with specification a, b becomes {a=1,
	 * b=default of b}.
	 */
	public void setParameterSpecification(ParamterSpecifiaction paramterSpecifiaction ){
		this.paramterSpecifiaction = paramterSpecifiaction;
		if(parameters == null){
			setDefaultParameters();
		}else{
			if(paramterSpecifiaction != null){
				int nums = paramterSpecifiaction.getParameterCount();
				for(int i = 0; i < nums; i++){
					String name = paramterSpecifiaction.getParameterName(i);
					if(!parameters.keySet().contains(name)){
						String defaultValue = paramterSpecifiaction.getParameterDefaultValue(i);
						parameters.put(name, defaultValue);
					}
				}
			}
		}
		prepareParameterNames();
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}
	
	public ParamterSpecifiaction getParamterSpecifiaction() {
		return paramterSpecifiaction;
	}
}
