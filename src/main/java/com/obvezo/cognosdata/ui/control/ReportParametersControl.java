/*
 * Supplies the inherited ParametersControl with the report parameter specification obtained from
 * the import peer.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n" + "\r\n" + "Licensed Materials - Property of Contoso\r\n" + "\r\n"
+ "Contoso Products: Modeler Common\r\n" + "\r\n"
+ "© Copyright Contoso Ltd. 1994, 2011\r\n" + "\r\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
+ "Schedule Contract with Contoso Ltd.\r\n" + "\r\n")
public class ReportParametersControl extends ParametersControl
{
	@Override
	protected ParamterSpecifiaction getParameterSpecificationFromServer()
	{
		// The cast needs the peer to be a CognosImportUserInterfacePeer; any other peer type makes
		// this throw ClassCastException.
		return ((CognosImportUserInterfacePeer)getCognosUserInterfacePeer()).getReportParameterSpecification();
	}
}
