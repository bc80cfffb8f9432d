package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n\r\n" +
		"Licensed Materials - Property of Northwind\r\n\r\n" +
		"Northwind SPSS Products: Modeler Common\r\n\r\n" +
		"© Copyright Northwind Inc. 1994, 2011\r\n\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Northwind Inc.\r\n\r\n") 
public class RequestEvent {

	static public enum EventType {
		requestBegain, requestFailed, requestEnd,
	}

	private String requestname;
	private EventType type;

	public RequestEvent(String requestName, EventType type) {
		this.requestname = requestName;
		this.type = type;
	}

	public String getRequestName() {
		return requestname;
	}

	public EventType getType() {
		return type;
	}

}
