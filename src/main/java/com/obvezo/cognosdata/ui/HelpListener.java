package com.obvezo.cognosdata.ui;

import com.obvezo.cognosdata.util.Copyright;

/**
 * HelpListener interface is responsible for getting the help information
 * every Modeling component can have its own implementation.
 */
@Copyright("Copyright Example Corp.")
public interface HelpListener {

	/**
	 * Invokes the help for this component.
	 */
	void invokeHelp();

}
