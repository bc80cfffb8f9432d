package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: Modeler Common\r\n\r\n© Copyright Examplesoft Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Examplesoft Corp.\r\n\r\n")
public class CognosImportFeaturePeer
  extends CognosFeaturePeer implements OutputDataModelProvider
{
  public static final String DATA_IMPORT_COMPONENT_ID = "cognosImporter";
  public static final String REPORT_IMPORT_COMPONENT_ID = "cognosReportImporter";
  public static final String DATA_SOURCE_MODE_ENUM_DATA = "data";
  public static final String DATA_SOURCE_MODE_ENUM_REPORT = "report";
  public static final String CONNECTION_RPOPERTYNAME = "cognosImporter.connection";
  public static final String DATA_SOURCE_MODE_PRPERTYNAME = "switcher";
  public static final String DATA_LOCATION_RPOPERTYNAME = "cognosImporter.packagePath";
  public static final String DATA_FIELDS_SELECTED_RPOPERTYNAME = "cognosImporter.selected_query_item";
  public static final String DATA_FILTERS_SELECTED_RPOPERTYNAME = "cognosImporter.filtersChosen";
  public static final String DATA_PARAMTERS_PROPERTYNAME = "cognosImporter.packageParameters";
  public static final String REPORT_DIRECTORY_PROPERTYNAME = "cognosReportImporter.reportDirectory";
  public static final String REPORT_NAME_PROPERTYNAME = "cognosReportImporter.reportPath";
  public static final String REPORT_PARAMTERS_PROPERTYNAME = "cognosReportImporter.reportParameters";
  public static final String DATA_CREDENTIAL_CACHE_PROPERTYNAME = "packageConnectionCache";
  public static final String DATA_PATH_CACHE_PROPERTYNAME = "packagePathCache";
  public static final String DATA_FIELDS_CACHE_PROPERTYNAME = "selected_query_itemCache";
  public static final String DATA_FILTERS_CACHE_PROPERTYNAME = "selected_filtersCache";
  public static final String DATA_PARAMETERS_CACHE_PROPERTYNAME = "package_parametersCache";
  public static final String DATA_DATA_MODEL_PROPERTYNAME = "cognosImporter.dataDataModel";
  public static final String REPORT_CREDENTIAL_CACHE_PROPERTYNAME = "reportConnectionCache";
  public static final String REPORT_PATH_CACHE_PROPERTYNAME = "reportPathCache";
  public static final String REPORT_PARAMETERS_CACHE_PROPERTYNAME = "report_parametersCache";
  public static final String REPORT_DATA_MODEL_PROPERTYNAME = "cognosReportImporter.reportDataModel";
  public static final String DATA_FIELDS_RPOPERTYNAME = "cognosImporter.newfields";
  public static final String OLD_DATA_MODEL_CACHE_PROPERTYNAME = "cognosImporter.selected_fields";
  
  public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context)
  {
    super.initExtensionObject(feature, properties, context);
    Structure defaultCredential = getCognosExtensionPeer().getDefaultCredential(getFeature().getSession());
    if (!CredentialHelper.isEmptyCredential(defaultCredential)) {
      getFeature().setProperty("cognosImporter.connection", defaultCredential);
    }
  }
  
  private MeasurementType getDefaultMeasureMent(StorageType storage)
  {
    if ((storage == StorageType.integer) || (storage == StorageType.real) || (storage == StorageType.time) || (storage == StorageType.date) || (storage == StorageType.timestamp)) {
      return MeasurementType.continuous;
    }
    if (storage == StorageType.string) {
      return MeasurementType.discrete;
    }
    return MeasurementType.unknown;
  }
  
  private StorageType getStorageType(String storageName)
  {
    if (storageName.equals("string")) {
      return StorageType.string;
    }
    if (storageName.equals("integer")) {
      return StorageType.integer;
    }
    if (storageName.equals("real")) {
      return StorageType.real;
    }
    if (storageName.equals("time")) {
      return StorageType.time;
    }
    if (storageName.equals("date")) {
      return StorageType.date;
    }
    if (storageName.equals("timestamp")) {
      return StorageType.timestamp;
    }
    return StorageType.string;
  }
  
  public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties)
  {
    loadDataModelFromOldStream1();
    
    List<DataModelOperation> operations = new ArrayList();
    
    CFEnum dataSourceMode = (CFEnum)properties.getProperty("switcher");
    Structure credential = (Structure)properties.getProperty("cognosImporter.connection");
    String packagePath;
    List<String> fields;
    List<String> filters;
    List<Structure> parameters;
    if (dataSourceMode.getLabel().equals("data"))
    {
      packagePath = (String)properties.getProperty("cognosImporter.packagePath");
      fields = (List)properties.getProperty("cognosImporter.selected_query_item");
      filters = (List)properties.getProperty("cognosImporter.filtersChosen");
      parameters = (List)properties.getProperty("cognosImporter.packageParameters");
      if (!quickCheckPackageDataModelParameters(credential, packagePath, fields, filters, parameters)) {
        return operations;
      }
      Structure oldPackageCredential = (Structure)getFeature().getProperty("packageConnectionCache");
      String oldPackagePath = (String)getFeature().getProperty("packagePathCache");
      List<String> oldPackageFields = (List)getFeature().getProperty("selected_query_itemCache");
      List<String> oldPackageFilters = (List)getFeature().getProperty("selected_filtersCache");
      List<Structure> oldParameters = (List)getFeature().getProperty("package_parametersCache");
      if ((!quickCheckPackageDataModelParameters(oldPackageCredential, oldPackagePath, oldPackageFields, oldPackageFilters, oldParameters)) || (quickCheckPackageDataModelChanged(credential, oldPackageCredential, packagePath, oldPackagePath, fields, oldPackageFields, filters, oldPackageFilters, parameters, oldParameters)))
      {
        List<Structure> dataModel = getCognosInteractor().getDataModelFromPackage(credential, packagePath, fields, filters, parameters);
        if (dataModel == null) {
          dataModel = new ArrayList();
        }
        getFeature().setProperty("packageConnectionCache", credential);
        getFeature().setProperty("packagePathCache", packagePath);
        getFeature().setProperty("selected_query_itemCache", fields);
        getFeature().setProperty("selected_filtersCache", filters);
        getFeature().setProperty("package_parametersCache", parameters);
        setPackageDataModel(dataModel);
      }
      List<Structure> dataModel = getPackageDataModel();
      Map<String, Integer> existedNames = new HashMap();
      for (Structure field : dataModel)
      {
        String fieldName = DataModelHelper.getFieldName(field);
        fieldName = getNonDuplicateName(fieldName, existedNames);
        String fieldStorage = DataModelHelper.getStorage(field);
        FieldBase fieldBase = new FieldBase();
        StorageType storageType = getStorageType(fieldStorage);
        fieldBase.setStorageType(storageType);
        fieldBase.setMeasurementType(getDefaultMeasureMent(storageType));
        fieldBase.setRoleType(RoleType.input);
        operations.add(new AddFieldImpl(fieldName, fieldBase));
      }
    }
    else
    {
      String reportDirectory = (String)properties.getProperty("cognosReportImporter.reportDirectory");
      String reportName = (String)properties.getProperty("cognosReportImporter.reportPath");
      String reportPath = Utilities.combinePathString(reportDirectory, reportName);
      parameters = (List)properties.getProperty("cognosReportImporter.reportParameters");
      if (!quickCheckReportDataModelParameters(credential, reportPath, parameters)) {
        return operations;
      }
      Structure oldReportConnection = (Structure)getFeature().getProperty("reportConnectionCache");
      String oldReportPath = (String)getFeature().getProperty("reportPathCache");
      List<Structure> oldParameters = (List)getFeature().getProperty("report_parametersCache");
      if ((!quickCheckReportDataModelParameters(oldReportConnection, oldReportPath, oldParameters)) || (quickCheckReportDataModelChanged(credential, oldReportConnection, reportPath, oldReportPath, parameters, oldParameters)))
      {
        List<Structure> dataModel = getCognosInteractor().getDataModelFromReport(credential, reportDirectory, reportName, parameters);
        if (dataModel == null) {
          dataModel = new ArrayList();
        }
        getFeature().setProperty("reportConnectionCache", credential);
        getFeature().setProperty("reportPathCache", reportPath);
        getFeature().setProperty("report_parametersCache", parameters);
        setReportDataModel(dataModel);
      }
      List<Structure> dataModel = getReportDataModel();
      
      Map<String, Integer> existedNames = new HashMap();
      for (Structure field : dataModel)
      {
        String fieldName = DataModelHelper.getFieldName(field);
        fieldName = getNonDuplicateName(fieldName, existedNames);
        String fieldStorage = DataModelHelper.getStorage(field);
        FieldBase fieldBase = new FieldBase();
        StorageType storageType = getStorageType(fieldStorage);
        fieldBase.setStorageType(storageType);
        fieldBase.setMeasurementType(getDefaultMeasureMent(storageType));
        fieldBase.setRoleType(RoleType.input);
        operations.add(new AddFieldImpl(fieldName, fieldBase));
      }
    }
    return operations;
  }
  
  private String getNonDuplicateName(String currentName, Map<String, Integer> existedNames)
  {
    String newName = currentName;
    if (existedNames.keySet().contains(currentName))
    {
      int postfix = ((Integer)existedNames.get(currentName)).intValue();
      postfix++;
      existedNames.put(currentName, Integer.valueOf(postfix));
      newName = currentName + "_" + postfix;
    }
    existedNames.put(newName, Integer.valueOf(0));
    return newName;
  }
  
  private boolean quickCheckPackageDataModelParameters(Structure credential, String packagePath, List<String> fields, List<String> filters, List<Structure> parameters)
  {
    return (CredentialHelper.quickCheckCredentail(credential)) && (Utilities.quickCheckPath(packagePath)) && (quickCheckFields(fields));
  }
  
  private boolean quickCheckPackageDataModelChanged(Structure credential1, Structure credential2, String packagePath1, String packagePath2, List<String> fields1, List<String> fields2, List<String> filters1, List<String> filters2, List<Structure> parameters1, List<Structure> parameters2)
  {
    return (!CredentialHelper.isIdenticalCredentials(credential1, credential2)) || (!Utilities.isIdenticalPathString(packagePath1, packagePath2)) || (!isIdenticalFields(fields1, fields2));
  }
  
  private boolean quickCheckReportDataModelParameters(Structure credential, String reportPath, List<Structure> parameters)
  {
    return (CredentialHelper.quickCheckCredentail(credential)) && (Utilities.quickCheckPath(reportPath));
  }
  
  private boolean quickCheckReportDataModelChanged(Structure credential1, Structure credential2, String packagePath1, String packagePath2, List<Structure> parameters1, List<Structure> parameters2)
  {
    return (!CredentialHelper.isIdenticalCredentials(credential1, credential2)) || (!Utilities.isIdenticalPathString(packagePath1, packagePath2)) || (!ParameterHelper.isIdenticalParameters(parameters1, parameters2));
  }
  
  protected void setPackageDataModel(List<Structure> dataModel)
  {
    getFeature().setProperty("cognosImporter.dataDataModel", dataModel);
  }
  
  protected List<Structure> getPackageDataModel()
  {
    return (List)getFeature().getProperty("cognosImporter.dataDataModel");
  }
  
  protected void setReportDataModel(List<Structure> dataModel)
  {
    getFeature().setProperty("cognosReportImporter.reportDataModel", dataModel);
  }
  
  protected List<Structure> getReportDataModel()
  {
    return (List)getFeature().getProperty("cognosReportImporter.reportDataModel");
  }
  
  protected void onReset()
  {
    clearDataModelCache();
  }
  
  private void clearDataModelCache()
  {
    getFeature().setProperty("packageConnectionCache", null);
    getFeature().setProperty("packagePathCache", null);
    getFeature().setProperty("selected_query_itemCache", null);
    getFeature().setProperty("package_parametersCache", null);
    getFeature().setProperty("cognosImporter.dataDataModel", null);
    
    getFeature().setProperty("reportConnectionCache", null);
    getFeature().setProperty("reportPathCache", null);
    getFeature().setProperty("report_parametersCache", null);
    getFeature().setProperty("cognosReportImporter.reportDataModel", null);
  }
  
  // Migrates a data model stored in the old stream format into the current cache properties.
  private void loadDataModelFromOldStream1()
  {
    List<Structure> oldDataModel = (List)getFeature().getProperty("cognosImporter.selected_fields");
    if (!com.obvezo.cognosdata.deprecated.DataModelHelper.isNullOldDataModel(oldDataModel))
    {
      getFeature().setProperty("cognosImporter.selected_fields", null);
      getFeature().setProperty("packageConnectionCache", getFeature().getProperty("cognosImporter.connection"));
      getFeature().setProperty("packagePathCache", getFeature().getProperty("cognosImporter.packagePath"));
      getFeature().setProperty("selected_query_itemCache", getFeature().getProperty("cognosImporter.selected_query_item"));
      
      getFeature().setProperty("cognosImporter.dataDataModel", com.obvezo.cognosdata.deprecated.DataModelHelper.translateToNewDataModel(oldDataModel));
    }
  }
}
