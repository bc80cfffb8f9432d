package com.obvezo.cognosdata.ui.common;

import com.obvezo.cognosdata.ui.control.FieldsTable;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

@Copyright("Copyright Example Corp.")
public abstract class DefaultSelectedItemList extends DefaultPropertyControl
		implements ItemMover, AdvancedPropertyControl {

	public static String FIELD_ITEMS = "fields";

	public static String FILTER_ITEMS = "filters";

	private DefaultListModel listModel;

	protected JList list;

	private JScrollPane listView;

	protected void addUIComponents() {
		listView.setMinimumSize(new Dimension(200, 200));
		getMainPanel().addComponent(listView, 0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.BOTH, GridBagConstraints.CENTER, UIUtilities.EMPTY_INSETS);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getControlValue() {
		// Builds a new list on each call, in model order. Every element is cast to String, so the
		// model must hold only strings.
		List<String> value = new ArrayList<String>();
		int n = listModel.getSize();
		for (int i = 0; i < n; i++) {
			value.add((String) listModel.getElementAt(i));
		}
		return value;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setControlValue(Object value) {
		// A null value leaves the list empty. The same object is still passed on to the
		// superclass.
		listModel.clear();
		List<String> listValue = (List<String>) value;
		if (listValue != null) {
			for (String object : listValue) {
				listModel.addElement(object);
			}
		}
		// Reflect the view
		list.updateUI();
		super.setControlValue(value);

		// Outside Modeler, refresh the table of new fields as well.
		if (!propertyControlContext.getUISession().getApplication()
				.getInternalName().equals("modeler")) {
			FieldsTable ft = (FieldsTable) this.getCognosUserInterfacePeer()
					.getCognosPropertyControl("cognosImporter.newfields");
			ft.updateTable();
		}
	}

	protected void initUIComponents() {
		listModel = new DefaultListModel();
		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		listView = new JScrollPane(list);
	}

	public boolean canTransfer(List<Object> data) {
		// Index 0 is the operation id, so data must hold at least that. The size check refuses a
		// list that has the id but no items.
		String opertation = (String) data.get(0);

		return allowOperation(opertation) && data.size() > 1;
	}

	public JComponent getComponent() {
		return list;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The first element of the returned list is the operation id. If the
	 * operation is allowed, the selected items follow; when {@code commit} is
	 * {@code true} they are removed from this list.
	 * </p>
	 */
	public List<Object> getTransferData(String operationId, boolean commit) {
		List<Object> data = new ArrayList<Object>();
		// The operation id always comes first, so the target can check it
		// through canTransfer(...).
		data.add(operationId);

		if (allowOperation(operationId)) {
			Object[] selected = list.getSelectedValues();
			for (Object o : selected) {
				data.add(o);
				if (commit)
					listModel.removeElement(o);
			}
			// Pushing the shortened list back through setControlValue updates the superclass value
			// and the fields table.
			if (commit) {
				list.clearSelection();
				setControlValue(getControlValue());
			}
		}
		return data;
	}

	public boolean hasSelection() {
		// Checks for null before the length is read.
		if (list.getSelectedValues() == null)
			return false;
		return list.getSelectedValues().length > 0;
	}

	/**
	 * Transfers out of this list are moves, never copies.
	 */
	public boolean isCopy() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Appends the transferred items (all but the leading operation id) to the
	 * end of the list and selects them.
	 * </p>
	 */
	public void transferData(List<Object> data) {
		// Example: the model holds 3 items and data is [op, a, b]. Then begain is 3, a and b go to
		// indexes 3 and 4, end is 4, and indexes 3 to 4 end up selected.
		int n = data.size();
		// index for temporary insert end.
		int begain = listModel.size();
		for (int i = 1; i < n; i++) {
			Object o = data.get(i);
			listModel.insertElementAt(o, begain + i - 1);
		}
		int end = listModel.size() - 1;
		List<String> value = new ArrayList<String>();
		int size = listModel.getSize();
		for (int j = 0; j < size; j++) {
			value.add((String) listModel.getElementAt(j));
		}
		// Set the new value to the data model
		setControlValue(getControlValue());
		// and temporary insert items are selected.
		list.clearSelection();
		list.addSelectionInterval(begain, end);
	}

	@Override
	public void setValidateStatus(
			com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus status) {
		// The list text colour follows the validation status.
		list.setForeground(this.getListForeGroudColor(status));
		super.setValidateStatus(status);
	}

	public JComponent getLabeledComponent() {
		return list;
	}
}
