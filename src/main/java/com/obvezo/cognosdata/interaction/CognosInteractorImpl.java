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
 * Sends requests to the cognos server through the framework interactor and
 * keeps the error message reported back by interactor events.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme SPSS Products: Modeler Common\r\n\r\n\u00A9 Copyright Acme Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class CognosInteractorImpl implements CognosInteractor,
		InteractorListener {

	final static String INTERACTOR_ID = "cognosInteractor";

	final static String CONNECTION_BACKEND_PARAMETER = "connection_backend";

	final static String PACKAGE_PATH_PARAMETER = "packagePath";

	final static String REPORT_DIRECTORY_PARAMETER = "reportDirectory";

	final static String REPORT_NAME_PARAMETER = "reportPath";

	final static String FIELDS_SELECTED_PARAMETER = "selected_query_item";

	final static String FILTERS_SELECTED_PARAMETER = "filtersChosen";

	final static String PACKAGE_PARAMETERS_PARAMETER = "packageParameters";

	final static String REPORT_PARAMETERS_PARAMTER = "reportParameters";

	/** the message type define to test connecting */
	public static final String TRY_CONNECT = "tryConnect";

	/** the message type define to request cognos folders and packages */
	public static final String REQUEST_FOLDERS_AND_PACKAGES = "requestFoldersAndPackages";

	/** the message type define to request cognos data sources */
	public static final String REQUEST_DATA_SOURCES = "requestDataSources";

	/** the message type define to request cognos packages */
	public static final String REQUEST_PACKAGES = "requestPackages";

	/** the message type define to request cognos package fields */
	public static final String REQUEST_FIELDS_AND_FILTERS = "requestFieldsAndFilters";

	/** the message type define to request cognos package parameter specifications */
	public static final String REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE = "requestParametersSpecificationFromPacakge";

	/** the message type define to request cognos list reports */
	public static final String REQUEST_LIST_REPORTS = "requestListReports";

	/** the message type define to request cognos reports */
	public static final String REQUEST_REPORTS = "requestReports";

	/** the message type define to ask whether a cognos report is a list report */
	public static final String IS_LIST_REPORT = "isListReport";

	/**
	 * the message type define to request cognos report parameter specifications
	 */
	public static final String REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT = "requestParametersSpecificationFromReport";

	/** the message type define to request data model from cognos packages */
	public static final String REQUEST_DATA_MODEL_FROM_PACKAGE = "requestDataModelFromPackage";

	/** the message type define to request data model from cognos reports */
	public static final String REQUEST_DATA_MODEL_FROM_REPORT = "requestDataModelFromReport";

	private Interactor interactor;

	Feature feature;

	/**
	 * Cleared at the start of every request and set from onInteractorEvent. requestServer polls it
	 * after an empty reply. It stays null if no error event arrived.
	 */
	private String errorMessage = null;

	/**
	 * Poll interval in milliseconds. With the 50 rounds in requestServer, the longest wait for an
	 * error event is 50 × 100 ms = 5 s.
	 */
	private static final int sleepTime = 100;

	/**
	 * Listeners are notified in registration order, on the thread that calls requestServer.
	 */
	private List<RequestListener> requestListeners = new ArrayList<RequestListener>();

	private ResourceProvider moduleResourceProvider;

	private ResourceProvider extensionResourceProvider;

	@Override
	public void addRequestListener(RequestListener listener) {
		requestListeners.add(listener);
	}

	@Override
	public void removeRequestListener(RequestListener listener) {
		requestListeners.remove(listener);
	}

	/**
	 * Construct a <tt>CognosInteractorImpl</tt> for a feature
	 *
	 * @param feature
	 *            the feature to construct a CognosInteractorImpl
	 */
	public CognosInteractorImpl(Feature feature) {
		this.feature = feature;
	}

	/**
	 * Return the <tt>Feature</tt>
	 */
	public Feature getFeature() {
		return feature;
	}

	/**
	 * Return the <tt>ExtensionDescriptor</tt>
	 */
	public ExtensionDescriptor getExtensionDescriptor() {
		// Requires the feature to be a FeatureImpl; any other Feature throws ClassCastException.
		return ((FeatureImpl) getFeature()).getFeatureDescriptor()
				.getExtension();
	}

	/**
	 * Return the <tt>ModuleDescriptor</tt>
	 */
	public ModuleDescriptor getModuleDescriptor() {
		// Goes through getInteractor, so it may create and initialise the interactor. It needs
		// that initialisation to succeed to read the module id.
		return ((FrameworkApplicationSupportImpl) getFeature().getSession()
				.getApplication().getFrameworkApplicationSupport())
				.getExtensionManager().getModuleDescriptor(
						getInteractor().getModuleID());
	}

	/**
	 * Dispose the interactor
	 */
	@Override
	public void dispose() {
		if (interactor != null) {
			try {
				interactor.disposeInteractor();
			} catch (PaswException e) {
				// log the exception
				e.printStackTrace();
			} catch (IOException e) {
				// log the exception
				e.printStackTrace();
			}
			// Cleared even when disposal threw, so the next request builds and initialises a new
			// interactor.
			interactor = null;
		}
	}

	/**
	 * Return the <tt>ResourceProvider</tt> of a module
	 *
	 * @see com.obvezo.framework.common.core.ResourceProvider
	 *
	 * @return the resource provider which can obtain string resources
	 *         of a module
	 */
	public ResourceProvider getModuleResourceProvider() {
		// Built on first use and then reused for the lifetime of this object.
		if (moduleResourceProvider == null) {
			moduleResourceProvider = getModuleDescriptor()
					.newResourceProvider(getFeature().getSession());
		}

		return moduleResourceProvider;
	}

	/**
	 * Return the <tt>ResourceProvider</tt> of an extension
	 *
	 * @return the resource provider which can obtain string resources
	 *         of an extension
	 */
	public ResourceProvider getExtensionResourceProvider() {
		if (extensionResourceProvider == null) {
			extensionResourceProvider = getExtensionDescriptor()
					.newResourceProvider(getFeature().getSession());
		}

		return extensionResourceProvider;
	}

	/**
	 * This object is registered as the interactor's listener, so server errors reach
	 * onInteractorEvent. Returns null when initialisation fails; the failed instance is not kept.
	 */
	private Interactor getInteractor() {
		if (interactor == null) {
			interactor = getFeature().newInteractor(INTERACTOR_ID, this);
			try {
				interactor.initInteractor();
			} catch (PaswException e) {
				e.printStackTrace();
				interactor = null; // not ready: the next request makes a new one
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				interactor = null; // not ready: the next request makes a new one
				return null;
			}
			return interactor;
		} else {
			return interactor;
		}

	}

	/**
	 * Try to connect to the cognos server with the given credential
	 *
	 * @param credential
	 *            user credential info to be send to server
	 * @return <code>true</code> if the server sent a non-empty reply
	 */
	@Override
	public Boolean tryConnect(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		// An empty reply counts as not connected; this includes any failed request. The reason, if
		// one arrived, is available from getErrorMessage.
		String result = requestServer(TRY_CONNECT, properties, "");

		if (result.equals("")) {
			return false;
		}

		return true;
	}

	/**
	 * Request the cognos folders and packages
	 *
	 * @return text containing the cognos folder and packages xml strcuture
	 */
	@Override
	public String getFoldersAndPackages(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);

		return requestServer(REQUEST_FOLDERS_AND_PACKAGES, properties, "");
	}

	/**
	 * Request the cognos data sources
	 *
	 * @return the data sources as an xml string
	 */
	@Override
	public String getDataSources(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);

		return requestServer(REQUEST_DATA_SOURCES, properties, "");
	}

	/**
	 * Request the list of cognos packages
	 *
	 * @return text containing the packages xml string
	 */
	@Override
	public String getPackages(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);

		return requestServer(REQUEST_PACKAGES, properties, "");
	}

	/**
	 * Request cognos server for the fields and filters using for choose
	 *
	 * @param packagePath
	 *            the path string of the cognos package
	 *
	 * @return text containing the field and filter xml string
	 */
	@Override
	public String getFieldsAndFilters(Structure credential, String packagePath) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);

		return requestServer(REQUEST_FIELDS_AND_FILTERS, properties, "");
	}

	/**
	 * Request the parameter specifications of a package for the selected
	 * fields and filters
	 *
	 * @param packagePath
	 *            the path string of the package
	 * @param fieldsSelected
	 *            the selected fields from package
	 * @param filtersSelected
	 *            the selected filters from package
	 * @return text containing the package parameter specifications xml string
	 */
	@Override
	public String getPackageParameters(Structure credential,
			String packagePath, List<String> fieldsSelected,
			List<String> filtersSelected) {

		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
		properties.addProperty(FIELDS_SELECTED_PARAMETER, fieldsSelected);
		properties.addProperty(FILTERS_SELECTED_PARAMETER, filtersSelected);

		return requestServer(REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE,
				properties, "");
	}

	/**
	 * Request the list of cognos reports
	 *
	 * @return text containing the reports xml string
	 */
	@Override
	public String getReports(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);

		return requestServer(REQUEST_REPORTS, properties, "");
	}

	/**
	 * Ask whether a cognos report is a list report
	 *
	 * @param reportDirectory
	 *            the directory of the report to be selected
	 * @param reportName
	 *            the name of the report to be selected
	 * @return the server reply, empty if the request failed
	 */
	@Override
	public String isListReport(Structure credential,
			String reportDirectory, String reportName) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
		properties.addProperty(REPORT_NAME_PARAMETER, reportName);

		return requestServer(IS_LIST_REPORT, properties, "");
	}

	/**
	 * Request the list of cognos list reports
	 *
	 * @return text containing the list reports xml string
	 */
	@Override
	public String getListReports(Structure credential) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);

		return requestServer(REQUEST_LIST_REPORTS, properties, "");
	}

	/**
	 * Request cognos server for report parameter specifications using for
	 * the input of parameters
	 *
	 * @param reportDirectory
	 *            the directory of the cognos report to be selected
	 * @param reportName
	 *            the path of the cognos report to be selected
	 * @return the text containing report parameter specifications xml string
	 */
	@Override
	public String getReportParameters(Structure credential,
			String reportDirectory, String reportName) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
		properties.addProperty(REPORT_NAME_PARAMETER, reportName);

		return requestServer(REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT,
				properties, "");
	}

	/**
	 * Request cognos server for data model definitions using package path
	 *
	 * @param packagePath
	 *            the path string of a cognos package
	 * @param fieldsSelected
	 *            the selected fields from a cognos package
	 * @param filtersSelected
	 *            the selected filters from a cognos package
	 * @param parameters
	 *            the paramters from a cognos package
	 * @return a data model collection defined in the cognos package
	 */
	@Override
	public List<Structure> getDataModelFromPackage(Structure credential,
			String packagePath, List<String> fieldsSelected,
			List<String> filtersSelected, List<Structure> parameters) {
		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
		properties.addProperty(FIELDS_SELECTED_PARAMETER, fieldsSelected);
		properties.addProperty(FILTERS_SELECTED_PARAMETER, filtersSelected);
		properties.addProperty(PACKAGE_PARAMETERS_PARAMETER, parameters);

		String xmlString = requestServer(REQUEST_DATA_MODEL_FROM_PACKAGE,
				properties, "");

		// Null signals a failed or empty reply, as opposed to a parsed model. The server's reason
		// is in getErrorMessage.
		if (xmlString.equals("")) {
			return null;
		}

		return DataModelHelper.parseDataModel(xmlString);
	}

	/**
	 * Request cognos server for data model definitions using report name
	 *
	 * @param reportDirectory
	 *            the directory of a cognos report
	 * @param reportName
	 *            the path of the cognos report
	 * @param parameters
	 *            the list of parameters for the selected cognos report
	 * @return a list of data model collection defined in the cognos report
	 *         using report name
	 */
	@Override
	public List<Structure> getDataModelFromReport(Structure credential,
			String reportDirectory, String reportName,
			List<Structure> parameters) {

		DefaultProperties properties = new DefaultProperties();
		properties.addProperty(CONNECTION_BACKEND_PARAMETER, credential);
		properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
		properties.addProperty(REPORT_NAME_PARAMETER, reportName);
		properties.addProperty(REPORT_PARAMETERS_PARAMTER, parameters);

		String xmlString = requestServer(REQUEST_DATA_MODEL_FROM_REPORT,
				properties, "");

		if (xmlString.equals("")) {
			return null;
		}

		return DataModelHelper.parseDataModel(xmlString);
	}

	/**
	 * Return the error message to be displayed
	 *
	 * @return a error message as a string
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Send the request to the server using the interaction method
	 *
	 * @param requestName
	 *            the name of the request type for the cognos interfaces
	 * @param properties
	 *            the properties of the specified request type
	 * @param data
	 *            the request body
	 * @return the content of a server response
	 */
	public String requestServer(String requestName, DefaultProperties properties,
			String data) {
		// Every call fires requestBegain first, then exactly one of requestFailed or requestEnd.
		fireRequestEvent(requestName, RequestEvent.EventType.requestBegain);

		String result = "";
		try {
			// Cleared before sending, so a message left over from an earlier request is not
			// reported for this one.
			errorMessage = null;
			if (getInteractor() == null) {
				fireRequestEvent(requestName,
						RequestEvent.EventType.requestFailed);
				return result;
			}
			// This getInteractor call returns the instance cached by the check just above.
			byte reply[] = getInteractor().request(requestName, properties,
					data.getBytes("UTF-8"));
			if (reply != null) {
				result = new String(reply, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (PaswException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null bytes, a caught exception and a zero-length reply all leave result empty and are
		// treated as failure. The wait ends early once errorMessage is set.
		if (result.equals("")) {
			// wait a while for the error message to arrive as an interactor event
			for (int i = 0; i < 50; i++) {
				if (errorMessage != null) {
					break;
				}

				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, and the failure is reported at once.
					break;
				}
			}

			fireRequestEvent(requestName, RequestEvent.EventType.requestFailed);
			return result;
		}

		fireRequestEvent(requestName, RequestEvent.EventType.requestEnd);

		return result;
	}

	/**
	 * Iterates the live list. A listener that adds or removes listeners during notification causes
	 * ConcurrentModificationException.
	 */
	private void fireRequestEvent(String requestName, RequestEvent.EventType type) {
		RequestEvent event = new RequestEvent(requestName, type);

		for (RequestListener listener : requestListeners) {
			listener.onRequestEvent(event);
		}
	}

	/**
	 * Receive a server error and store it as the error message
	 *
	 * @param event
	 *            interactor event thrown by com.obvezo.framework.common.extension.interaction.Interactor
	 */
	@Override
	public void onInteractorEvent(InteractorEvent event) {
		// Every interactor event is treated as an error report: its bytes are decoded as UTF-8 XML
		// for ErrorHelper. Any exception leaves errorMessage unchanged, so a waiting requestServer
		// keeps polling until its time runs out.
		String replyContent;
		try {
			replyContent = new String(event.getMessage(), "UTF-8");
			errorMessage = ErrorHelper.getErrorMessage(
					getModuleResourceProvider(), replyContent);
		} catch (Exception exn) {
			// output the exception
			exn.printStackTrace();
		}
	}

	/**
	 * Drops the interactor so the next request creates a fresh one. The cached resource providers
	 * are kept.
	 */
	@Override
	public void reset() {
		if (interactor != null) {
			try {
				interactor.disposeInteractor();
			} catch (PaswException e) {
				// logging the exception
				e.printStackTrace();
			} catch (IOException e) {
				// logging the exception
				e.printStackTrace();
			}
			interactor = null;
		}
	}
}
