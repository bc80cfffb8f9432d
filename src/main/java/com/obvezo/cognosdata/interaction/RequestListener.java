package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.util.Copyright;

/**
 * Listener for request events fired by the cognos interactor
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme SPSS Products: Modeler Common\r\n\r\n\u00A9 Copyright Acme Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public interface RequestListener {
	/**
	 * A request event occured
	 *
	 * @param event
	 *            the request event that occured
	 */
	public void onRequestEvent(RequestEvent event);
}
