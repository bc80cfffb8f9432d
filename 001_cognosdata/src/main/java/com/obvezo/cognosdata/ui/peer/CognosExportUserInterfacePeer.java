package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl;
import com.obvezo.cognosdata.ui.control.DataSourceEditControl;
import com.obvezo.cognosdata.ui.control.FolderAndPackagePathEditControl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.SwingUIEvent;

import java.awt.Container;
import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

@Copyright("\r\n\r\n"
		+"Licensed Materials - Property of IBM\r\n\r\n"
		+"IBM SPSS Products: Modeler Common\r\n\r\n"
		+"\u00a9 Copyright IBM Corp. 1994, 2011\r\n\r\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+"Schedule Contract with IBM Corp.\r\n\r\n"
		+"")
public class CognosExportUserInterfacePeer extends CognosUserInterfacePeer {
	
	/*
	 * Fields
	 */
	public final static String DATA_SOURCE = "datasource";
	public final static String DATA_SOURCE_REFRESH = "datasource.refresh";
	
	
	ConnectionEditControl connection;
	DataSourceEditControl selectedDataSource;
	FolderAndPackagePathEditControl selectedFolderOrPackage;

	private ValidationManager validator = new ValidationManager();
	
	private boolean doValidation = true;

	/**
	 * used for referring when doing refreshing
	 */
	Structure credentialPropertySaved;
	String selectedDataSourcePropertySaved;
	String schemNamePropertySaved;
	String tableNamePropertySaved;
	
	String selectedFolderPropertySaved;
	String packageNamePropertySaved;
	CFEnum exportModePropertySaved;
	String scriptFileNamePropertySaved;
	
	Structure credentialControlSaved;
	String selectedDataSourceControlSaved;
	String schemNameControlSaved;
	String tableNameControlSaved;
	
	String selectedFolderControlSaved;
	String packageNameControlSaved;
	CFEnum exportModeControlSaved;
	String scriptFileNameControlSaved;
		
	
	
	public void startValidation() {
		this.doValidation = true;
	}
	
	
	public void stopValidation() {
		this.doValidation = false;
	}
	

	public boolean doValidation() {
		return doValidation;
	}
	
	/*
	 * Methods
	 */
	protected void init() {
		super.init();

		connection = (ConnectionEditControl)getCognosPropertyControl("cognosExporter.connection");
		connection.setCognosUserInterfacePeer(this);
		
		selectedDataSource = (DataSourceEditControl)getCognosPropertyControl("cognosExporter.selected_data_source");
		selectedDataSource.setCognosUserInterfacePeer(this);
		
		selectedFolderOrPackage = (FolderAndPackagePathEditControl)getCognosPropertyControl("cognosExporter.selected_folder");
	}

	public void disposeSwingUI() {
	}

	public void onSwingUIEvent(SwingUIEvent event) {
		SwingUIEvent.EventType type = event.getEventType();
		String propertyName = (String)event.getEventData();
		
		if (type == SwingUIEvent.EventType.controlValueChanged) {
			onPropertyControlValueChange(propertyName);
		}
	}

	public void onPropertyControlValueChange(String propertyName) {
		if (doValidation()) {
			validator.changeValue(propertyName);
		}
	}
	
	private void savePropertyValues() {
		credentialPropertySaved = (Structure) getFeature().getProperty("cognosExporter.connection");
		selectedDataSourcePropertySaved = (String) getFeature().getProperty("cognosExporter.selected_data_source");
		schemNamePropertySaved = (String) getFeature().getProperty("cognosExporter.schemaName");
		tableNamePropertySaved = (String) getFeature().getProperty("cognosExporter.tableName");
		
		selectedFolderPropertySaved = (String) getFeature().getProperty("cognosExporter.selected_folder");
		packageNamePropertySaved = (String) getFeature().getProperty("cognosExporter.package_name");
		exportModePropertySaved = (CFEnum) getFeature().getProperty("cognosExporter.export_mode");
		scriptFileNamePropertySaved = (String) getFeature().getProperty("cognosExporter.file_name");
	}
	
	private void loadPropertyValues() {
		getFeature().setProperty("cognosExporter.connection", credentialPropertySaved);
		getFeature().setProperty("cognosExporter.selected_data_source", selectedDataSourcePropertySaved);
		getFeature().setProperty("cognosExporter.schemaName", schemNamePropertySaved);
		getFeature().setProperty("cognosExporter.tableName", tableNamePropertySaved);
		
		getFeature().setProperty("cognosExporter.selected_folder", selectedFolderPropertySaved);
		getFeature().setProperty("cognosExporter.package_name", packageNamePropertySaved);
		getFeature().setProperty("cognosExporter.export_mode", exportModePropertySaved);
		getFeature().setProperty("cognosExporter.file_name", scriptFileNamePropertySaved);			
	}
	

	private void saveControlValues() {
		credentialControlSaved = (Structure) getUserInterface().getControlValue("cognosExporter.connection");
		selectedDataSourceControlSaved = (String) getUserInterface().getControlValue("cognosExporter.selected_data_source");
		schemNameControlSaved = (String) getUserInterface().getControlValue("cognosExporter.schemaName");
		tableNameControlSaved = (String) getUserInterface().getControlValue("cognosExporter.tableName");
		
		selectedFolderControlSaved = (String) getUserInterface().getControlValue("cognosExporter.selected_folder");
		packageNameControlSaved = (String) getUserInterface().getControlValue("cognosExporter.package_name");
		exportModeControlSaved = (CFEnum) getUserInterface().getControlValue("cognosExporter.export_mode");
		scriptFileNameControlSaved = (String) getUserInterface().getControlValue("cognosExporter.file_name");
	}
	
