/*
 * A location chooser that narrows the inherited browsing to folder and package objects and opens
 * its own native help topic on request. isCognosObjectWanted rejects null objects and every other
 * type.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;

/**
 * Description: The folder and package chooser
 */

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n\u00a9 Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")

public class FolderAndPackagePathEditControl extends LocationPropertyControl 
{
	/**
	 * Type strings are matched exactly with equals, so case and spelling must agree.
	 */
	protected boolean isCognosObjectWanted(CognosObject object) {
		return (object != null && ("folder".equals(object.getType()) || "package".equals(object.getType())));
	}
	
	public void invokeHelp() {
		getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_table");
	}
}
