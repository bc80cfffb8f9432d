/*
 * Shows a two-column table that maps each selected source field to an editable result variable
 * name, and turns the edits into the control's value. updateTable pulls the selected field list
 * from the import peer and rebuilds the rows. Each proposed name comes from converFieldName, which
 * shortens, cleans, validates and deduplicates it. getControlValue rejects the table if any result
 * name repeats or fails validation, and otherwise formats one string per row. myFields holds the
 * rows, while vecOldName and vecNewName mirror its source and result names in the same order, so
 * all three must change together; initUIComponents must run first because it creates the vectors,
 * the model and the table.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.core.application.callback.ValidateValueRequest;
import com.obvezo.core.application.callback.ValidateValueResponse;
import com.obvezo.core.util.OSInfo;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Description: Field Table is added to show the fields in the source package
 */

public class FieldsTable extends DefaultPropertyControl implements HelpListener 
{
	private final String PACKAGE_FIELD_NAME_TITLE = "fieldstable.package_field_name";
	
	private final String RESULT_VAR_NAME_TITLE = "fieldstable.result_var_name";
	
	private final String DUP_VAR_NAME_MSG = "duplicate.varname";
	
	/**
	 * The table always shows at least this many rows; rows beyond the real fields are blank and
	 * read-only.
	 */
	private final int DEFAULT_ROW_COUNT = 40;
	
	private JTable myTable;
	
	private JScrollPane scrollpane;
	
	FieldsTableModel dataModel;
	
	/**
	 * Row data in display order; the FieldsTableModel constructor creates it, so it is null until
	 * initUIComponents builds the model.
	 */
	private ArrayList<StoreVarNames> myFields;
	
	/**
	 * Column headers, read by index in getColumnName: the source field title first, then the
	 * result name title.
	 */
	private Vector<String> titleName; 
	
	private FieldTableRender myTableRender;
	
	class StoreVarNames {
		public String oldName;
		public String newName;
		public StoreVarNames(String aOldName, String aNewName) {
			oldName = aOldName;
			newName = aNewName;
		}
	}
	
	/**
	 * Add UI Components to SWT/AWT Composite
	 *
	 */
	protected void addUIComponents() {
		
	}

	/**
	 * Initialize UI Components
	 *
	 */
	protected void initUIComponents() {		
		
		SwingResourceProvider resourceProvider = getSwingResourcesProvider();
		
		titleName = new Vector<String>();
		
		vecNewName = new Vector<String>();
		vecOldName = new Vector<String>();
		
		String fieldNameTitle = resourceProvider.getString(PACKAGE_FIELD_NAME_TITLE);
		// A missing resource string falls back to built-in English text, here and for the two
		// strings below.
		if (fieldNameTitle == null) {
			fieldNameTitle = "Cognos Package Field Name";
		}
		titleName.add(fieldNameTitle);
		
		String resultVarNameTitle = resourceProvider.getString(RESULT_VAR_NAME_TITLE);
		if (resultVarNameTitle == null) {
			resultVarNameTitle = "Statistics Field Name";
		}
			
		varNameErrMsg = resourceProvider.getString(DUP_VAR_NAME_MSG);
		
		if (varNameErrMsg == null) {
			varNameErrMsg = "Duplicate variable name.";
		}
		// Added second, so column 1's header is the result name title, even though the error
		// message is looked up in between.
		titleName.add(resultVarNameTitle);
		
		dataModel = new FieldsTableModel();
		myTable = new JTable(dataModel);
		
		myTable.setColumnSelectionAllowed(false);
		myTable.setRowSelectionAllowed(false);

		if(OSInfo.getOSType() == OSInfo.OSType.MAC) {
			myTable.setGridColor(myTable.getGridColor().darker());
		}

		myTable.setRowHeight(26);
		// This turns row and column selection back on together, so single cells can be selected
		// despite the two calls above.
		myTable.setCellSelectionEnabled(true);
		JTableHeader tableHeader = myTable.getTableHeader();
		DefaultTableCellRenderer hr = (DefaultTableCellRenderer)tableHeader.getDefaultRenderer();
		hr.setHorizontalAlignment(JTextField.LEFT);
		
        configureTable();
        myTableRender = new FieldTableRender();
        // One renderer instance paints every cell in both columns.
        myTable.setDefaultRenderer(Object.class, myTableRender);

		scrollpane = new JScrollPane(myTable);
		scrollpane.setVisible(true);
		
		scrollpane.addFocusListener(new FocusAdapter() {
			
			public void focusGained(FocusEvent e){
				
			}

			@Override
			public void focusLost(FocusEvent e) {
				
			}
		});
	}

	
	class FieldsTableModel extends AbstractTableModel{
		
