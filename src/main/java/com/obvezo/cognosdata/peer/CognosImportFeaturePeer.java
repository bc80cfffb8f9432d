/*
 * Produces the downstream field list for an import node that reads either a package (data mode) or
 * a report (report mode) from the backend. getDataModelOperations resolves the credential,
 * validates the inputs, and asks the interactor for a data model only when the inputs cached in
 * feature properties are invalid or differ from the current ones; the fetched model and its inputs
 * are then written back as the cache. Each model field becomes an input-role field whose storage
 * comes from its storage name and whose measurement follows from that storage, with repeated names
 * given numeric suffixes. Reset nulls the cache, an older stream's property is migrated into it
 * before each build, and property changes refresh the auto label.
 */
package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.CredentialException;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.property.PropertySetEvent;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
public class CognosImportFeaturePeer extends CognosFeaturePeer implements OutputDataModelProvider {
	/**
	 * Both IDs prefix the UI property keys below; getPeerID reports the data one for this peer in
	 * either mode.
	 */
	public static final String DATA_IMPORT_COMPONENT_ID = "cognosImporter";
	public static final String REPORT_IMPORT_COMPONENT_ID = "cognosReportImporter";

	// Enum Options
	public static final String DATA_SOURCE_MODE_ENUM_DATA = "data";
	public static final String DATA_SOURCE_MODE_ENUM_REPORT = "report";
	/**
	 * Holds a CFEnum whose label picks the branch: "data" reads a package, and any other label
	 * takes the report branch.
	 */
	public static final String DATA_SOURCE_MODE_PRPERTYNAME = "switcher";

	// Data ui properties
	public static final String DATA_LOCATION_RPOPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".packagePath";
	public static final String DATA_FIELDS_SELECTED_RPOPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".selected_query_item";
	public static final String DATA_FILTERS_SELECTED_RPOPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".filtersChosen";
	public static final String DATA_PARAMTERS_PROPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".packageParameters";

	// Report ui properties
	public static final String REPORT_DIRECTORY_PROPERTYNAME = REPORT_IMPORT_COMPONENT_ID + ".reportDirectory";
	public static final String REPORT_NAME_PROPERTYNAME = REPORT_IMPORT_COMPONENT_ID + ".reportPath";
	public static final String REPORT_PARAMTERS_PROPERTYNAME = REPORT_IMPORT_COMPONENT_ID + ".reportParameters";

	// Data Cache properties
	public static final String DATA_CREDENTIAL_CACHE_PROPERTYNAME = "packageConnectionCache";
	/**
	 * Cache keys record the inputs the stored data model was fetched with, so later calls can tell
	 * whether that model still matches the current selections.
	 */
	public static final String DATA_PATH_CACHE_PROPERTYNAME = "packagePathCache";
	public static final String DATA_FIELDS_CACHE_PROPERTYNAME = "selected_query_itemCache";
	public static final String DATA_FILTERS_CACHE_PROPERTYNAME = "selected_filtersCache";
	public static final String DATA_PARAMETERS_CACHE_PROPERTYNAME = "package_parametersCache";
	/**
	 * The fetched model is kept as a list of field structures, read back through
	 * getPackageDataModel and getReportDataModel.
	 */
	public static final String DATA_DATA_MODEL_PROPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".dataDataModel";

	// Report cache properties
	public static final String REPORT_CREDENTIAL_CACHE_PROPERTYNAME = "reportConnectionCache";
	public static final String REPORT_PATH_CACHE_PROPERTYNAME = "reportPathCache";
	public static final String REPORT_PARAMETERS_CACHE_PROPERTYNAME = "report_parametersCache";
	public static final String REPORT_DATA_MODEL_PROPERTYNAME = REPORT_IMPORT_COMPONENT_ID + ".reportDataModel";

	// Old properties
	public static final String DATA_FIELDS_RPOPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".newfields";
	/**
	 * Property used by older streams; loadDataModelFromOldStream1 moves its content into the
	 * current cache keys.
	 */
	public static final String OLD_DATA_MODEL_CACHE_PROPERTYNAME = DATA_IMPORT_COMPONENT_ID + ".selected_fields";

	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {
		super.initExtensionObject(feature, properties, context);

		this.loadDefaultCredential(this.getFeature().getSession());
	}

