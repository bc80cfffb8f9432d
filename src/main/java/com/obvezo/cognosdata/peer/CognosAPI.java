/*
 * Declares backend operations that each take credential properties as an untyped object and return
 * their results as strings, except the Boolean connection test, with getErrorMessage giving access
 * to error text separately from those results.
 */
package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.util.Copyright;

import java.util.List;

@Copyright(
		"\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of IBM\r\n" + 
		"\r\n" + 
		"IBM SPSS Products: Modeler Common\r\n" + 
		"\r\n" + 
		"\u00a9 Copyright IBM Corp. 1994, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with IBM Corp.\r\n" + 
		"\r\n" + 
		""
	)
public interface CognosAPI {

	public Boolean tryConnect(Object credentialProperties);

	public String getFoldersAndPackages(Object credentialProperties);

	public String getDataSources(Object credentialProperties);

	public String getPackages(Object credentialProperties);

	public String getFieldsAndFilters(Object credentialProperties, String selectedPackageName);

	/**
	 * Package parameters depend on the chosen fields and filters as well as the package, so both
	 * selections are passed along with the package name.
	 */
	public String getPackageParameters(Object credentialProperties, String selectedPackageName,
			List<String> selectedPackageFields, List<String> selectedPackageFilters);

	public String getListReports(Object credentialProperties);

	/**
	 * A report is addressed by its directory and name passed separately, not by one combined path.
	 */
	public String getReportParameters(Object credentialProperties, String reportDirectory, String selectedReportName);

	public String getErrorMessage();
}