	private void loadControlValue() {
		getUserInterface().setControlValue("cognosExporter.connection", credentialControlSaved);
		getUserInterface().setControlValue("cognosExporter.selected_data_source", selectedDataSourceControlSaved);
		getUserInterface().setControlValue("cognosExporter.schemaName", schemNameControlSaved);
		getUserInterface().setControlValue("cognosExporter.tableName", tableNameControlSaved);
		
		getUserInterface().setControlValue("cognosExporter.selected_folder", selectedFolderControlSaved);
		getUserInterface().setControlValue("cognosExporter.package_name", packageNameControlSaved);
		getUserInterface().setControlValue("cognosExporter.export_mode", exportModeControlSaved);
		getUserInterface().setControlValue("cognosExporter.file_name", scriptFileNameControlSaved);
	}
	
	private void forceValidateAll() {
		onPropertyControlValueChange("cognosExporter.connection");
		onPropertyControlValueChange("cognosExporter.selected_data_source");
		onPropertyControlValueChange("cognosExporter.selected_folder");
	}
	
	protected void doRefresh() {			
		this.stopValidation();
		
		saveControlValues();
		savePropertyValues();		
		super.doRefresh();
		
		// drop cached request results before restoring the saved values
		getCognosRequestHelper().clearCache();
		
		loadPropertyValues();
		loadControlValue();
		this.startValidation();
		forceValidateAll();
	}

	public List<String> getDataSources() {
		Structure credential = (Structure) connection.getControlValue();
		return getCognosRequestHelper().getDataSources(credential);
	}
	
	protected Container getTopLevelAncestor() {
		return connection.getMainPanel().getTopLevelAncestor();
	}
	
	class ValidationManager {
		
		Thread validationThread;
		
		/**
		 * Init item to change to Uncheck state, and reset its children
		 * @param propertyName
		 */
		private void initUncheck(String propertyName) {
			if(propertyName.equals("cognosExporter.connection")) {
				connection.setValidateStatus(ValidateStatus.UNCHECKED);
				
				selectedFolderOrPackage.setValidateStatus(ValidateStatus.UNCHECKED);
				selectedFolderOrPackage.setTree(null);
				selectedDataSource.setEnabled(false);
			} else if(propertyName.equals("cognosExporter.selected_folder")) {
				selectedFolderOrPackage.setValidateStatus(ValidateStatus.UNCHECKED);
			}
		}

		private void noticeChecking(final DefaultPropertyControl control) {
			control.setValidateStatus(ValidateStatus.CHECKING);			
		}

		private void updateValidateResult(DefaultPropertyControl control, ValidateStatus status) {
			if(control.getValidateStatus() == ValidateStatus.CHECKING) {
				control.setValidateStatus(status);
			}
			
			invokeValidation();
		}
		private void noticeValidateResult(final DefaultPropertyControl control, final ValidateStatus status) {
			
			Runnable r = new Runnable() {
				public void run() {
					updateValidateResult(control, status);
				}
			};
			SwingUtilities.invokeLater(r);
		}

		private void invokeValidation() {
			if (validationThread == null || !validationThread.isAlive() ) {
				final Structure credential = (Structure) connection.getOldControlValue();
				if(connection.getValidateStatus() == ValidateStatus.UNCHECKED) {

					noticeChecking(connection);
					if(CredentialHelper.quickCheckCredentail(credential)) {
						/*
						 * Check the credential on a background thread
						 */					
						validationThread = new Thread(new Runnable() {
							public void run() {			
								if(getCognosRequestHelper().isValidCredential(credential)) {
									// enable data source selection
									Runnable r = new Runnable() {
										public void run() {
											selectedDataSource.setEnabled(true);
										}
									};
									SwingUtilities.invokeLater(r);
									
									
									noticeValidateResult(connection, ValidateStatus.VALID);
								} else {
									noticeValidateResult(connection, ValidateStatus.INVALID);							
								}				
							}
						});
						validationThread.start();					
					} else {
						noticeValidateResult(connection, ValidateStatus.INVALID);							
					}
				} else if(selectedFolderOrPackage.getValidateStatus() == ValidateStatus.UNCHECKED && connection.getValidateStatus() == ValidateStatus.VALID) {
					noticeChecking(selectedFolderOrPackage);
					final String path = (String)selectedFolderOrPackage.getOldControlValue();

					validationThread = new Thread(new Runnable() {
						public void run() {
							final Element folderAndPackageTree = getCognosRequestHelper().getFolderAndPackage(credential);
							Runnable r = new Runnable() {
								public void run() {
									selectedFolderOrPackage.setTree(folderAndPackageTree);
								}
							};
							SwingUtilities.invokeLater(r);

							if(!Utilities.isEmptyString(path)) {
								if(getCognosRequestHelper().isValidFolderAndPackage(credential, path)) {
									noticeValidateResult(selectedFolderOrPackage, ValidateStatus.VALID);
								} else {
									noticeValidateResult(selectedFolderOrPackage, ValidateStatus.INVALID);														
								}
							} else {
								noticeValidateResult(selectedFolderOrPackage, ValidateStatus.INVALID);	
							}
						}
					});
					validationThread.start();
				}
			}
		}
		
		public void changeValue(String propertyName) {
			initUncheck(propertyName);
			invokeValidation();
		}		
	}
}
