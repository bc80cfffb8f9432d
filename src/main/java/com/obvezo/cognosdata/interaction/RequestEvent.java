package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.util.Copyright;

/**
 * RequestEvent represents an event fired by a request
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme SPSS Products: Modeler Common\r\n\r\n\u00A9 Copyright Acme Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class RequestEvent {

	/**
	 * The stages a request event can report; each event carries exactly one of them.
	 */
	public enum EventType {
		requestBegain, requestFailed, requestEnd
	}

	private String requestname;
	private EventType type;

	/**
	 * construct a <tt>RequestEvent</tt>
	 *
	 * @param requestName
	 *            a string name of request
	 * @param type
	 *            the type of the request
	 */
	public RequestEvent(String requestName, EventType type) {
		// Neither argument is checked, so a null name or type is stored and later returned
		// unchanged by the getters.
		this.requestname = requestName;
		this.type = type;
	}

	/**
	 * Returns the request name
	 *
	 * @return requestName
	 */
	public String getRequestName() {
		return this.requestname;
	}

	/**
	 * get the type of the request
	 */
	public EventType getType() {
		return this.type;
	}

}
