/*
 * A managed panel whose only element factory builds the report content tree, handing it the
 * panel's swing resources provider.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultManagedPanel;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

@Copyright("\r\n" + "\r\n" + "Licensed Materials - Property of Contoso\r\n" + "\r\n"
		+ "Contoso Products: Modeler Common\r\n" + "\r\n"
		+ "© Copyright Contoso Ltd. 1994, 2011\r\n" + "\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+ "Schedule Contract with Contoso Ltd.\r\n" + "\r\n")
public class ReportsContentPanel extends DefaultManagedPanel
{

	@Override
	public ManagedUIElement createManagedUIElement(String id)
	{
		// Any other id gives null, and a null id throws NullPointerException because equals is
		// called on it.
		if(id.equals("reportsContentTree")){
			return createReportContentTree();
		}
		return null;
	}

	ManagedUIElement createReportContentTree()
	{
		return new ReportsContentTree(getSwingResourcesProvider());
	}
}
