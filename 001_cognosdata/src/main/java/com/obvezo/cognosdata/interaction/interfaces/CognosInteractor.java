package com.obvezo.cognosdata.interaction.interfaces;

import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public interface CognosInteractor {

  public Boolean tryConnect(Structure credential);

  public String getFoldersAndPackages(Structure credential);

  public String getDataSources(Structure credential);

  public String getPackages(Structure credential);

  public String getFieldsAndFilters(Structure credential, String packagePath);

  public String getPackageParameters(Structure credential, String packagePath,
      List<String> fields, List<String> filters);

  public String getListReports(Structure credential);

  public String getReports(Structure credential);

  public String isListReport(Structure credential, String reportDirectory, String reportName);

  public String getReportParameters(Structure credential, String reportDirectory, String reportName);

  public List<Structure> getDataModelFromPackage(Structure credential, String packagePath,
      List<String> fields, List<String> filters, List<Structure> dataModel);

  public List<Structure> getDataModelFromReport(Structure credential, String reportDirectory,
      String reportName, List<Structure> dataModel);

  public String getErrorMessage();

  public void addRequestListener(RequestListener listener);

  public void removeRequestListener(RequestListener listener);

  public void reset();

  public void dispose();

}
