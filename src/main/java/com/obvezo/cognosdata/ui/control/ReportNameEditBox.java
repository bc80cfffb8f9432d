/*
 * Holds a report name in a text field, with a warning label that stays hidden until
 * setNoticeNotAListReport(true) shows it. As an ItemMover for the "selectReportArrow" operation,
 * it hands its text out to drag-and-drop or arrow moves and takes a name back in through
 * transferData. The validation status sets the text colour, and the warning label starts out in
 * the invalid colour.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

@Copyright("\r\n" + "\r\n" + "Licensed Materials - Property of Contoso\r\n" + "\r\n"
+ "Contoso Products: Modeler Common\r\n" + "\r\n"
+ "© Copyright Contoso Ltd. 1994, 2011\r\n" + "\r\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
+ "Schedule Contract with Contoso Ltd.\r\n" + "\r\n")
public class ReportNameEditBox extends DefaultPropertyControl implements ItemMover,
	AdvancedPropertyControl
{
	private JTextComponent textbox;
	private JLabel listReportNotice;

	public ReportNameEditBox()
	{
		// The operation must be added before the drag adapter is registered, because the current
		// operation list is passed to it.
		addOperation("selectReportArrow");
		// add drag drop listener
		UIUtilities.addItemMoverDragAdapterAndDropListener(this, getOperations());
	}

	@Override
	protected void addUIComponents()
	{
		getMainPanel().addComponent(textbox, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH,
				GridBagConstraints.CENTER, UIUtilities.EMPTY_INSETS);
		getMainPanel().addComponent(listReportNotice, 1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, UIUtilities.EMPTY_INSETS);
	}

	@Override
	public void setControlValue(Object value)
	{
		// Expects a String or null; any other type throws ClassCastException.
		String reportName = (String) value;
		textbox.setText(reportName);
		super.setControlValue(value);
	}

	@Override
	public Object getControlValue()
	{
		return textbox.getText();
	}

	@Override
	protected void initUIComponents()
	{
		textbox = createTextField("reportImporter_selectedReport");
		listReportNotice = createSizableLabel("reportImport_notAListReport");
		ImageIcon warningIcon = this.createIcon("warning");
		listReportNotice.setIcon(warningIcon);
		listReportNotice.setForeground(getTextFieldForeGroudColor(ValidateStatus.INVALID));
		listReportNotice.setVisible(false);
	}

	public void setNoticeNotAListReport(boolean enable)
	{
		this.listReportNotice.setVisible(enable);
	}

	/***********************************************************************************************
	 * Following methods are for ItemMover Implementation.
	 **********************************************************************************************/

	public boolean canTransfer(List<Object> data)
	{
		return true;
	}

	public JComponent getComponent()
	{
		return textbox;
	}

	public List<Object> getTransferData(String operationId, boolean commit)
	{
		// The list always starts with the operation id, and the text is added at index 1 only when
		// the operation is allowed; for example, with text "Sales" and commit true the result is
		// [operationId, "Sales"] and the field is emptied, so the name moves rather than copies.
		List<Object> data = new ArrayList<Object>();
		data.add(operationId);
		if (allowOperation(operationId)) {
			String reportName = textbox.getText();
			data.add(reportName);
			if (commit) {
				setControlValue("");
			}
		}
		return data;
	}

	public boolean hasSelection()
	{
		return true;
	}

	public boolean isCopy()
	{
		return false;
	}

	public void transferData(List<Object> data)
	{
		// Reads the name from index 1, so it needs a list built by an allowed getTransferData
		// call; a list holding only the operation id throws IndexOutOfBoundsException.
		String reportName = (String) data.get(1);
		setControlValue(reportName);
	}

	@Override
	public void setValidateStatus(ValidateStatus status)
	{
		// The text colour follows the status before the superclass records it.
		textbox.setForeground(getTextFieldForeGroudColor(status));
		super.setValidateStatus(status);
	}

	public JComponent getLabeledComponent()
	{
		return this.textbox;
	}
}
