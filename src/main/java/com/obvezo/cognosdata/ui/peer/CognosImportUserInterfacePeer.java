/*
 * Binds the import dialog's property controls to fields and validates them as a dependency chain.
 * The connection comes first. In data mode the chain continues with package path, then selected
 * fields and filters, then package parameters; in report mode it continues with report directory,
 * then report name, then report parameters. A property change goes through ValidationManager:
 * initUncheck marks that control and its dependents UNCHECKED, then invokeValidation checks the
 * first unchecked control whose prerequisite is VALID. Remote checks run on one background thread,
 * and their results come back on the Swing event thread, where invokeValidation runs again to move
 * down the chain. doRefresh snapshots feature properties and control values around the superclass
 * refresh, then replays a change for every property so everything is checked again.
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.CredentialException;
import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.control.ConnectionCredentialControl;
import com.obvezo.cognosdata.ui.control.ConnectionStoredCredentialControl;
import com.obvezo.cognosdata.ui.control.FieldsTable;
import com.obvezo.cognosdata.ui.control.PackageContentPanel;
import com.obvezo.cognosdata.ui.control.PackageContentTree;
import com.obvezo.cognosdata.ui.control.PackageParametersControl;
import com.obvezo.cognosdata.ui.control.PackagePathEditControl;
import com.obvezo.cognosdata.ui.control.ReportDirectoryEditControl;
import com.obvezo.cognosdata.ui.control.ReportNameEditBox;
import com.obvezo.cognosdata.ui.control.ReportParametersControl;
import com.obvezo.cognosdata.ui.control.ReportsContentPanel;
import com.obvezo.cognosdata.ui.control.ReportsContentTree;
import com.obvezo.cognosdata.ui.control.SelectedFieldsList;
import com.obvezo.cognosdata.ui.control.SelectedFiltersList;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.SwingUIEvent;

import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class CognosImportUserInterfacePeer extends CognosUserInterfacePeer
{
	/**
	 * Ids passed to getCognosManagedPanel and getCognosManagedUIElement in init to look up the
	 * content panels and trees.
	 */
	public static final String ID_PACKAGECONTENT_PANEL = "packageContentPanel";
	public static final String ID_PACKAGECONTENT_TREE = "packageContentTree";
	public static final String ID_REPORTSCONTENT_PANEL = "reportsContentPanel";
	public static final String ID_REPORTSCONTENT_TREE = "reportsContentTree";

	
	public static final String PACKAGECONTENT_TREE = "packageContentTree";
	public static final String PACKAGECONTENT_SELECTFIELDSARROW = "selectFildsArrow";
	public static final String PACKAGECONTENT_SELECTFILTERSARROW = "selectFiltersArrow";

	public static final String REPORTSCONTENT_TREE = "reportsContentTree";
	public static final String REPORTSCONTENT_SELECTREPORTARROW = "selectReportArrow";
	public static final String REPORTSCONTENT_SELECTEDREPORT = "reportImporter_selectedReport";
	public static final String REPORTSCONTENT_NOT_A_LIST_REPORT = "reportImport_notAListReport";
	
	public static final String PARAMETERS = "parameters";
	public static final String PARAMETERS_DIALOG = "parameters.dialog";
	public static final String PARAMETERS_RESET = "parameters.reset";
	public static final String PARAMETERS_TABLE_NAME = "parameters.table.name";
	public static final String PARAMETERS_TABLE_LONG_NAME = "parameters.table.longName";
	public static final String PARAMETERS_TABLE_VALUE = "parameters.table.value";
	
	/**
	 * Compared with the application's internal name; when it equals APP_MODELER the fields table
	 * is neither looked up nor saved and restored.
	 */
	public static final String APP_STATISTICS = "statistics";
	public static final String APP_MODELER = "modeler";

	/**
	 * Besides its path value, this control receives the package list tree built during its
	 * validation.
	 */
	public PackagePathEditControl dataLocation;//package path
	public PackageContentPanel dataPackageContentPanel;
	public PackageContentTree dataPackageContentTree;
	
	public SelectedFieldsList selectedFieldsList;//selected fields list
	public SelectedFiltersList selectedFiltersList;//selected filters list
	
	public PackageParametersControl dataParameters;//package parameters
	
	public ReportDirectoryEditControl reportDirectory;//report directory
	public ReportsContentPanel reportsContentPanel;
	public ReportsContentTree reportsContentTree;
	public ReportNameEditBox reportName;//display selected report
	public ReportParametersControl reportParameters;//report parameters

	/**
	 * Stays null when the application is APP_MODELER, because init assigns it only in other
	 * applications.
	 */
	public FieldsTable fieldsTable;
	/**
	 * Snapshot of the "cognosImporter.newfields" feature property taken by saveControlValues,
	 * written back by both loadControlValues and loadPropertyValues.
	 */
	private String fieldsTableValue;

	private ValidationManager validator = new ValidationManager();
	
	/**
	 * Cleared by doRefresh while values are being restored, so onPropertyControlValueChange
	 * ignores changes until startValidation is called again.
	 */
	private boolean doValidation = true;
	
	public void startValidation(){
		doValidation = true;
	}
	public void stopValidation(){
		doValidation = false;
	}
	public boolean doValidation(){
		return doValidation;
	}
	
	/**
	 * Keeps validation state for the peer's controls. The methods that touch tokens and
	 * validationThread are reached from changeValue or from callbacks queued with
	 * SwingUtilities.invokeLater.
	 */
	public class ValidationManager{
		/**
		 * The one background check allowed in flight; invokeValidation starts a new one only when
		 * this is null or no longer alive.
		 */
		private Thread validationThread = null;
		/**
		 * Latest token handed to each control by noticeChecking; a result is applied only if it
		 * carries the token still stored here, compared by identity.
		 */
		private Map<DefaultPropertyControl,Object> tokens = new HashMap<DefaultPropertyControl,Object>();
		
		@SuppressWarnings("static-access") 
		private void initUncheck(String propertyNameChanged){
			if(propertyNameChanged.equals("switcher")){
				//switching the mode resets nothing
			}else if(isConnectionPropertyControlValueChanged(propertyNameChanged)){
				connection.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				updateConnectionUncheck();
			}else if(propertyNameChanged.equals("cognosImporter.packagePath")){
				dataLocation.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				updateDataLocationUncheck();
			}else if(propertyNameChanged.equals("cognosImporter.selected_query_item")){
				selectedFieldsList.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				updateDataFieldAndFiltersUncheck();
			}else if(propertyNameChanged.equals("cognosImporter.filtersChosen")){
				selectedFiltersList.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				updateDataFieldAndFiltersUncheck();
			}else if(propertyNameChanged.equals("cognosImporter.packageParameters")){
				dataParameters.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
			}else if(propertyNameChanged.equals("cognosReportImporter.reportDirectory")){
				reportDirectory.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				updateReportDirectoryUncheck();
			}else if(propertyNameChanged.equals("cognosReportImporter.reportPath")){
				reportName.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				updateReportNameUncheck();
			}else if(propertyNameChanged.equals("cognosReportImporter.reportParameters")){
				reportParameters.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
			}
			//external fields table
			else if(propertyNameChanged.equals("cognosImporter.newfields")){
				fieldsTable.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
			}
		
		}
		/**
		 * Reached only from initUncheck right after the connection was set UNCHECKED, so both
		 * first-level controls are reset and their trees cleared. The next levels are then updated
		 * whatever the test gave.
		 */
		private void updateConnectionUncheck(){
			if(connection.getValidateStatus() != DefaultPropertyControl.ValidateStatus.VALID){
				dataLocation.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				dataLocation.setTree(null);
				reportDirectory.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				reportDirectory.setTree(null);
			}
				updateDataLocationUncheck();
				updateReportDirectoryUncheck();
			
		}
		/**
		 * Clears the package content tree and both selection lists unless the package path is
		 * VALID; the parameter step below runs either way.
		 */
		private void updateDataLocationUncheck(){
			if(dataLocation.getValidateStatus() != DefaultPropertyControl.ValidateStatus.VALID){
				dataPackageContentTree.setTree(null);
				selectedFieldsList.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
				selectedFiltersList.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
			}
				updateDataFieldAndFiltersUncheck();
			
		}
		/**
		 * Any selection list that is not VALID drops the cached parameter spec and disables the
		 * control, so the parameter step in invokeValidation fetches the spec again later.
		 */
		private void updateDataFieldAndFiltersUncheck(){
			if(selectedFiltersList.getValidateStatus() != DefaultPropertyControl.ValidateStatus.VALID ||
				selectedFieldsList.getValidateStatus() != DefaultPropertyControl.ValidateStatus.VALID){
				dataParameters.setParamterSpecifiaction(null);
				dataParameters.setEnabled(false);
			}
		}
		
		/**
		 * Same cascade for report mode: the report list and report name are reset unless the
		 * directory is VALID.
		 */
		private void updateReportDirectoryUncheck(){
			if(reportDirectory.getValidateStatus() != DefaultPropertyControl.ValidateStatus.VALID){
				reportsContentTree.setTree(null);
				reportName.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
			}
				updateReportNameUncheck();
			
		}
		/**
		 * Dropping the spec here makes invokeValidation fetch the report parameters again once the
		 * name is VALID.
		 */
		private void updateReportNameUncheck(){
			if(reportName.getValidateStatus() != DefaultPropertyControl.ValidateStatus.VALID){
				reportParameters.setParamterSpecifiaction(null);
				reportParameters.setEnabled(false);
			}
		}
		
		/**
		 * Each call creates a new Double object, so two tokens are told apart by identity (==)
		 * even though both hold 0.
		 */
		private Object noticeChecking(final DefaultPropertyControl control){
			control.setValidateStatus(DefaultPropertyControl.ValidateStatus.CHECKING);
			Double token = new Double(0);
			tokens.put(control,token);
			return token;
		}
		
		/**
		 * Applies the status only if the control is still CHECKING under the same token. For
		 * example, an old check whose thread has ended may still have its callback queued while a
		 * newer check set CHECKING with a new token; the old callback finds a different token and
		 * is dropped. invokeValidation is called in every case so the next control gets checked.
		 */
		private void updateValidateResult(DefaultPropertyControl control,Object token,DefaultPropertyControl.ValidateStatus status){
			if(control.getValidateStatus()==DefaultPropertyControl.ValidateStatus.CHECKING && tokens.get(control)== token){
				control.setValidateStatus(status);
				tokens.remove(control);
			}
			invokeValidation();
		}
		
		private void noticeValidateResult(final DefaultPropertyControl control,final Object token,final DefaultPropertyControl.ValidateStatus status){
			// Captured so the queued callback clears validationThread only when it came from the
			// thread that is still recorded as the current check.
			final Thread poster = Thread.currentThread();
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					if(validationThread == poster) validationThread = null;//the poster is ending: let the next check start
					updateValidateResult(control,token,status);
				}
			});
		}
		
		/**
		 * Checks at most one control per call: the first UNCHECKED one in the chain for the
		 * current mode, and only when its prerequisite is VALID. If getting the credential throws,
		 * the message is shown and nothing is checked; a null credential also ends the call.
		 */
		private void invokeValidation(){
			//only one background validation runs at a time
			if(validationThread == null || !validationThread.isAlive()){
				final Structure fcredential;
				try {
					fcredential = getBackendCredential();
				} catch (CredentialException e) {
					showErrMsgOnStoredCredentialFail(e.getLocalizedMessage());
					return;
				}
				if(fcredential ==null){
					return; //do nothing
				}
				// The connection is checked before anything else. A credential that fails
				// quickCheckCredentail is marked INVALID without starting a thread, still through
				// the queued callback.
				if(connection.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED){
					final Object token = noticeChecking(connection);
					if(CredentialHelper.quickCheckCredentail(fcredential))
					{
						validationThread = new Thread(new Runnable(){
							public void run(){
								if(getCognosRequestHelper().isValidCredential(fcredential)){
									noticeValidateResult(connection,token,DefaultPropertyControl.ValidateStatus.VALID);
								}else{
									noticeValidateResult(connection,token,DefaultPropertyControl.ValidateStatus.INVALID);
								}
							}
						});
						validationThread.start();
					}else
						noticeValidateResult(connection,token,DefaultPropertyControl.ValidateStatus.INVALID);
				}else{
					
					// True means data mode; this uses the last mode recorded by
					// setModeControlValue, not the live switcher value.
					if(getOldModeControlValue()){
						// Captured as finals so the worker threads below use the values read when
						// this check began.
						final String fpath = (String)dataLocation.getOldControlValue();
						final List<String> fields = (List<String>)selectedFieldsList.getOldControlValue();
						final List<String> filters = (List<String>)selectedFiltersList.getOldControlValue();
						if(dataLocation.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED){
							if(connection.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								final Object token = noticeChecking(dataLocation);
								validationThread = new Thread(new Runnable(){
									public void run(){
										// The package list is handed to the path control on the
										// event thread even when the path turns out INVALID. An
										// empty path is INVALID without a path check; a valid path
										// also loads the package content tree.
										final Element tree = getCognosRequestHelper().getPackages(fcredential);
										SwingUtilities.invokeLater(new Runnable(){
											public void run() {
													dataLocation.setTree(tree);
											}
										});
										if(!Utilities.isEmptyString(fpath)){
											if(getCognosRequestHelper().isValidPackagePath(fcredential,fpath)){
												final Element tree2 = getCognosRequestHelper().getPackageContentTree(fcredential, fpath);
												SwingUtilities.invokeLater(new Runnable(){
													public void run() {
															dataPackageContentTree.setTree(tree2);
													}
												});
												noticeValidateResult(dataLocation,token,DefaultPropertyControl.ValidateStatus.VALID);
											}else
												noticeValidateResult(dataLocation,token,DefaultPropertyControl.ValidateStatus.INVALID);
										}else{
											noticeValidateResult(dataLocation,token,DefaultPropertyControl.ValidateStatus.INVALID);
										}
									}
								});
								validationThread.start();
							}
						}else if(selectedFieldsList.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED){
							if(dataLocation.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								final Object token = noticeChecking(selectedFieldsList);
								//validate locationPath and Fields
								if(fields !=null && fields.size() > 0){
									validationThread = new Thread(new Runnable(){
										public void run(){

											if(getCognosRequestHelper().isValidFieldFullNames(fcredential,fpath,fields)){
												noticeValidateResult(selectedFieldsList,token,DefaultPropertyControl.ValidateStatus.VALID);
											}else
												noticeValidateResult(selectedFieldsList,token,DefaultPropertyControl.ValidateStatus.INVALID);
										}
									});
									validationThread.start();
								}else{
									noticeValidateResult(selectedFieldsList,token,DefaultPropertyControl.ValidateStatus.INVALID);
								}
							}
						}else if(selectedFiltersList.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED){
							if(dataLocation.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								final Object token = noticeChecking(selectedFiltersList);
								validationThread = new Thread(new Runnable(){
									public void run(){
										if(getCognosRequestHelper().isValidFilterFullNames(fcredential,fpath,filters)){
											noticeValidateResult(selectedFiltersList,token,DefaultPropertyControl.ValidateStatus.VALID);
										}else
											noticeValidateResult(selectedFiltersList,token,DefaultPropertyControl.ValidateStatus.INVALID);
									}
								});
								validationThread.start();
							}
						}else{
							
							//packageParam
							if(selectedFieldsList.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID &&
									selectedFiltersList.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								//get package parameters and flush panel
								dataParameters.setEnabled(true);
								ParamterSpecifiaction ps = dataParameters.getParamterSpecifiaction();
								if(ps == null){
									ps = getCognosRequestHelper().getCachedPackageParameterSpecification(fcredential, fpath, fields,filters);
									if(ps!=null)
										dataParameters.setParamterSpecifiaction(ps);
								}
								
							}
							
						}
						
					}else{
						
						// Report mode uses the same steps: report directory, then report name,
						// then parameters.
						final String dir = (String)reportDirectory.getOldControlValue();
						final String rpt = (String)reportName.getOldControlValue();
						if(reportDirectory.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED){
							if(connection.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								final Object token = noticeChecking(reportDirectory);
								validationThread = new Thread(new Runnable(){
									public void run(){
										// The report container tree is set on the directory
										// control whatever the directory's outcome. The report
										// list is loaded only when the directory is valid.
										final Element tree =  getCognosRequestHelper().getReportContainers(fcredential);
										SwingUtilities.invokeLater(new Runnable(){
											public void run() {
													reportDirectory.setTree(tree);
											}
										});
										
										if(!Utilities.isEmptyString(dir)){
											if(getCognosRequestHelper().isValidReportDirectory(fcredential,dir)){
												final Element tree2 = getCognosRequestHelper().getReports(fcredential, dir);
												SwingUtilities.invokeLater(new Runnable(){
													public void run() {
															reportsContentTree.setTree(tree2);
													}
												});
												noticeValidateResult(reportDirectory,token,DefaultPropertyControl.ValidateStatus.VALID);
											}else
												noticeValidateResult(reportDirectory,token,DefaultPropertyControl.ValidateStatus.INVALID);
										}else{
											noticeValidateResult(reportDirectory,token,DefaultPropertyControl.ValidateStatus.INVALID);
										}
									}
								});
								validationThread.start();
							}
						}else if(reportName.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED){
							if(reportDirectory.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								final Object token = noticeChecking(reportName);
								if(!Utilities.isEmptyString(rpt)){

									validationThread = new Thread(new Runnable(){
										public void run(){
											// A report that exists but fails isValidListReport is
											// INVALID with the not-a-list notice on. A missing
											// report is INVALID with the notice off. The notice is
											// set from the worker thread after the result is
											// queued.
											if(getCognosRequestHelper().isValidReport(fcredential,dir,rpt)){
												if(getCognosRequestHelper().isValidListReport(fcredential,dir,rpt)){
													noticeValidateResult(reportName,token,DefaultPropertyControl.ValidateStatus.VALID);
													reportName.setNoticeNotAListReport(false);
												}else{
													noticeValidateResult(reportName,token,DefaultPropertyControl.ValidateStatus.INVALID);
													reportName.setNoticeNotAListReport(true);
												}
											}else{
												noticeValidateResult(reportName,token,DefaultPropertyControl.ValidateStatus.INVALID);
												reportName.setNoticeNotAListReport(false);
											}
										}
									});
									validationThread.start();
								}else{
									// An empty report name is INVALID without a worker thread, and
									// the not-a-list notice is turned off.
									noticeValidateResult(reportName,token,DefaultPropertyControl.ValidateStatus.INVALID);
									reportName.setNoticeNotAListReport(false);
								}
							}
						}else{
							//reportParam
							if(reportName.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID){
								//get report parameters and flush panel
								reportParameters.setEnabled(true);
								ParamterSpecifiaction ps = reportParameters.getParamterSpecifiaction();
								if(ps == null){
									ps = getCognosRequestHelper().getCachedParamterSpecifiactionFromReport(fcredential,dir,rpt);
									if(ps!=null)
										reportParameters.setParamterSpecifiaction(ps);
								}
								
							}
							
						}
					}
				}
			}
			
		}
		
		/**
		 * Entry point for a changed property. Resetting first matters: invokeValidation then finds
		 * the reset control or its dependents UNCHECKED and starts from the earliest one.
		 */
		public void changeValue(String propertyNameChanged){
			initUncheck(propertyNameChanged);
			invokeValidation();
		}
	}
	
	/** Clean up any non-Swing resources */
	public void disposeSwingUI() {}
	
	@Override
	protected void init()
	{
		// Looks up each control by its property name and registers this peer with it. The casts
		// need the user interface to map each name to that control type. The connection loads all
		// stored credentials right after being registered.
		super.init();
		this.connection = (ConnectionCredentialControl)getCognosPropertyControl("connectionCredential");
		this.connection.setCognosUserInterfacePeer(this);
		connection.loadAllCredential();
		this.storedCredentialConnection = (ConnectionStoredCredentialControl)getCognosPropertyControl("connectionStoredCredential");
		this.storedCredentialConnection.setCognosUserInterfacePeer(this);
		this.dataLocation = (PackagePathEditControl)getCognosPropertyControl("cognosImporter.packagePath");
		this.dataLocation.setCognosUserInterfacePeer(this);
		
		this.dataPackageContentPanel = (PackageContentPanel)getCognosManagedPanel(ID_PACKAGECONTENT_PANEL);
		this.dataPackageContentPanel.setCognosUserInterfacePeer(this);
		this.dataPackageContentTree = (PackageContentTree)getCognosManagedUIElement(ID_PACKAGECONTENT_TREE);
		this.dataPackageContentTree.setCognosUserInterfacePeer(this);

		this.selectedFieldsList = (SelectedFieldsList)getCognosPropertyControl("cognosImporter.selected_query_item");
		this.selectedFieldsList.setCognosUserInterfacePeer(this);

		this.selectedFiltersList = (SelectedFiltersList)getCognosPropertyControl("cognosImporter.filtersChosen");
		this.selectedFiltersList.setCognosUserInterfacePeer(this);

		this.dataParameters = (PackageParametersControl)getCognosPropertyControl("cognosImporter.packageParameters");
		this.dataParameters.setCognosUserInterfacePeer(this);
		
		this.reportDirectory = (ReportDirectoryEditControl)getCognosPropertyControl("cognosReportImporter.reportDirectory");
		this.reportDirectory.setCognosUserInterfacePeer(this);
		this.reportsContentPanel = (ReportsContentPanel)getCognosManagedPanel(ID_REPORTSCONTENT_PANEL);
		this.reportsContentPanel.setCognosUserInterfacePeer(this);
		this.reportsContentTree = (ReportsContentTree)getCognosManagedUIElement(ID_REPORTSCONTENT_TREE);
		this.reportsContentTree.setCognosUserInterfacePeer(this);

		this.reportName = (ReportNameEditBox)getCognosPropertyControl("cognosReportImporter.reportPath");
		this.reportName.setCognosUserInterfacePeer(this);

		this.reportParameters = (ReportParametersControl)getCognosPropertyControl("cognosReportImporter.reportParameters");
		this.reportParameters.setCognosUserInterfacePeer(this);
		
		//fields table is not set up in modeler
		if(!getUISession().getApplication().getInternalName().equals(CognosImportUserInterfacePeer.APP_MODELER))
		{
			this.fieldsTable = (FieldsTable)getCognosPropertyControl("cognosImporter.newfields");
			this.fieldsTable.setCognosUserInterfacePeer(this);
		}
		
	}

	/**
	 * Handles control value changes: a mode switch updates the mode, any other
	 * change triggers validation.
	 */
    public void onSwingUIEvent(SwingUIEvent event) {
        SwingUIEvent.EventType type = event.getEventType();
        // Event data is cast to the property name, so every controlValueChanged event here must
        // carry a String.
        String propertyName = (String)event.getEventData();
        if (type == SwingUIEvent.EventType.controlValueChanged)
        {
            //control value changed

            if (propertyName.equals("switcher")){
            	// A switcher change reads the live mode and passes it to setModeControlValue,
            	// which acts only when the mode differs from the last recorded one.
            	boolean modeValue=this.getModeControlValue();
            	this.setModeControlValue(modeValue);
            }
            else
            	onPropertyControlValueChange(propertyName);
        }
	}

	/**
	 * Re-validates the controls after the named property changed;
	 * ignored while validation is stopped.
	 */
	public void onPropertyControlValueChange(String propertyNameChanged){
		if(doValidation())
			validator.changeValue(propertyNameChanged);
	}
	
	/**
	 * Builds the combined credential from both connection controls; a failure or a null credential
	 * returns null. The request uses the controls' current values, with fields passed before
	 * filters.
	 */
	public ParamterSpecifiaction getPackageParameterSpecification(){
		Structure credential = null;
		try {
			credential = extensionObjectPeer.genCombinedBackendCredential(connection.getControlValue(),storedCredentialConnection.getControlValue());
		} catch (CredentialException e) {
			credential = null;
		}
		if(credential == null){
			return null;
		}
		String packagePath = (String)dataLocation.getControlValue();
		List<String> filters = (List<String>)this.selectedFiltersList.getControlValue();
		List<String> fields = (List<String>)this.selectedFieldsList.getControlValue();
    	return getCognosRequestHelper().getParameterSpecificationFromPackage(credential,packagePath,fields, filters);
	}
	
	/**
	 * Same credential handling as the package version; it asks for the spec of the report in the
	 * current directory and report name values.
	 */
	public ParamterSpecifiaction getReportParameterSpecification(){
		Structure credential = null;
		try {
			credential = extensionObjectPeer.genCombinedBackendCredential(connection.getControlValue(),storedCredentialConnection.getControlValue());
		} catch (CredentialException e) {
			credential = null;
		}
		if(credential == null){
			return null;
		}
		String reportDirectory = (String)this.reportDirectory.getControlValue();
		String reportPath = (String)this.reportName.getControlValue();
    	return getCognosRequestHelper().getParamterSpecifiactionFromReport(credential,reportDirectory,reportPath);
	}
	
	
	/**
	 * Last mode handled by setModeControlValue, starting in data mode; invokeValidation reads it
	 * to pick a chain.
	 */
	private boolean oldIsDataModeControlValue=true;
	
	/**
	 * When the mode really changes, it records the new mode and sends a change through
	 * onPropertyControlValueChange, so validation resumes on the other chain unless validation is
	 * stopped.
	 */
	public void setModeControlValue(boolean isDataMode){
		if(isDataMode!=this.getOldModeControlValue()){
			oldIsDataModeControlValue=isDataMode;
			onPropertyControlValueChange("cognosImporter.dataDataModel");
		}
		
	}
	public boolean getOldModeControlValue(){
		return oldIsDataModeControlValue;
	}
	
	/**
	 * A switcher label of "data" means data mode; any other label means report mode.
	 */
	public boolean getModeControlValue(){
			CFEnum dataSourceMode= (CFEnum)this.getUserInterface().getControlValue("switcher");
			return dataSourceMode.getLabel().equals("data") ;
	}
	

	
	/**
	 * Control-side snapshot taken by saveControlValues and restored by loadControlValues around a
	 * refresh.
	 */
	private CFEnum dataSourceModeSaved;
	private Structure credentialSaved;
	private Structure storedCredentialSaved;
	
	private String packagePathSaved;
	private List<String> packageFieldsSaved;
	private List<String> packageFiltersSaved;
	private List<Structure> packageParametersSaved;
	
	private String reportDirectorySaved;
	private String reportNameSaved;
	private List<Structure> reportParametersSaved;

	/**
	 * Feature-property snapshot taken by savePropertyValues and restored by loadPropertyValues
	 * around a refresh.
	 */
	private CFEnum dataSourceModeSavedPropertyValue;
	private Structure credentialSavedPropertyValue;
	private Structure storedCredentialSavedPropertyValue;
	
	private String packagePathSavedPropertyValue;
	private List<String> packageFieldsSavedPropertyValue;
	private List<String> packageFiltersSavedPropertyValue;
	private List<Structure> packageParametersSavedPropertyValue;
	
	private String reportDirectorySavedPropertyValue;
	private String reportNameSavedPropertyValue;
	private List<Structure> reportParametersSavedPropertyValue;
	
	/**
	 * The fields table value is read from the feature property, not from a control, and is kept
	 * only outside the modeler application.
	 */
	private void saveControlValues(){
		dataSourceModeSaved = (CFEnum)this.getUserInterface().getControlValue("switcher");
		
		credentialSaved = (Structure)connection.getControlValue();
		storedCredentialSaved = (Structure)storedCredentialConnection.getControlValue();
		
		packagePathSaved = (String)dataLocation.getControlValue();
		packageFieldsSaved = (List<String>)this.selectedFieldsList.getControlValue();
		packageFiltersSaved = (List<String>)this.selectedFiltersList.getControlValue();
		packageParametersSaved =(List<Structure>)this.dataParameters.getControlValue();
		
		reportDirectorySaved = (String)reportDirectory.getControlValue();
		reportNameSaved = (String)reportName.getControlValue();
		reportParametersSaved = (List<Structure>)this.reportParameters.getControlValue();	
		
		//fields table field
		if(!getUISession().getApplication().getInternalName().equals(CognosImportUserInterfacePeer.APP_MODELER))
		{
			fieldsTableValue = (String)getFeature().getProperty("cognosImporter.newfields");	
		}
	}
	
	/**
	 * Called from doRefresh while validation is stopped, so any change notices these sets cause
	 * are ignored by onPropertyControlValueChange.
	 */
	private void loadControlValues(){
				this.getUserInterface().setControlValue("switcher", dataSourceModeSaved);
				connection.setControlValue(credentialSaved);
				storedCredentialConnection.setControlValue(storedCredentialSaved);
				dataLocation.setControlValue(packagePathSaved);
				selectedFieldsList.setControlValue(packageFieldsSaved);
				selectedFiltersList.setControlValue(packageFiltersSaved);
				dataParameters.setControlValue(packageParametersSaved);

				this.reportDirectory.setControlValue(reportDirectorySaved);
				this.reportName.setControlValue(reportNameSaved);
				this.reportParameters.setControlValue(reportParametersSaved);
				
				//fields table field
				if(!getUISession().getApplication().getInternalName().equals(CognosImportUserInterfacePeer.APP_MODELER))
				{
					this.getFeature().setProperty("cognosImporter.newfields",fieldsTableValue);
				}
				
	}
	
	/**
	 * Covers the same properties as saveControlValues but reads them from the feature. The fields
	 * table property is left to saveControlValues.
	 */
	private void savePropertyValues(){
		dataSourceModeSavedPropertyValue = (CFEnum)this.getFeature().getProperty("switcher");

		credentialSavedPropertyValue = (Structure)this.getFeature().getProperty("connectionCredential");
		storedCredentialSavedPropertyValue = (Structure)this.getFeature().getProperty("connectionStoredCredential");
		
		packagePathSavedPropertyValue = (String)this.getFeature().getProperty("cognosImporter.packagePath");
		packageFieldsSavedPropertyValue = (List<String>)this.getFeature().getProperty("cognosImporter.selected_query_item");
		packageFiltersSavedPropertyValue= (List<String>)this.getFeature().getProperty("cognosImporter.filtersChosen");
		packageParametersSavedPropertyValue = (List<Structure>)this.getFeature().getProperty("cognosImporter.packageParameters");
		
		reportDirectorySavedPropertyValue = (String)this.getFeature().getProperty("cognosReportImporter.reportDirectory");
		reportNameSavedPropertyValue = (String)this.getFeature().getProperty("cognosReportImporter.reportPath");
		reportParametersSavedPropertyValue = (List<Structure>)this.getFeature().getProperty("cognosReportImporter.reportParameters");
	}
	
	/**
	 * Writes each saved property back to the feature. The fields table property shares the
	 * fieldsTableValue snapshot with loadControlValues.
	 */
	private void loadPropertyValues(){
		this.getFeature().setProperty("switcher", dataSourceModeSavedPropertyValue);
		this.getFeature().setProperty("connectionCredential", credentialSavedPropertyValue);
		this.getFeature().setProperty("connectionStoredCredential", storedCredentialSavedPropertyValue);
		this.getFeature().setProperty("cognosImporter.packagePath", packagePathSavedPropertyValue);
		this.getFeature().setProperty("cognosImporter.selected_query_item", packageFieldsSavedPropertyValue);
		this.getFeature().setProperty("cognosImporter.filtersChosen", packageFiltersSavedPropertyValue);
		this.getFeature().setProperty("cognosImporter.packageParameters", packageParametersSavedPropertyValue);
		this.getFeature().setProperty("cognosReportImporter.reportDirectory", reportDirectorySavedPropertyValue);
		this.getFeature().setProperty("cognosReportImporter.reportPath", reportNameSavedPropertyValue);
		this.getFeature().setProperty("cognosReportImporter.reportParameters", reportParametersSavedPropertyValue);

		//fields table property
		if(!getUISession().getApplication().getInternalName().equals(CognosImportUserInterfacePeer.APP_MODELER))
			this.getFeature().setProperty("cognosImporter.newfields",fieldsTableValue);
	}
	
	/**
	 * Replays a change for every property in chain order, so each control and its dependents are
	 * marked UNCHECKED. The saved parameter lists are set on their controls again after the
	 * earlier changes in this sequence reset the parameter specs. With only one background check
	 * at a time, later calls mostly mark controls; the chain moves on through the result
	 * callbacks.
	 */
	private void forceValidateAll(){
		onPropertyControlValueChange("switcher");
		
		onPropertyControlValueChange("connectionCredential");
		
		onPropertyControlValueChange("cognosImporter.packagePath");
		onPropertyControlValueChange("cognosImporter.selected_query_item");
		onPropertyControlValueChange("cognosImporter.filtersChosen");
		this.dataParameters.setControlValue(this.packageParametersSaved);
		onPropertyControlValueChange("cognosImporter.packageParameters");
		
		onPropertyControlValueChange("cognosReportImporter.reportDirectory");
		onPropertyControlValueChange("cognosReportImporter.reportPath");
		this.reportParameters.setControlValue(this.reportParametersSaved);
		onPropertyControlValueChange("cognosReportImporter.reportParameters");
	}
	
	private void resetRequestHelper(){
		// Clears cached lookups, including the cached parameter specs, so the refreshed dialog
		// fetches them again.
		getCognosRequestHelper().clearCache();
	}
	
	@Override
	protected void doRefresh() {
		
		stopValidation();//not do validate when refresh

		savePropertyValues();
		saveControlValues();
		resetRequestHelper();
		super.doRefresh();
		loadPropertyValues();
		loadControlValues();
		
		startValidation();
		forceValidateAll();
	}
	
	@Override
	protected Container getTopLevelAncestor(){
		// Returns the window that holds the connection control's main panel; Swing returns null
		// while that panel is not in a window.
		return this.connection.getMainPanel().getTopLevelAncestor();
	}
}