		public FieldsTableModel(){
			myFields = new ArrayList<StoreVarNames>();
		}
		
		public void addRow(String oldName, String newName) {
			vecOldName.add(oldName);
			// The proposed name is computed before the row is appended, so deduplication compares
			// it only against earlier rows.
			String tmpName = converFieldName(newName);
			StoreVarNames name = new StoreVarNames(oldName, tmpName);
			myFields.add(name);
			vecNewName.add(tmpName);
		}
	
		public int getRowCount() {
			// Pads to DEFAULT_ROW_COUNT: with 3 fields the table still has 40 rows, and with 55
			// fields it has 55.
			if (myFields.size() < DEFAULT_ROW_COUNT) {
				return DEFAULT_ROW_COUNT;
			} else {
				return myFields.size();
			}
		}
		public int getColumnCount() {
			return 2;
		}
		public Object getValueAt(int row, int col) {
			if(row < myFields.size()) {
				if(col == 0) {
					return myFields.get(row).oldName;
				} else {
					return myFields.get(row).newName;
				}
			} else {
				return null;
			}
		}

		public void setValueAt(Object aValue, int rowIndex, int columIndex) {
			if(rowIndex < 0 || rowIndex >= myFields.size()) return; // no field in that row
			if(columIndex == 1) {
				myFields.get(rowIndex).newName = (String)aValue;
				// vecNewName is kept in step here because isDuplicateVarName checks it, not
				// myFields.
				vecNewName.setElementAt((String)aValue, rowIndex);
	            myTable.repaint();
			}
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(rowIndex < myFields.size()){
				// Only the result name column of a real row can be edited; padding rows never can.
				return (columnIndex == 1);
			}else{
				return false;
			}
        }	

		public String getColumnName(int col) {
	            return titleName.elementAt(col);
        }

	}
	
	public void updateTable() {
		
		CognosImportUserInterfacePeer importUserInterface = (CognosImportUserInterfacePeer)getCognosUserInterfacePeer();
		List<String> fields = (List<String>)importUserInterface.selectedFieldsList.getControlValue();
		
		//if no field be changed, no update anything
		if (vecOldName.equals(fields)) {
			return;
		}
		//Clear all setting, then reset them.
		myFields.clear();
		vecOldName.clear();
		vecNewName.clear();
		for (String varName : fields) {
			dataModel.addRow(varName, varName);
		}

		// addRow fires no table model event, so the table is refreshed through updateUI.
		myTable.updateUI();
        myTable.setDefaultRenderer(Object.class, myTableRender);
	}

	public Object getControlValue() {
		
		// When names repeat, a warning is shown and null is returned before any per-name
		// validation runs.
		if(isDuplicateVarName()){
			
			JOptionPane.showMessageDialog(null, varNameErrMsg, "IBM SPSS Statistics 21", JOptionPane.WARNING_MESSAGE);

			//Do not allow duplicate variable name 
			return null;
		}

		ArrayList<String> resultNames = new ArrayList<String>(myFields.size());
		for (StoreVarNames varName : myFields) {

			if(!validateVarName(varName.newName)){
				// One invalid name makes the whole value null; validateVarName has already shown
				// its warning.
				resultNames = null;
				break;
			}
			
			// the template is 'ORIGINAL_VAR' (NEW_VAR) e.g.  'Africa'  (Africa)
			resultNames.add(new StringBuilder().append("'").append(varName.oldName)
					.append("'")
					.append("  ")
					.append("(").append(varName.newName).append(")").toString());

		}
		return resultNames;
	}

	private boolean validateVarName(String varName){
		
		boolean validName = true;
		
		// The name goes to the UI session as a "validate_field_name" callback, and any error
		// message in the response counts as invalid.
		ValidateValueRequest request = new ValidateValueRequest(varName, "validate_field_name", extensionObject);
		ValidateValueResponse response = new ValidateValueResponse();
		propertyControlContext.getUISession().handleCallback(request, response);
		if(response.getErrorMessage() != null){ // NOK
			JOptionPane.showMessageDialog(null,
    				response.getErrorMessage() +  ": " + varName,
    				"IBM SPSS Statistics 21",
    				JOptionPane.WARNING_MESSAGE);
			validName = false;
		}

	    return validName;
	}
	
	/**
	 * Return whether duplicate variable names exist.
	 * 
	 * @return boolean 
	 */
	private boolean isDuplicateVarName(){
		boolean result = false;
		for(String name : vecNewName){
			// A name whose first and last positions differ appears at least twice: in ["a", "b",
			// "a"], indexOf gives 0 and lastIndexOf gives 2.
			if(vecNewName.indexOf(name) != vecNewName.lastIndexOf(name)){
				result = true;
				break;
			}
		}
		return result;
	}

