package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.helpers.ErrorHelper;
import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the <code>CognosInteractor</code>. It do the requests
 * fetching data from cognos server.
 * 
 */
@Copyright("\r\n\r\n" +
	"Licensed Materials - Property of Northwind\r\n\r\n" +
	"Northwind SPSS Products: Modeler Common\r\n\r\n" +
	"© Copyright Northwind Inc. 1994, 2011\r\n\r\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
	"Schedule Contract with Northwind Inc.\r\n\r\n") 
public class CognosInteractorImpl implements CognosInteractor,
		InteractorListener {

	// Interactor id
	final static String INTERACTOR_ID = "cognosInteractor";
	// request parameters
	final static String CONNECTION_PARAMETER = "connection";
	final static String PACKAGE_PATH_PARAMETER = "packagePath";
	final static String REPORT_DIRECTORY_PARAMETER = "reportDirectory";
	final static String REPORT_NAME_PARAMETER = "reportPath";
	final static String FIELDS_SELECTED_PARAMETER = "selected_query_item";
	final static String FILTERS_SELECTED_PARAMETER = "filtersChosen";
	final static String PACKAGE_PARAMETERS_PARAMETER = "packageParameters";
	final static String REPORT_PARAMETERS_PARAMTER = "reportParameters";

	// static request names
	final static public String TRY_CONNECT = "tryConnect";
	final static public String REQUEST_FOLDERS_AND_PACKAGES = "requestFoldersAndPackages";
	final static public String REQUEST_DATA_SOURCES = "requestDataSources";
	final static public String REQUEST_PACKAGES = "requestPackages";
	final static public String REQUEST_FIELDS_AND_FILTERS = "requestFieldsAndFilters";
	final static public String REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE = "requestParametersSpecificationFromPacakge";

	final static public String REQUEST_LIST_REPORTS = "requestListReports";
	final static public String REQUEST_REPORTS = "requestReports";
	final static public String IS_LIST_REPORT = "isListReport";
	final static public String REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT = "requestParametersSpecificationFromReport";

	final static public String REQUEST_DATA_MODEL_FROM_PACKAGE = "requestDataModelFromPackage";
	final static public String REQUEST_DATA_MODEL_FROM_REPORT = "requestDataModelFromReport";

	private Interactor interactor;
	Feature feature;
	private String errorMessage = null;
	private static final int sleepTime = 100;// milliseconds.
	private List<RequestListener> requestListeners = new ArrayList<RequestListener>();

	public void addRequestListener(RequestListener listener) {
		requestListeners.add(listener);
	}

	public void removeRequestListener(RequestListener listener) {
		requestListeners.remove(listener);
	}

	/**
	 * Constructor.
	 * 
	 * @param feature
	 *            The host feature.
	 */
	public CognosInteractorImpl(Feature feature) {
		this.feature = feature;
	}

	public Feature getFeature() {
		return this.feature;
	}

	public ExtensionDescriptor getExtensionDescriptor() {
		return ((FeatureImpl) getFeature()).getFeatureDescriptor()
				.getExtension();
	}

	public ModuleDescriptor getModuleDescriptor() {
		return ((FrameworkApplicationSupportImpl) (Object) getFeature().getSession()
				.getApplication().getFrameworkApplicationSupport())
				.getExtensionManager().getModuleDescriptor(
						getInteractor().getModuleID());
	}

	/**
	 * Dispose it when it is no long needed.
	 */
	public void dispose() {
		if (interactor != null) {
			try {
				interactor.disposeInteractor();// Notify the UI side interactor
				// disposing event.
			} catch (PaswException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			interactor = null;
		}
	}

	private ResourceProvider moduleResourceProvider;
	private ResourceProvider extensionResourceProvider;

	/**
	 * Get the module resource provider.
	 * 
	 * @return The module resource provider.
	 */
	public ResourceProvider getModuleResourceProvider() {
		if (moduleResourceProvider == null) {
			moduleResourceProvider = getModuleDescriptor()
					.newResourceProvider(getFeature().getSession());
		}
		return moduleResourceProvider;
	}

	/**
	 * Get the extension resource provider.
	 * 
	 * @return The extension resource provider.
	 */
	public ResourceProvider getExtensionResourceProvider() {
		if (extensionResourceProvider == null) {

			extensionResourceProvider = getExtensionDescriptor()
					.newResourceProvider(getFeature().getSession());
		}
		return extensionResourceProvider;
	}

	/**
	 * Get the interactor
	 * 
	 * @return The interactor present this node.
	 */
	private Interactor getInteractor() {
		if (interactor == null) {
			// Creates a new Interactor identified by the given interactor id.
			interactor = this.getFeature().newInteractor(
					CognosInteractorImpl.INTERACTOR_ID, this);

			try {
				interactor.initInteractor();// Notify the UI side interactor
				// created event.

			} catch (PaswException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			return interactor;

		} else {
			return interactor;
		}
	}

	@Override
	public Boolean tryConnect(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		String result = requestServer(TRY_CONNECT, properties, "");
		if (result.equals("")) {
			return false;
		}
		return true;

	}

	@Override
	public String getFoldersAndPackages(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		return requestServer(REQUEST_FOLDERS_AND_PACKAGES, properties, "");
	}

	public String getDataSources(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		String result = requestServer(REQUEST_DATA_SOURCES, properties, "");
		return result;
	}

	public String getPackages(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		return requestServer(REQUEST_PACKAGES, properties, "");
	}

	public String getFieldsAndFilters(Structure credential, String packagePath) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
		return requestServer(REQUEST_FIELDS_AND_FILTERS, properties, "");
	}

	public String getPackageParameters(Structure credential,
			String packagePath, List<String> fieldsSelected,
			List<String> filtersSelected) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
		properties.addProperty(FIELDS_SELECTED_PARAMETER, fieldsSelected);
		properties.addProperty(FILTERS_SELECTED_PARAMETER, filtersSelected);
		return requestServer(REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE,
				properties, "");
	}

	public String getReports(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		return requestServer(REQUEST_REPORTS, properties, "");
	}

	public String isListReport(Structure credential, String reportDirectory,
			String reportName) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
		properties.addProperty(REPORT_NAME_PARAMETER, reportName);
		return requestServer(IS_LIST_REPORT, properties, "");

	}

	public String getListReports(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		return requestServer(REQUEST_LIST_REPORTS, properties, "");
	}

	public String getReportParameters(Structure credential,
			String reportDirectory, String reportName) {

		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
		properties.addProperty(REPORT_NAME_PARAMETER, reportName);
		return requestServer(REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT,
				properties, "");

	}

	public List<Structure> getDataModelFromPackage(Structure credential,
			String packagePath, List<String> fieldsSelected,
			List<String> filtersSelected, List<Structure> parameters) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
		properties.addProperty(FIELDS_SELECTED_PARAMETER, fieldsSelected);
		String xmlString = requestServer(REQUEST_DATA_MODEL_FROM_PACKAGE,
				properties, "");
		if (xmlString.equals("")) {
			return null;// no data model
		}
		return DataModelHelper.parseDataModel(xmlString);
	}

	public List<Structure> getDataModelFromReport(Structure credential,
			String reportDirectory, String reportName,
			List<Structure> parameters) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_PARAMETER, credential);
		properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
		properties.addProperty(REPORT_NAME_PARAMETER, reportName);
		properties.addProperty(REPORT_PARAMETERS_PARAMTER, parameters);
		String xmlString = requestServer(REQUEST_DATA_MODEL_FROM_REPORT,
				properties, "");
		if (xmlString.equals("")) {
			return null;// no data model
		}
		return DataModelHelper.parseDataModel(xmlString);
	}

	@Override
	public String getErrorMessage() {
		String msg = errorMessage;
		return msg;
	}

	public String requestServer(String requestName,
			DefaultProperties properties, String data) {
		fireRequestEvent(requestName, RequestEvent.EventType.requestBegain);
		String result = "";
		try {
			errorMessage = null;
			if (getInteractor() == null) {

				fireRequestEvent(requestName,
						RequestEvent.EventType.requestFailed);
				return result;
			}

			byte[] replyContent = getInteractor().request(requestName,
					properties, data.getBytes("UTF-8"));
			if (replyContent == null) {
				// wait up to 5 seconds for an error message
				for (int i = 0; i < 50 && errorMessage == null; i++) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						break;
					}
				}
			} else {
				result = new String(replyContent, "UTF-8");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (PaswException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (result.equals("")) {
			fireRequestEvent(requestName, RequestEvent.EventType.requestFailed);
		} else {
			fireRequestEvent(requestName, RequestEvent.EventType.requestEnd);
		}
		return result;
	}

	private void fireRequestEvent(String requestName, RequestEvent.EventType type) {
		RequestEvent event = new RequestEvent(requestName, type);
		for (RequestListener listener : requestListeners) {
			listener.onRequestEvent(event);
		}
	}

	@Override
	public void onInteractorEvent(InteractorEvent event) {
		try {
			String replyContent = new String(((InteractorEvent) event)
					.getMessage(), "UTF-8");
			errorMessage = ErrorHelper.getErrorMessage(
					getModuleResourceProvider(), replyContent);
		} catch (Exception exn) {
			exn.printStackTrace();
		}
	}

	@Override
	/**
	 * Reset it.
	 */
	public void reset() {

		if (interactor != null) {

			try {
				interactor.disposeInteractor();// Notify the UI side interactor
				// disposing event.
			} catch (PaswException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			interactor = null;
		}
	}

}
