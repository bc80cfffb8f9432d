/*
 * Drives the export settings panel: after the base init it wires the credential,
 * stored-credential, data-source and folder/package controls, and routes each control value change
 * to a ValidationManager. The manager marks affected controls UNCHECKED and then checks them
 * against the server one at a time on a worker thread. The connection is checked first, and the
 * folder or package only once the connection is VALID. Each result is posted back to the Swing
 * event thread, which chains the next check. doRefresh snapshots both the stored properties and
 * the control values, lets the base class refresh, clears the request cache, restores the
 * snapshots and revalidates.
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.CredentialException;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.control.ConnectionCredentialControl;
import com.obvezo.cognosdata.ui.control.ConnectionStoredCredentialControl;
import com.obvezo.cognosdata.ui.control.DataSourceEditControl;
import com.obvezo.cognosdata.ui.control.FolderAndPackagePathEditControl;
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

@Copyright("\r\n" + 
"\r\n" + 
"Licensed Materials - Property of Examplesoft\r\n" + 
"\r\n" + 
"Examplesoft SPSS Products: Modeler Common\r\n" + 
"\r\n" + 
"\u00a9 Copyright Examplesoft Corp. 1994, 2011\r\n" + 
"\r\n" + 
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
"Schedule Contract with Examplesoft Corp.\r\n" + 
"\r\n")
public class CognosExportUserInterfacePeer extends CognosUserInterfacePeer {
	
	public static final String DATA_SOURCE = "datasource";
	public static final String DATA_SOURCE_REFRESH = "datasource.refresh";
	
	private DataSourceEditControl selectedDataSource;
	private FolderAndPackagePathEditControl selectedFolderOrPackage;
    /**
     * As an inner instance it reads this peer's controls, so init must have set them before the
     * first value change arrives.
     */
    private ValidationManager validator  = new ValidationManager();
    /**
     * While false, control value changes are dropped without touching any validation status;
     * doRefresh turns it off while it rewrites values.
     */
    private boolean doValidation =  true;
    
	public CognosExportUserInterfacePeer()
	{
		super();
	}
	
	public void startValidation() {
	    doValidation = true;
	}
	
	public void stopValidation() {
	    doValidation = false;
	}
	
	public boolean doValidation() {
	    return doValidation;
	}
	
	/**
	 * connection and storedCredentialConnection are inherited fields assigned here; each cast
	 * requires the control registered under that key to be of the named type, or a
	 * ClassCastException is thrown.
	 */
	protected void init() {

		// setup controls
		super.init();		
		connection = 	
		    (ConnectionCredentialControl)getCognosPropertyControl("connectionCredential");
		connection.setCognosUserInterfacePeer(this);
		storedCredentialConnection = 
            (ConnectionStoredCredentialControl)getCognosPropertyControl("connectionStoredCredential");
        storedCredentialConnection.setCognosUserInterfacePeer(this);
		selectedDataSource = 
            (DataSourceEditControl)getCognosPropertyControl("cognosExporter.selected_data_source");
		selectedDataSource.setCognosUserInterfacePeer(this);
		selectedFolderOrPackage = 	
            (FolderAndPackagePathEditControl)getCognosPropertyControl("cognosExporter.selected_folder");

	}

	public void disposeSwingUI() {
	}

    public void onSwingUIEvent(SwingUIEvent event)
    {
        SwingUIEvent.EventType type = event.getEventType();
        // The event data is taken as the property name, and only controlValueChanged events act on
        // it.
        String propertyName = (String)event.getEventData();
        
        if (type == SwingUIEvent.EventType.controlValueChanged) {
            onPropertyControlValueChange(propertyName);
        }
    }
    
    /**
     * Snapshots of the feature's stored properties, taken and restored by doRefresh.
     */
    private Structure  credentialPropertySaved;
    private Structure  storedCredentialPropertySaved;
    private String selectedDataSourcePropertySaved;
    private String schemNamePropertySaved;
    private String tableNamePropertySaved;
    private String selectedFolderPropertySaved;
    private String packageNamePropertySaved;
    private CFEnum exportModePropertySaved;
    private String scriptFileNamePropertySaved;
    		
    /**
     * Snapshots of the current control values, which can differ from the stored properties while
     * the user is editing.
     */
    private Structure credentialControlSaved;
    private Structure storedCredentialControlSaved;
    private String selectedDataSourceControlSaved;
    private String schemNameControlSaved;
    private String tableNameControlSaved;
    private String selectedFolderControlSaved;
    private String packageNameControlSaved;
    private CFEnum exportModeControlSaved;
    private String scriptFileNameControlSaved;
    
    
    public void onPropertyControlValueChange(String propertyName) 
    {
        // Every change, including those from forceValidateAll, goes through the manager while
        // validation is on.
        if (doValidation() )
            validator.changeValue(propertyName);
    
    }
    
    private void savePropertyValues() {
        credentialPropertySaved =  (Structure)getFeature().getProperty("connectionCredential");
        storedCredentialPropertySaved = 
            (Structure)getFeature().getProperty("connectionStoredCredential");
        selectedDataSourcePropertySaved = (String)getFeature().getProperty("cognosExporter.selected_data_source");
        schemNamePropertySaved  = (String)getFeature().getProperty("cognosExporter.schemaName");
        tableNamePropertySaved  = (String)getFeature().getProperty("cognosExporter.tableName");
        selectedFolderPropertySaved = (String)getFeature().getProperty("cognosExporter.selected_folder");
        packageNamePropertySaved  = (String)getFeature().getProperty("cognosExporter.package_name");
        exportModePropertySaved  = (CFEnum)getFeature().getProperty("cognosExporter.export_mode"); 
        scriptFileNamePropertySaved  = (String)getFeature().getProperty("cognosExporter.file_name");
     }
    
    /**
     * Writes back exactly the nine keys read by savePropertyValues.
     */
    private void loadPropertyValues() {
        getFeature().setProperty("connectionCredential", credentialPropertySaved);
        getFeature().setProperty("connectionStoredCredential", storedCredentialPropertySaved);
        getFeature().setProperty("cognosExporter.selected_data_source", selectedDataSourcePropertySaved);
        getFeature().setProperty("cognosExporter.schemaName", schemNamePropertySaved);
        getFeature().setProperty("cognosExporter.tableName", tableNamePropertySaved);
        getFeature().setProperty("cognosExporter.selected_folder", selectedFolderPropertySaved);
        getFeature().setProperty("cognosExporter.package_name", packageNamePropertySaved);
        getFeature().setProperty("cognosExporter.export_mode", exportModePropertySaved); 
        getFeature().setProperty("cognosExporter.file_name", scriptFileNamePropertySaved);
    }
   
    private void saveControlValues() {
        credentialControlSaved =  (Structure)getUserInterface().getControlValue("connectionCredential");
        storedCredentialControlSaved = 
            (Structure)getUserInterface().getControlValue("connectionStoredCredential");
        selectedDataSourceControlSaved = 
            (String)getUserInterface().getControlValue("cognosExporter.selected_data_source");
        schemNameControlSaved  = (String)getUserInterface().getControlValue("cognosExporter.schemaName");
        tableNameControlSaved  = (String)getUserInterface().getControlValue("cognosExporter.tableName");
        selectedFolderControlSaved = (String)getUserInterface().getControlValue("cognosExporter.selected_folder");
        packageNameControlSaved  = (String)getUserInterface().getControlValue("cognosExporter.package_name");
        exportModeControlSaved  = (CFEnum)getUserInterface().getControlValue("cognosExporter.export_mode"); 
        scriptFileNameControlSaved  = (String)getUserInterface().getControlValue("cognosExporter.file_name");
     }
    
    private void loadControlValue() {
        getUserInterface().setControlValue("connectionCredential", credentialControlSaved);
        getUserInterface().setControlValue(
                "connectionStoredCredential", storedCredentialControlSaved);
        getUserInterface().setControlValue("cognosExporter.selected_data_source", selectedDataSourceControlSaved);
        getUserInterface().setControlValue("cognosExporter.schemaName", schemNameControlSaved);
         getUserInterface().setControlValue("cognosExporter.tableName", tableNameControlSaved);
        getUserInterface().setControlValue("cognosExporter.selected_folder", selectedFolderControlSaved);
        getUserInterface().setControlValue("cognosExporter.package_name", packageNameControlSaved);
        getUserInterface().setControlValue("cognosExporter.export_mode", exportModeControlSaved); 
        getUserInterface().setControlValue("cognosExporter.file_name", scriptFileNameControlSaved);
    }
    
    /**
     * Feeds the three names that drive validation through the normal change path, so the restored
     * values are rechecked as if the user had edited them.
     */
    private void forceValidateAll() {
        onPropertyControlValueChange("connectionCredential");
        onPropertyControlValueChange("cognosExporter.selected_data_source");
        onPropertyControlValueChange("cognosExporter.selected_folder");
    }
    
    /**
     * Validation is stopped before anything is saved, so the base refresh and the restores fire no
     * checks against half-restored values. Properties go back before controls; only then does
     * validation restart and all three checks get forced.
     */
    protected void doRefresh() {
        stopValidation();
        saveControlValues();
        savePropertyValues();
        super.doRefresh();
        // Cached request results are cleared after the base refresh, so the forced checks query
        // the server again.
        getCognosRequestHelper().clearCache();
        loadPropertyValues();
        loadControlValue();
        startValidation();
        forceValidateAll();
    }
                            
	/**
	 * Returns null, not an empty list, when no combined credential can be built, whether
	 * generation throws or returns null; callers must handle null.
	 */
	public List<String> getDataSources()
	{
		Structure credential = null;
		try 
		{
			credential = extensionObjectPeer.genCombinedBackendCredential(connection.getControlValue(), storedCredentialConnection.getControlValue());
		} catch (CredentialException e) {
			credential = null;
		}
		
		if (credential == null)
			return null;
		
		
		return getCognosRequestHelper().getDataSources(credential);
		
	}
	
	protected Container getTopLevelAncestor() {
	    return connection.getMainPanel().getTopLevelAncestor();
	}


	/**
	 * Runs at most one server check at a time. tokens holds, per control, the object handed out
	 * when its latest check started. A result is applied only if the control is still CHECKING and
	 * the token is that same object, so results of checks overtaken by later edits are dropped.
	 */
	class ValidationManager {
		
	    private Thread validationThread;
	    private Map<DefaultPropertyControl, Object> tokens = new HashMap<>();
	    
        /**
         * When isConnectionPropertyControlValueChanged accepts the name, both connection and
         * folder are reset, the folder tree is cleared and the data-source control is disabled
         * until the credential validates. A folder change resets only the folder, and any other
         * name changes no status.
         */
        private void initUncheck(String propertyName) {
            
            if ( isConnectionPropertyControlValueChanged(propertyName) ) {
                connection.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
                selectedFolderOrPackage.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED);
                selectedFolderOrPackage.setTree(null);
                selectedDataSource.setEnabled(false);
            }
            else if ( propertyName.equals(("cognosExporter.selected_folder"))   ) {   
                
                selectedFolderOrPackage.setValidateStatus(DefaultPropertyControl.ValidateStatus.UNCHECKED); 
           }
        }
	     
        private Object noticeChecking(DefaultPropertyControl control) {  
            
            control.setValidateStatus(DefaultPropertyControl.ValidateStatus.CHECKING);
            // a fresh object whose identity marks this particular check
            Double token = new Double(0.0);
            // Replaces any token from an earlier check of the same control, so that check's late
            // result no longer matches.
            tokens.put(control, token);
            return token;
        }
        
        /**
         * Runs on the event thread. Example: check A of the connection is running when the user
         * edits the credential. initUncheck sets UNCHECKED, so A's result fails the CHECKING test
         * and is dropped, and the invokeValidation call below then starts the fresh check that was
         * refused while A was alive.
         */
        private void updateValidateResult(
                DefaultPropertyControl control, 
                Object token, 
                DefaultPropertyControl.ValidateStatus status) {
                
            if ( (control.getValidateStatus() == DefaultPropertyControl.ValidateStatus.CHECKING) &&
                (tokens.get(control) == token) ) {
                control.setValidateStatus(status);
                tokens.remove(control);
            }
            
            // Always chained, even for a dropped result, so a pending UNCHECKED control, or the
            // folder check after a VALID connection, is picked up next.
            invokeValidation();
        }
                    
        private void noticeValidateResult(
            final DefaultPropertyControl control, 
            final Object token, 
            final DefaultPropertyControl.ValidateStatus status) {
            
            // Captured so the event-thread code can tell whether the posting thread is the current
            // validationThread; a result posted from the event thread itself leaves that field
            // alone.
            final Thread poster = Thread.currentThread();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (validationThread == poster) validationThread = null; // the poster is ending: let the next check start
                    updateValidateResult(control, token, status);
                }
             });
        }
        
        private void invokeValidation() {

	        // A running worker defers this request; the pending UNCHECKED status is picked up when
	        // that worker's result is applied and this method runs again.
	        if ( (validationThread != null) && validationThread.isAlive() )
	            return;
	        
	        
	        final Structure credential;
	        
	        try {
	            credential = getBackendCredential();
        	} 
	        catch (CredentialException e) {
        		// A stored-credential failure shows its message and starts no check; a null
        		// credential stops silently and leaves statuses as they are.
        		showErrMsgOnStoredCredentialFail(e.getLocalizedMessage());
        		return;
	        }
	        if (credential == null)
	        	return;
	        	
	        
	        
			
			if ( connection.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED) {
				final Object token = noticeChecking(connection);
				// A credential that fails the local quick check is marked INVALID without a server
				// call or a thread, though the result still goes through invokeLater.
				if (CredentialHelper.quickCheckCredentail(credential))
				{
					validationThread = new Thread(new Runnable() {
                         public void run() {
                             if ( getCognosRequestHelper().isValidCredential(credential)) {
                                 SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                         // Queued before the VALID result below, so the
                                         // data-source control is already enabled when the
                                         // connection shows VALID.
                                         selectedDataSource.setEnabled(true);
                                     }
                                 });
                                 noticeValidateResult(connection, token, DefaultPropertyControl.ValidateStatus.VALID);
                             }
                             else
                                 noticeValidateResult(connection, token, DefaultPropertyControl.ValidateStatus.INVALID);
                         }
                    });
                    validationThread.start();			        
				}
				else
					noticeValidateResult(connection, token, DefaultPropertyControl.ValidateStatus.INVALID);
			}
			else if ( (selectedFolderOrPackage.getValidateStatus() == DefaultPropertyControl.ValidateStatus.UNCHECKED)
			            && (connection.getValidateStatus() == DefaultPropertyControl.ValidateStatus.VALID) ) {
	            // Reached only when the connection is VALID, so the folder check never runs on an
	            // unverified credential.
	            final Object token = noticeChecking(selectedFolderOrPackage);	
	            // The path is read here on the event thread, before the worker starts.
	            final String path = (String)selectedFolderOrPackage.getOldControlValue();
			    validationThread = new Thread(new Runnable() {
                     public void run() {
                         // The tree is fetched and shown whatever the path holds, so the user can
                         // pick from it even when the current path is invalid.
                         final Element  folderAndPackageTree = getCognosRequestHelper().getFolderAndPackage(credential);
                         SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                selectedFolderOrPackage.setTree(folderAndPackageTree);
                            }
			            });
			            // An empty path is marked INVALID without asking the server.
			            if ( ! Utilities.isEmptyString(path) )
			            {
                            if ( getCognosRequestHelper().isValidFolderAndPackage(credential, path))
                                 noticeValidateResult(selectedFolderOrPackage, token, DefaultPropertyControl.ValidateStatus.VALID);
                            else
                                noticeValidateResult(selectedFolderOrPackage, token, DefaultPropertyControl.ValidateStatus.INVALID);
			            }
			            else
			                noticeValidateResult(selectedFolderOrPackage, token, DefaultPropertyControl.ValidateStatus.INVALID);
                     }
                });
                validationThread.start();			        
			        
		  }           
        }
	    	   
        /**
         * Entry point for value changes: statuses are reset first, then the next check is tried.
         */
        public void changeValue( String  propertyName) {
            
            initUncheck(propertyName);
            invokeValidation();
        }
	}
}