	@Override
	public String getPeerID() {
		return CognosImportFeaturePeer.DATA_IMPORT_COMPONENT_ID;
	}

	/**
	 * Numeric and temporal storages map to continuous, string to discrete, and any other storage
	 * to unknown.
	 */
	private MeasurementType getDefaultMeasureMent(StorageType storage) {
		if (storage == StorageType.integer || storage == StorageType.real || storage == StorageType.time
				|| storage == StorageType.date || storage == StorageType.timestamp)
			return MeasurementType.continuous;
		else if (storage == StorageType.string)
			return MeasurementType.discrete;
		else
			return MeasurementType.unknown;
	}

	/**
	 * Any unrecognised storage name falls back to string, e.g. "decimal" gives StorageType.string,
	 * and then discrete measurement.
	 */
	private StorageType getStorageType(String storageName) {
		if (storageName.equals("string"))
			return StorageType.string;
		else if (storageName.equals("integer"))
			return StorageType.integer;
		else if (storageName.equals("real"))
			return StorageType.real;
		else if (storageName.equals("time"))
			return StorageType.time;
		else if (storageName.equals("date"))
			return StorageType.date;
		else if (storageName.equals("timestamp"))
			return StorageType.timestamp;
		else
			return StorageType.string;
	}

	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) {
		// Runs first so that a model carried in the old property is already in the new cache
		// before the cache is compared below.
		this.loadDataModelFromOldStream1();

		List<DataModelOperation> addFieldList = new ArrayList<>();

		CFEnum dataSourceMode = (CFEnum) properties.getProperty(CognosImportFeaturePeer.DATA_SOURCE_MODE_PRPERTYNAME);

		// check and get actual needed properties
		Structure currentCredential = null;
		try {
			// The credential and stored-credential properties are combined; a CredentialException
			// or a null result returns the empty list, so no fields go downstream.
			currentCredential = this.genCombinedBackendCredential(
					properties.getProperty("connectionCredential"),
					properties.getProperty("connectionStoredCredential"));
		} catch (CredentialException e) {
			currentCredential = null;
		}

		if (currentCredential == null)
			return addFieldList;

		if (dataSourceMode.getLabel().equals(CognosImportFeaturePeer.DATA_SOURCE_MODE_ENUM_DATA)) {
			String packagePath = (String) properties.getProperty(CognosImportFeaturePeer.DATA_LOCATION_RPOPERTYNAME);
			@SuppressWarnings("unchecked")
			List<String> fields = (List<String>) properties
					.getProperty(CognosImportFeaturePeer.DATA_FIELDS_SELECTED_RPOPERTYNAME);
			@SuppressWarnings("unchecked")
			List<String> filters = (List<String>) properties
					.getProperty(CognosImportFeaturePeer.DATA_FILTERS_SELECTED_RPOPERTYNAME);
			@SuppressWarnings("unchecked")
			List<Structure> parameters = (List<Structure>) properties
					.getProperty(CognosImportFeaturePeer.DATA_PARAMTERS_PROPERTYNAME);

			// quick check of the request parameters
			if (!this.quickCheckPackageDataModelParameters(currentCredential, packagePath, fields, filters, parameters))
				return addFieldList;

			Structure cacheCredential = (Structure) this.getFeature()
					.getProperty(CognosImportFeaturePeer.DATA_CREDENTIAL_CACHE_PROPERTYNAME);
			String cachePath = (String) this.getFeature().getProperty(CognosImportFeaturePeer.DATA_PATH_CACHE_PROPERTYNAME);
			@SuppressWarnings("unchecked")
			List<String> cacheFields = (List<String>) this.getFeature()
					.getProperty(CognosImportFeaturePeer.DATA_FIELDS_CACHE_PROPERTYNAME);
			@SuppressWarnings("unchecked")
			List<String> cacheFilters = (List<String>) this.getFeature()
					.getProperty(CognosImportFeaturePeer.DATA_FILTERS_CACHE_PROPERTYNAME);
			@SuppressWarnings("unchecked")
			List<Structure> cacheParameters = (List<Structure>) this.getFeature()
					.getProperty(CognosImportFeaturePeer.DATA_PARAMETERS_CACHE_PROPERTYNAME);
			// re-request the data model only when the cache is invalid or outdated
			if (!this.quickCheckPackageDataModelParameters(cacheCredential, cachePath, cacheFields, cacheFilters,
					cacheParameters)
					|| this.quickCheckPackageDataModelChanged(currentCredential, cacheCredential, packagePath, cachePath,
							fields, cacheFields, filters, cacheFilters, parameters, cacheParameters)) {
				// A null model is stored as an empty list, so the cache still records these inputs
				// and the loop below adds nothing.
				List<Structure> dataModel = this.getCognosInteractor().getDataModelFromPackage(currentCredential, packagePath,
						fields, filters, parameters);

				if (dataModel == null)
					dataModel = new ArrayList<>();

				// Set Cache
				this.getFeature().setProperty(CognosImportFeaturePeer.DATA_CREDENTIAL_CACHE_PROPERTYNAME, currentCredential);
				this.getFeature().setProperty(CognosImportFeaturePeer.DATA_PATH_CACHE_PROPERTYNAME, packagePath);
				this.getFeature().setProperty(CognosImportFeaturePeer.DATA_FIELDS_CACHE_PROPERTYNAME, fields);
				this.getFeature().setProperty(CognosImportFeaturePeer.DATA_FILTERS_CACHE_PROPERTYNAME, filters);
				this.getFeature().setProperty(CognosImportFeaturePeer.DATA_PARAMETERS_CACHE_PROPERTYNAME, parameters);
				this.setPackageDataModel(dataModel);
			}

			// Get Result
			List<Structure> dataModel = getPackageDataModel();

			// record the field name used
			Map<String, Integer> existedNames = new HashMap<>();

			// Add Field to downstream
			for (Structure field : dataModel) {
				String fieldName = DataModelHelper.getFieldName(field);

				// check duplicate and generate a non-duplicated name to support duplicated field names
				fieldName = this.getNonDuplicateName(fieldName, existedNames);

				String fieldStorage = DataModelHelper.getStorage(field);
				FieldBase fieldBase = new FieldBase();
				// The field's storage name decides storage, and storage decides measurement; every
				// field gets the input role.
				StorageType storageType = this.getStorageType(fieldStorage);
				fieldBase.setStorageType(storageType);
				fieldBase.setMeasurementType(this.getDefaultMeasureMent(storageType));
				fieldBase.setRoleType(RoleType.input);
				addFieldList.add(new AddFieldImpl(fieldName, fieldBase));
			}
		} else {
			// Report branch: the same validate, cache-compare, fetch and convert steps, keyed on
			// report path and parameters.
			String reportDirectory = (String) properties.getProperty(CognosImportFeaturePeer.REPORT_DIRECTORY_PROPERTYNAME);
			String reportName = (String) properties.getProperty(CognosImportFeaturePeer.REPORT_NAME_PROPERTYNAME);
			// The combined path is used for validation and cache comparison, while the interactor
			// still receives directory and name separately.
			String reportPath = Utilities.combinePathString(reportDirectory, reportName);
			@SuppressWarnings("unchecked")
			List<Structure> parameters = (List<Structure>) properties
					.getProperty(CognosImportFeaturePeer.REPORT_PARAMTERS_PROPERTYNAME);

			// quick check of the request parameters
			if (!this.quickCheckReportDataModelParameters(currentCredential, reportPath, parameters))
				return addFieldList;

			Structure cacheReportCredential = (Structure) this.getFeature()
					.getProperty(CognosImportFeaturePeer.REPORT_CREDENTIAL_CACHE_PROPERTYNAME);
			String cacheReportPath = (String) this.getFeature()
					.getProperty(CognosImportFeaturePeer.REPORT_PATH_CACHE_PROPERTYNAME);
			@SuppressWarnings("unchecked")
			List<Structure> cacheParameters = (List<Structure>) this.getFeature()
					.getProperty(CognosImportFeaturePeer.REPORT_PARAMETERS_CACHE_PROPERTYNAME);
			// re-request the data model only when the cache is invalid or outdated
			if (!this.quickCheckReportDataModelParameters(cacheReportCredential, cacheReportPath, cacheParameters)
					|| this.quickCheckReportDataModelChanged(currentCredential, cacheReportCredential, reportPath,
							cacheReportPath, parameters, cacheParameters)) {
				List<Structure> dataModel = this.getCognosInteractor().getDataModelFromReport(currentCredential, reportDirectory,
						reportName, parameters);

				if (dataModel == null)
					dataModel = new ArrayList<>();

				this.getFeature()
						.setProperty(CognosImportFeaturePeer.REPORT_CREDENTIAL_CACHE_PROPERTYNAME, currentCredential);
				this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_PATH_CACHE_PROPERTYNAME, reportPath);
				this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_PARAMETERS_CACHE_PROPERTYNAME, parameters);
				this.setReportDataModel(dataModel);
			}

			// Get Result
			List<Structure> dataModel = getReportDataModel();

			// record the field name used
			Map<String, Integer> existedNames = new HashMap<>();

			// Add Field to downstream
			for (Structure field : dataModel) {
				String fieldName = DataModelHelper.getFieldName(field);

				// check duplicate and generate a non-duplicated name to support duplicated field names
				fieldName = this.getNonDuplicateName(fieldName, existedNames);

				String fieldStorage = DataModelHelper.getStorage(field);
				FieldBase fieldBase = new FieldBase();
				StorageType storageType = this.getStorageType(fieldStorage);
				fieldBase.setStorageType(storageType);
				fieldBase.setMeasurementType(this.getDefaultMeasureMent(storageType));
				fieldBase.setRoleType(RoleType.input);
				addFieldList.add(new AddFieldImpl(fieldName, fieldBase));
			}
		}
		return addFieldList;
	}

	/**
	 * Tracks, for each base name, the last suffix handed out. Example: "A_1", "A", "A" gives
	 * "A_1", "A", then "A_2", because the counter for "A" goes to 1, "A_1" is already taken, and
	 * it moves on to 2.
	 */
	private String getNonDuplicateName(String currentName, Map<String, Integer> existedNames) {
		String newName = currentName;
		if (existedNames.keySet().contains(currentName)) {
			int postfix = existedNames.get(currentName);
			newName = currentName + "_" + ++postfix;
			while (existedNames.containsKey(newName))
				newName = currentName + "_" + ++postfix;
			// Storing the last suffix on the base name lets the next duplicate start after it
			// instead of rescanning from 1.
			existedNames.put(currentName, postfix);
		}
		// Every returned name is registered with counter 0, so a later field that happens to carry
		// that exact name is itself suffixed.
		existedNames.put(newName, 0);
		return newName;
	}

	/**
	 * Valid only when the credential, the path and the field list each pass their quick check.
	 */
	private boolean quickCheckPackageDataModelParameters(Structure credential, String packagePath, List<String> fields,
			List<String> filters, List<Structure> parameters) {
		if (!CredentialHelper.quickCheckCredentail(credential) || !Utilities.quickCheckPath(packagePath)
				|| !this.quickCheckFields(fields))
			return false;
		return true;
	}

	private boolean quickCheckPackageDataModelChanged(Structure credential1, Structure credential2, String packagePath1,
			String packagePath2, List<String> fields1, List<String> fields2, List<String> filters1, List<String> filters2,
			List<Structure> parameters1, List<Structure> parameters2) {
		// Any difference in the credential (compared at FULL depth), the path or the field list
		// counts as a change.
		if (!CredentialHelper.isIdenticalCredentials(credential1, credential2, CredentialHelper.IdenticalDepth.FULL)
				|| !Utilities.isIdenticalPathString(packagePath1, packagePath2)
				|| !isIdenticalFields(fields1, fields2))
			return true;
		return false;
	}

	/**
	 * A report request is valid when the credential and the combined report path pass their quick
	 * checks.
	 */
	private boolean quickCheckReportDataModelParameters(Structure credential, String reportPath, List<Structure> parameters) {
		if (!CredentialHelper.quickCheckCredentail(credential) || !Utilities.quickCheckPath(reportPath))
			return false;
		return true;
	}

	private boolean quickCheckReportDataModelChanged(Structure credential1, Structure credential2, String reportPath1,
			String reportPath2, List<Structure> parameters1, List<Structure> parameters2) {
		if (!CredentialHelper.isIdenticalCredentials(credential1, credential2, CredentialHelper.IdenticalDepth.FULL)
				|| !Utilities.isIdenticalPathString(reportPath1, reportPath2)
				|| !ParameterHelper.isIdenticalParameters(parameters1, parameters2))
			return true;
		return false;
	}

	/**
	 * The package and report models are kept in separate properties, so switching mode does not
	 * overwrite the other mode's cached model.
	 */
	protected void setPackageDataModel(List<Structure> dataModel) {
		this.getFeature().setProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME, dataModel);
	}

	@SuppressWarnings("unchecked")
	protected List<Structure> getPackageDataModel() {
		return (List<Structure>) this.getFeature().getProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME);
	}

	protected void setReportDataModel(List<Structure> dataModel) {
		this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_DATA_MODEL_PROPERTYNAME, dataModel);
	}

	@SuppressWarnings("unchecked")
	protected List<Structure> getReportDataModel() {
		return (List<Structure>) this.getFeature().getProperty(CognosImportFeaturePeer.REPORT_DATA_MODEL_PROPERTYNAME);
	}

	@Override
	protected void onReset() {
		this.clearDataModelCache();
	}

	/**
	 * Nulls the cached credential, path and model for both modes, plus the package field and
	 * parameter caches.
	 */
	private void clearDataModelCache() {
		// clear data model cache
		this.getFeature().setProperty(CognosImportFeaturePeer.DATA_CREDENTIAL_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.DATA_PATH_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.DATA_FIELDS_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.DATA_PARAMETERS_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME, null);

		// clear report model cache
		this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_CREDENTIAL_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_PATH_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_PARAMETERS_CACHE_PROPERTYNAME, null);
		this.getFeature().setProperty(CognosImportFeaturePeer.REPORT_DATA_MODEL_PROPERTYNAME, null);
	}

	@SuppressWarnings("unchecked")
	private void loadDataModelFromOldStream1() {
		List<Structure> oldDataModel = (List<Structure>) this.getFeature()
				.getProperty(CognosImportFeaturePeer.OLD_DATA_MODEL_CACHE_PROPERTYNAME);

		if (!com.obvezo.cognosdata.deprecated.DataModelHelper.isNullOldDataModel(oldDataModel)) {
			// remove original cache
			this.getFeature().setProperty(CognosImportFeaturePeer.OLD_DATA_MODEL_CACHE_PROPERTYNAME, null);

			// record backend cache
			this.getFeature().setProperty(CognosImportFeaturePeer.DATA_CREDENTIAL_CACHE_PROPERTYNAME,
					this.getFeature().getProperty(this.getBackendConnectionPropertyName()));
			this.getFeature().setProperty(CognosImportFeaturePeer.DATA_PATH_CACHE_PROPERTYNAME,
					this.getFeature().getProperty(CognosImportFeaturePeer.DATA_LOCATION_RPOPERTYNAME));
			this.getFeature().setProperty(CognosImportFeaturePeer.DATA_FIELDS_CACHE_PROPERTYNAME,
					this.getFeature().getProperty(CognosImportFeaturePeer.DATA_FIELDS_SELECTED_RPOPERTYNAME));

			// write new data model cache
			this.getFeature().setProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME,
					com.obvezo.cognosdata.deprecated.DataModelHelper.translateToNewDataModel(oldDataModel));
		}
	}

	@Override
	public void propertySetChanged(PropertySetEvent event) {
		// The superclass handles the event first; the label logic below only adds to it.
		super.propertySetChanged(event);

		Properties properties = event.getProperties();

		// An event whose single property is autoLabel is skipped; every other event recomputes the
		// label.
		if (properties.size() != 1 || !properties.containsProperty("autoLabel")) {
			// we need to set the auto-label if it wasn't explicitly picked
			String location = null;
			String name = null;

			// Mode and location are read from the feature's current properties, not from the
			// event, so the label follows the active mode.
			CFEnum mode = (CFEnum) this.getFeature().getProperty(CognosImportFeaturePeer.DATA_SOURCE_MODE_PRPERTYNAME);
			if (mode.getLabel().equals(CognosImportFeaturePeer.DATA_SOURCE_MODE_ENUM_DATA))
				location = (String) this.getFeature().getProperty(CognosImportFeaturePeer.DATA_LOCATION_RPOPERTYNAME);
			else
				location = (String) this.getFeature().getProperty(CognosImportFeaturePeer.REPORT_NAME_PROPERTYNAME);
			// File.getName keeps the last path segment, e.g. "/Sales/Q1 Report" gives "Q1 Report";
			// location must be non-null because the File constructor throws on null.
			name = (new File(location)).getName();

			this.getFeature().setProperty("autoLabel", name);
		}
	}
}
