package com.obvezo.cognosdata.interaction.interfaces;

import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

/**
 * Interface of interactor
 */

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
public interface CognosInteractor {

	/**
	 * To try connect cognos server using cognos credential
	 * 
	 * @param cognosCredential
	 */
	Boolean tryConnect(Structure cognosCredential);

	/**
	 * Get all accessible folders and packages for user
	 * 
	 * @param cognosCredential
	 */
	String getFoldersAndPackages(Structure cognosCredential);

	/**
	 * Get all accessible data sources for user
	 * 
	 * @param cognosCredential
	 */
	String getDataSources(Structure cognosCredential);

	/**
	 * Get all accessible package names for current user
	 * 
	 * @param cognosCredential
	 */
	String getPackages(Structure cognosCredential);

	/**
	 * Get query fields and filters inside package
	 * 
	 * @param cognosCredential
	 * @param packageName
	 */
	String getFieldsAndFilters(Structure cognosCredential, String packageName);

	/**
	 * Get all parameters inside package
	 * 
	 * @param cognosCredential
	 * @param packageName
	 * @param selectedFields
	 * @param selectedFilters
	 */
	String getPackageParameters(Structure cognosCredential, String packageName, List<String> selectedFields,
			List<String> selectedFilters);

	/**
	 * To get all accessible list report names for current user
	 * 
	 * @param cognosCredential
	 */
	String getListReports(Structure cognosCredential);

	/**
	 * To get all accessible reports names for current user
	 * 
	 * @param cognosCredential
	 */
	String getReports(Structure cognosCredential);

	/**
	 * To detect whether given report is a list report
	 * 
	 * @param cognosCredential
	 * @param reportDirectory
	 * @param reportName
	 */
	String isListReport(Structure cognosCredential, String reportDirectory, String reportName);

	/**
	 * To get all parameters inside report
	 * 
	 * @param cognosCredential
	 * @param reportDirectory
	 * @param reportName
	 */
	String getReportParameters(Structure cognosCredential, String reportDirectory, String reportName);

	/**
	 * To get a data model with given package, query fields, filters and parameters
	 * 
	 * @param cognosCredential
	 * @param packagePath
	 * @param selectedFields
	 * @param selectedFilters
	 * @param packageParameters
	 */
	List<Structure> getDataModelFromPackage(Structure cognosCredential, String packagePath, List<String> selectedFields,
			List<String> selectedFilters, List<Structure> packageParameters);

	/**
	 * To get a data model with given directory, report name and parameters
	 * 
	 * @param cognosCredential
	 * @param reportDirectory
	 * @param reportName
	 * @param reportParameters
	 */
	List<Structure> getDataModelFromReport(Structure cognosCredential, String reportDirectory, String reportName,
			List<Structure> reportParameters);

	/**
	 * To get error message
	 */
	String getErrorMessage();

	/**
	 * To add request listener
	 * 
	 * @param listener
	 */
	void addRequestListener(RequestListener listener);

	/**
	 * To remove request listener
	 * 
	 * @param listener
	 */
	void removeRequestListener(RequestListener listener);

	/**
	 * To reset interactor
	 */
	void reset();

	/**
	 * To dispose the interactor
	 */
	void dispose();
}