	public void setControlValue(Object value) {
		// Do Nothing
	}

 	private Vector<String> vecNewName;
 	private Vector<String> vecOldName;
 	private String varNameErrMsg;
	
 	protected void deleteSelection() {
 		// With no selection, getSelectedRow is -1 and setValueAt returns early; selecting column 0
 		// or a padding row changes nothing either.
 		dataModel.setValueAt("", myTable.getSelectedRow(), myTable.getSelectedColumn());
 	}

 	
 	private void configureTable() {
 
		// Ends any cell edit in progress when the table loses focus, so typed text reaches the
		// model before the value is read.
		myTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		Action tabOut = new AbstractAction(){
			public void actionPerformed(ActionEvent ae){
				// Tab forward to next focus component
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
			}
		};			
		Action tabIn = new AbstractAction(){
			public void actionPerformed(ActionEvent ae){
				// Shift-Tab (Tab in reverse) backwards to previous focus component
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
			}		
		};		
		AbstractAction delAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				deleteSelection();
			}	
		};
		// Tab and Shift-Tab are rebound to move focus out of the table instead of between its
		// cells, and Delete empties the selected cell.
		myTable.getActionMap().put("tabOut", tabOut);
		myTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabOut");
		myTable.getActionMap().put("tabIn", tabIn);
		myTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK), "tabIn");
		myTable.getActionMap().put("DELETE_KEY", delAction);
		myTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE_KEY");

		 myTable.addFocusListener(new FocusAdapter()
		 {
		 	public void focusGained(FocusEvent e){
		 	}
		 	public void focusLost(FocusEvent e){
		 	}
		 });
		 
		 myTable.addKeyListener(new KeyAdapter() {
			 public void keyPressed(KeyEvent e) {
				 // Space starts editing the result name in the topmost selected row, whichever
				 // column is selected.
				 if(e.getKeyCode() == KeyEvent.VK_SPACE && (!myTable.getSelectionModel().isSelectionEmpty())) {
		  	        	int row = myTable.getSelectionModel().getMinSelectionIndex();
		  	        	myTable.editCellAt(row, 1);
		  			}
			 }
		 });

	}
 	
 	public JComponent getComponent() {
 	  	return scrollpane;
 	}

	public List<JComponent> getFocusComponents()
	{
		return null;
	}
	
	public void invokeHelp() {
		getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_connection");
	}
	
	class FieldTableRender extends DefaultTableCellRenderer {
	  
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			JTableHeader tableHeader = table.getTableHeader();
			DefaultTableCellRenderer hr = (DefaultTableCellRenderer)tableHeader.getDefaultRenderer();
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Column 0 borrows the header background, so the fixed source names look like labels.
			if(column == 0) {
				cell.setBackground(hr.getBackground());
			} else {
				// The one renderer component is reused for every cell, so column 1 resets to the
				// table background or column 0's shade would carry over; a focused cell keeps
				// whatever background the base renderer chose.
				if(!hasFocus){
					cell.setBackground(table.getBackground());
				}
			}
			return cell;
		}
	}

	public void setEnabled(boolean enabled) {
		scrollpane.setVisible(true);
	}
  	
	private String converFieldName(String name) {
		// Only the text after the last dot is kept; then spaces become underscores and square
		// brackets are dropped, so "[Sales].[Region Name]" becomes "Region_Name".
		String[] allNames = name.split("\\.");  

		String validName = allNames[allNames.length-1].replace(" ", "_").replace("[", "").replace("]", "");

		ValidateValueRequest request = new ValidateValueRequest(validName, "validate_field_name", extensionObject);
		ValidateValueResponse response = new ValidateValueResponse();
		propertyControlContext.getUISession().handleCallback(request, response);
		if(response.getErrorMessage() != null){ // NOK
			// When validation rejects the cleaned name, the value in the response is used as the
			// name instead.
			validName = (String)response.getResponse();
		}
		// Each clash appends the clashing row's index and restarts the scan: if row 2 already
		// holds "Region_Name", the result is "Region_Name_2", which is then checked again from row
		// 0.
		for (int i = 0; i < myFields.size() ; i++ ) {
			StoreVarNames varName = myFields.get(i);
			if (validName.equals(varName.newName)) {
				validName = validName + "_" + i;
				// restart the scan from the first field
				i = -1;
			}
		}
		return validName;
	}
	
	@Override
	public void dataModelUpdated(DataModel model) {
		// do nothing
	}
	
	@Override
	public void disposeControl() {
		//do nothing
	}
	
	@Override
	public JComponent getUIComponent() {
		return scrollpane;
	}
	
	@Override
	public boolean isControlEnabled() {
		return false;
	}
	
	@Override
	public void setControlEnabled(boolean enabled) {
		//do nothing
	}
}
