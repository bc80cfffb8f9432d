/*
 * A location property control that accepts only folder or package objects and opens help under a
 * fixed native help id.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n" + "\r\n" + "Licensed Materials - Property of Contoso\r\n" + "\r\n"
+ "Contoso Products: Modeler Common\r\n" + "\r\n"
+ "© Copyright Contoso Ltd. 1994, 2011\r\n" + "\r\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
+ "Schedule Contract with Contoso Ltd.\r\n" + "\r\n")
public class ReportDirectoryEditControl extends LocationPropertyControl
{
	public void invokeHelp()
	{
		getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_table");
	}

	@Override
	protected boolean isCognosObjectWanted(CognosObject object)
	{
		// Null is rejected before getType is read; any other type, compared case-sensitively,
		// returns false.
		return object != null
				&& ("folder".equals(object.getType()) || "package".equals(object.getType()));
	}
}
