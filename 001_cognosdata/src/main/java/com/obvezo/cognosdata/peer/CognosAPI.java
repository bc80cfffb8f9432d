package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.util.Copyright;

import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public interface CognosAPI {
  
  public Boolean tryConnect(Object credential);

  public String getFoldersAndPackages(Object credential);

  public String getDataSources(Object credential);
  
  public String getPackages(Object credential);

  public String getFieldsAndFilters(Object credential, String packagePath);

  public String getPackageParameters(Object credential, String packagePath, List<String> fields,
      List<String> filters);

  public String getListReports(Object credential);
  
  public String getReportParameters(Object credential, String reportDirectory, String reportName);

  public String getErrorMessage();

}
