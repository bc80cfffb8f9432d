package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl;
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
import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: "
        + "Sample Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS "
        + "Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class CognosImportUserInterfacePeer extends CognosUserInterfacePeer {
    public static final String ID_PACKAGECONTENT_PANEL = "packageContentPanel"; //$NON-NLS-1$
    public static final String ID_PACKAGECONTENT_TREE = "packageContentTree"; //$NON-NLS-1$
    public static final String ID_REPORTSCONTENT_PANEL = "reportsContentPanel"; //$NON-NLS-1$
    public static final String ID_REPORTSCONTENT_TREE = "reportsContentTree"; //$NON-NLS-1$
    
    public static final String PACKAGECONTENT_TREE = "packageContentTree"; //$NON-NLS-1$
    public static final String PACKAGECONTENT_SELECTFIELDSARROW = "selectFildsArrow"; //$NON-NLS-1$
    public static final String PACKAGECONTENT_SELECTFILTERSARROW = "selectFiltersArrow"; //$NON-NLS-1$
    
    public static final String REPORTSCONTENT_TREE = "reportsContentTree"; //$NON-NLS-1$
    public static final String REPORTSCONTENT_SELECTREPORTARROW = "selectReportArrow"; //$NON-NLS-1$
    public static final String REPORTSCONTENT_SELECTEDREPORT = "reportImporter_selectedReport"; //$NON-NLS-1$
    public static final String REPORTSCONTENT_NOT_A_LIST_REPORT = "reportImport_notAListReport"; //$NON-NLS-1$
    
    public static final String PARAMETERS = "parameters"; //$NON-NLS-1$
    public static final String PARAMETERS_DIALOG = "parameters.dialog"; //$NON-NLS-1$
    public static final String PARAMETERS_RESET = "parameters.reset"; //$NON-NLS-1$
    public static final String PARAMETERS_TABLE_NAME = "parameters.table.name"; //$NON-NLS-1$
    public static final String PARAMETERS_TABLE_LONG_NAME = "parameters.table.longName"; //$NON-NLS-1$
    public static final String PARAMETERS_TABLE_VALUE = "parameters.table.value"; //$NON-NLS-1$
    
    public static final String APP_STATISTICS = "statistics"; //$NON-NLS-1$
    public static final String APP_MODELER = "modeler"; //$NON-NLS-1$
    
    public ConnectionEditControl connection;
    public PackagePathEditControl dataLocation;
    public PackageContentPanel dataPackageContenPanelt;
    public PackageContentTree dataPackageContentTree;
    public SelectedFieldsList selectedFieldsList;
    public SelectedFiltersList selectedFiltersList;
    public PackageParametersControl dataParameters;
    public ReportDirectoryEditControl reportDirectory;
    public ReportsContentPanel reportsContentPanel;
    public ReportsContentTree reportsContentTree;
    public ReportNameEditBox reportName;
    public ReportParametersControl reportParameters;
    
    public FieldsTable fieldsTable;
    private String fieldsTableValue;
    private ValidationManager validator = new ValidationManager();
    private boolean doValidation = true;
    
    public void startValidation() {
        doValidation = true;
    }
    
    public void stopValidation() {
        doValidation = false;
    }
    
    public boolean doValidation() {
        return doValidation;
    }
    
    public void disposeSwingUI() {
        
    }
    
    @Override
    protected void init() {
        super.init();
        connection = (ConnectionEditControl) getCognosPropertyControl("cognosImporter.connection"); //$NON-NLS-1$
        connection.setCognosUserInterfacePeer(this);
        connection.loadAllCredential();
        
        dataLocation = (PackagePathEditControl) getCognosPropertyControl("cognosImporter.packagePath"); //$NON-NLS-1$
        dataLocation.setCognosUserInterfacePeer(this);
        
        dataPackageContenPanelt = (PackageContentPanel) getCognosManagedPanel(ID_PACKAGECONTENT_PANEL);
        dataPackageContenPanelt.setCognosUserInterfacePeer(this);
        
        dataPackageContentTree = (PackageContentTree) getCognosManagedUIElement(ID_PACKAGECONTENT_TREE);
        dataPackageContentTree.setCognosUserInterfacePeer(this);
        
        selectedFieldsList = (SelectedFieldsList) getCognosPropertyControl("cognosImporter.selected_query_item"); //$NON-NLS-1$
        selectedFieldsList.setCognosUserInterfacePeer(this);
        
        selectedFiltersList = (SelectedFiltersList) getCognosPropertyControl("cognosImporter.filtersChosen"); //$NON-NLS-1$
        selectedFiltersList.setCognosUserInterfacePeer(this);
        
        dataParameters = (PackageParametersControl) getCognosPropertyControl("cognosImporter.packageParameters"); //$NON-NLS-1$
        dataParameters.setCognosUserInterfacePeer(this);
        
        reportDirectory = (ReportDirectoryEditControl) getCognosPropertyControl("cognosReportImporter.reportDirectory"); //$NON-NLS-1$
        reportDirectory.setCognosUserInterfacePeer(this);
        
        reportsContentPanel = (ReportsContentPanel) getCognosManagedPanel(ID_REPORTSCONTENT_PANEL);
        reportsContentPanel.setCognosUserInterfacePeer(this);
        
        reportsContentTree = (ReportsContentTree) getCognosManagedUIElement(ID_REPORTSCONTENT_TREE);
        reportsContentTree.setCognosUserInterfacePeer(this);
        
        reportName = (ReportNameEditBox) getCognosPropertyControl("cognosReportImporter.reportPath"); //$NON-NLS-1$
        reportName.setCognosUserInterfacePeer(this);
        
        reportParameters = (ReportParametersControl) getCognosPropertyControl("cognosReportImporter.reportParameters"); //$NON-NLS-1$
        reportParameters.setCognosUserInterfacePeer(this);
        
        if (!getUISession().getApplication().getInternalName().equals(APP_MODELER)) {
            fieldsTable = (FieldsTable) this.getCognosPropertyControl("cognosImporter.newfields"); //$NON-NLS-1$
            fieldsTable.setCognosUserInterfacePeer(this);
        }
    }
    
    public void onSwingUIEvent(SwingUIEvent event) {
        SwingUIEvent.EventType type = event.getEventType();
        String propertyName = (String) event.getEventData();
        if (type == SwingUIEvent.EventType.controlValueChanged) {
            if (propertyName.equals("switcher")) { //$NON-NLS-1$
                setModeControlValue(getModeControlValue());
            } else {
                onPropertyControlValueChange(propertyName);
            }
        }
    }
    
    public void onPropertyControlValueChange(String propertyName) {
        if (doValidation()) {
            validator.changeValue(propertyName);
        }
    }
    
    public ParamterSpecifiaction getPackageParameterSpecification() {
        Structure credential = (Structure) connection.getControlValue();
        String packagePath = (String) dataLocation.getControlValue();
        List<String> filters = (List<String>) selectedFiltersList.getControlValue();
        List<String> fields = (List<String>) selectedFieldsList.getControlValue();
        return getCognosRequestHelper().getParameterSpecificationFromPackage(credential, packagePath,
                fields, filters);
    }
    
    public ParamterSpecifiaction getReportParameterSpecification() {
        Structure credential = (Structure) connection.getControlValue();
        String directory = (String) reportDirectory.getControlValue();
        String name = (String) reportName.getControlValue();
        return getCognosRequestHelper().getParamterSpecifiactionFromReport(credential, directory, name);
    }
    
    public class ValidationManager {
        private Thread validationThread = null;

        private void initUncheck(String propertyNameChanged) {
            if (propertyNameChanged.equals("switcher")) { //$NON-NLS-1$
                // NOOP
            } else if (propertyNameChanged.equals("cognosImporter.connection")) { //$NON-NLS-1$
                connection.setValidateStatus(ValidateStatus.UNCHECKED);
                updateConnectionUncheck();
            } else if (propertyNameChanged.equals("cognosImporter.packagePath")) { //$NON-NLS-1$
                dataLocation.setValidateStatus(ValidateStatus.UNCHECKED);
                updateDataLocationUncheck();
            } else if (propertyNameChanged.equals("cognosImporter.selected_query_item")) { //$NON-NLS-1$
                selectedFieldsList.setValidateStatus(ValidateStatus.UNCHECKED);
                updateDataFieldAndFiltersUncheck();
            } else if (propertyNameChanged.equals("cognosImporter.filtersChosen")) { //$NON-NLS-1$
                selectedFiltersList.setValidateStatus(ValidateStatus.UNCHECKED);
                updateDataFieldAndFiltersUncheck();
            } else if (propertyNameChanged.equals("cognosImporter.packageParameters")) { //$NON-NLS-1$
                dataParameters.setValidateStatus(ValidateStatus.UNCHECKED);
            } else if (propertyNameChanged.equals("cognosReportImporter.reportDirectory")) { //$NON-NLS-1$
                reportDirectory.setValidateStatus(ValidateStatus.UNCHECKED);
                updateReportDirectoryUncheck();
            } else if (propertyNameChanged.equals("cognosReportImporter.reportPath")) { //$NON-NLS-1$
                reportName.setValidateStatus(ValidateStatus.UNCHECKED);
                updateReportNameUncheck();
            } else if (propertyNameChanged.equals("cognosReportImporter.reportParameters")) { //$NON-NLS-1$
                reportParameters.setValidateStatus(ValidateStatus.UNCHECKED);
            } else if (propertyNameChanged.equals("cognosImporter.newfields")) { //$NON-NLS-1$
                reportParameters.setValidateStatus(ValidateStatus.UNCHECKED);
            }
        }
        
        private void updateConnectionUncheck() {
            if (connection.getValidateStatus() != ValidateStatus.VALID) {
                dataLocation.setValidateStatus(ValidateStatus.UNCHECKED);
                dataLocation.setTree(null);
                reportDirectory.setValidateStatus(ValidateStatus.UNCHECKED);
                reportDirectory.setTree(null);
            }
            updateDataLocationUncheck();
            updateReportDirectoryUncheck();
        }
        
        private void updateDataLocationUncheck() {
            if (dataLocation.getValidateStatus() != ValidateStatus.VALID) {
                dataPackageContentTree.setTree(null);
                selectedFieldsList.setValidateStatus(ValidateStatus.UNCHECKED);
                selectedFiltersList.setValidateStatus(ValidateStatus.UNCHECKED);
            }
            updateDataFieldAndFiltersUncheck();
        }
        
        private void updateDataFieldAndFiltersUncheck() {
            if (selectedFiltersList.getValidateStatus() != ValidateStatus.VALID
                    || selectedFieldsList.getValidateStatus() != ValidateStatus.VALID) {
                dataParameters.setParamterSpecifiaction(null);
                dataParameters.setEnabled(false);
            }
        }
        
        private void updateReportDirectoryUncheck() {
            if (reportDirectory.getValidateStatus() != ValidateStatus.VALID) {
                reportsContentTree.setTree(null);
                reportName.setValidateStatus(ValidateStatus.UNCHECKED);
            }
            updateReportNameUncheck();
        }
        
        private void updateReportNameUncheck() {
            if (reportName.getValidateStatus() != ValidateStatus.VALID) {
                reportParameters.setParamterSpecifiaction(null);
                reportParameters.setEnabled(false);
            }
        }
        
        private void noticeChecking(final DefaultPropertyControl control) {
            control.setValidateStatus(ValidateStatus.CHECKING);
        }
        
        private void updateValidateResult(final DefaultPropertyControl control, ValidateStatus status) {
            if (control.getValidateStatus() == ValidateStatus.CHECKING) {
                control.setValidateStatus(status);
            }
            invokeValidation();
        }
        
        private void noticeValidateResult(final DefaultPropertyControl control, final ValidateStatus status) {            
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateValidateResult(control, status);
                }
            });
        }
        
        private void invokeValidation() {
            if (validationThread == null || !validationThread.isAlive()) {
                final Structure credential = (Structure) connection.getOldControlValue();
                if (connection.getValidateStatus() == ValidateStatus.UNCHECKED) {
                    noticeChecking(connection);
                    if (CredentialHelper.quickCheckCredentail(credential)) {
                        validationThread = new Thread(new Runnable() {
                            public void run() {
                                if (getCognosRequestHelper().isValidCredential(credential)) {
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
                } else if (getOldModeControlValue()) {
                    final String path = (String) dataLocation.getOldControlValue();
                    final List<String> fields = (List<String>) selectedFieldsList.getOldControlValue();
                    final List<String> filters = (List<String>) selectedFiltersList.getOldControlValue();
                    if (dataLocation.getValidateStatus() == ValidateStatus.UNCHECKED) {
                        if (connection.getValidateStatus() == ValidateStatus.VALID) {
                            noticeChecking(dataLocation);
                            validationThread = new Thread(new Runnable() {
                                public void run() {
                                    final Element pathTree = getCognosRequestHelper().getPackages(credential);
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            dataLocation.setTree(pathTree);
                                        }
                                    });
                                    if (!Utilities.isEmptyString(path)) {
                                        if (getCognosRequestHelper().isValidPackagePath(credential, path)) {
                                            final Element tree = getCognosRequestHelper().getPackageContentTree(
                                                    credential, path);
                                            SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                    dataPackageContentTree.setTree(tree);
                                                }
                                            });
                                            noticeValidateResult(dataLocation, ValidateStatus.VALID);
                                        } else {
                                            noticeValidateResult(dataLocation, ValidateStatus.INVALID);
                                        }
                                    } else {
                                        noticeValidateResult(dataLocation, ValidateStatus.INVALID);
                                    }
                                }
                            });
                            validationThread.start();
                        } else {
                            // WAIT CONNECTION VALIDATION;
                        }
                    } else if (selectedFieldsList.getValidateStatus() == ValidateStatus.UNCHECKED) {
                        if (dataLocation.getValidateStatus() == ValidateStatus.VALID) {
                            noticeChecking(selectedFieldsList);
                            if ((fields != null) && (fields.size() > 0)) {
                                validationThread = new Thread(new Runnable() {
                                    public void run() {
                                        if (getCognosRequestHelper().isValidFieldFullNames(
                                                credential, path, fields)) {
                                            noticeValidateResult(selectedFieldsList,
                                                    ValidateStatus.VALID);
                                        } else {
                                            noticeValidateResult(selectedFieldsList,
                                                    ValidateStatus.INVALID);
                                        }
                                    }
                                });
                                validationThread.start();
                            } else {
                                noticeValidateResult(selectedFieldsList, ValidateStatus.INVALID);
                            }
                        } else {
                            // WAIT dataLocation VALIDATION;
                        }
                    } else if (selectedFiltersList.getValidateStatus() == ValidateStatus.UNCHECKED) {
                        if (dataLocation.getValidateStatus() == ValidateStatus.VALID) {
                            noticeChecking(selectedFiltersList);
                            validationThread = new Thread(new Runnable() {
                                public void run() {
                                    if (getCognosRequestHelper().isValidFilterFullNames(
                                            credential, path, filters)) {
                                        noticeValidateResult(selectedFiltersList,
                                                ValidateStatus.VALID);
                                    } else {
                                        noticeValidateResult(selectedFiltersList,
                                                ValidateStatus.INVALID);
                                    }
                                }
                            });
                            validationThread.start();
                        } else {
                            // WAIT dataLocation VALIDATION;
                        }
                    } else if (selectedFieldsList.getValidateStatus() == ValidateStatus.VALID 
                            && selectedFiltersList.getValidateStatus() == ValidateStatus.VALID) {
                        dataParameters.setEnabled(true);
                        ParamterSpecifiaction spec = dataParameters.getParamterSpecifiaction();
                        if (spec == null) {
                            spec = getCognosRequestHelper().getCachedPackageParameterSpecification(
                                    credential, path, fields, filters);
                            if(spec != null) {
                                dataParameters.setParamterSpecifiaction(spec);
                            }
                        }
                    }
                } else {
                    final String directory = (String) reportDirectory.getOldControlValue();
                    final String name = (String) reportName.getOldControlValue();
                    if (reportDirectory.getValidateStatus() == ValidateStatus.UNCHECKED) {
                        if (connection.getValidateStatus() == ValidateStatus.VALID) {
                            noticeChecking(reportDirectory);
                            validationThread = new Thread(new Runnable() {
                                public void run() {
                                    final Element pathTree = getCognosRequestHelper().getReportContainers(credential);
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            reportDirectory.setTree(pathTree);
                                        }
                                    });
                                    if (!Utilities.isEmptyString(directory)) {
                                        if (getCognosRequestHelper().isValidReportDirectory(credential, directory)) {
                                            final Element tree = getCognosRequestHelper().getReports(credential,
                                                    directory);
                                            SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                    reportsContentTree.setTree(tree);
                                                }
                                            });
                                            noticeValidateResult(reportDirectory, ValidateStatus.VALID);
                                        } else {
                                            noticeValidateResult(reportDirectory, ValidateStatus.INVALID);
                                        }
                                    } else {
                                        noticeValidateResult(reportDirectory, ValidateStatus.INVALID);
                                    }
                                }
                            });
                            validationThread.start();
                        } else {
                            // WAIT CONNECTION VALIDATION;
                        }
                    } else if (reportName.getValidateStatus() == ValidateStatus.UNCHECKED) {
                        if (reportDirectory.getValidateStatus() == ValidateStatus.VALID) {
                            noticeChecking(reportName);
                            if (!Utilities.isEmptyString(name)) {
                                validationThread = new Thread(new Runnable() {
                                    public void run() {
                                        if (getCognosRequestHelper().isValidReport(credential, directory, name)) {
                                            if(getCognosRequestHelper().isValidListReport(credential, directory, name)) {
                                                noticeValidateResult(reportName, ValidateStatus.VALID);
                                                reportName.setNoticeNotAListReport(false);
                                            } else {
                                                noticeValidateResult(reportName, ValidateStatus.INVALID);
                                                reportName.setNoticeNotAListReport(true);
                                            }
                                        } else {
                                            noticeValidateResult(reportName, ValidateStatus.INVALID);
                                            reportName.setNoticeNotAListReport(false);
                                        }
                                    }
                                });
                                validationThread.start();
                            } else {
                                noticeValidateResult(reportName, ValidateStatus.INVALID);
                            }
                        } else {
                            // WAIT reportDirectory VALIDATION;
                        }
                    } else if (reportName.getValidateStatus() == ValidateStatus.VALID) {
                        reportParameters.setEnabled(true);
                        ParamterSpecifiaction spec = reportParameters.getParamterSpecifiaction();
                        if (spec == null) {
                            spec = getCognosRequestHelper().getCachedParamterSpecifiactionFromReport(
                                    credential, directory, name);
                            if(spec != null) {
                                reportParameters.setParamterSpecifiaction(spec);
                            }
                        }
                    }
                }
            } else {
                // WAIT VALIDATION COMPLETE;
            }
        }

        public void changeValue(String propertyName) {
            initUncheck(propertyName);
            invokeValidation();
        }
    }
    
    private boolean oldIsDataModeControlValue = true;
    private CFEnum dataSourceModeSaved;
    private Structure credentialSaved;
    private String packagePathSaved;
    private List<String> packageFieldsSaved;
    private List<String> packageFiltersSaved;
    private List<Structure> packageParametersSaved;
    private String reportDirectorySaved;
    private String reportNameSaved;
    private List<Structure> reportParametersSaved;
    
    private CFEnum dataSourceModeSavedPropertyValue;
    private Structure credentialSavedPropertyValue;
    private String packagePathSavedPropertyValue;
    private List<String> packageFieldsSavedPropertyValue;
    private List<String> packageFiltersSavedPropertyValue;
    private List<Structure> packageParametersSavedPropertyValue;
    private String reportDirectorySavedPropertyValue;
    private String reportNameSavedPropertyValue;
    private List<Structure> reportParametersSavedPropertyValue;
    
    public void setModeControlValue(boolean isDataMode) {
        if (isDataMode != getOldModeControlValue()) {
            oldIsDataModeControlValue = isDataMode;
            onPropertyControlValueChange("cognosImporter.dataDataModel"); //$NON-NLS-1$
        }
    }

    public boolean getOldModeControlValue() {
        return oldIsDataModeControlValue;
    }

    public boolean getModeControlValue() {
        CFEnum dataSourceMode = (CFEnum) getUserInterface().getControlValue("switcher"); //$NON-NLS-1$
        return dataSourceMode.getLabel().equals("data"); //$NON-NLS-1$
    }

    private void saveControlValues() {
        dataSourceModeSaved = (CFEnum) getUserInterface().getControlValue("switcher"); //$NON-NLS-1$
        credentialSaved = (Structure) connection.getControlValue();
        packagePathSaved = (String) dataLocation.getControlValue();
        packageFieldsSaved = (List<String>) selectedFieldsList.getControlValue();
        packageFiltersSaved = (List<String>) selectedFiltersList.getControlValue();
        packageParametersSaved = (List<Structure>) dataParameters.getControlValue();
        reportDirectorySaved = (String) reportDirectory.getControlValue();
        reportNameSaved = (String) reportName.getControlValue();
        reportParametersSaved = (List<Structure>) reportParameters.getControlValue();
        fieldsTableValue = (String) this.getFeature().getProperty(
                "cognosImporter.newfields"); //$NON-NLS-1$
    }

    private void loadControlValues() {
        getUserInterface().setControlValue("switcher", dataSourceModeSaved); //$NON-NLS-1$
        connection.setControlValue(credentialSaved);
        dataLocation.setControlValue(packagePathSaved);
        selectedFieldsList.setControlValue(packageFieldsSaved);
        selectedFiltersList.setControlValue(packageFiltersSaved);
        dataParameters.setControlValue(packageParametersSaved);
        reportDirectory.setControlValue(reportDirectorySaved);
        reportName.setControlValue(reportNameSaved);
        reportParameters.setControlValue(reportParametersSaved);
        getFeature().setProperty(
                "cognosImporter.newfields", fieldsTableValue); //$NON-NLS-1$
    }
    
    private void savePropertyValues() {
        dataSourceModeSavedPropertyValue = (CFEnum) this.getFeature().getProperty("switcher"); //$NON-NLS-1$
        credentialSavedPropertyValue = (Structure) this.getFeature().getProperty(
                "cognosImporter.connection"); //$NON-NLS-1$
        packagePathSavedPropertyValue = (String) this.getFeature().getProperty(
                "cognosImporter.packagePath"); //$NON-NLS-1$
        packageFieldsSavedPropertyValue = (List<String>) this.getFeature().getProperty(
                "cognosImporter.selected_query_item"); //$NON-NLS-1$
        packageFiltersSavedPropertyValue = (List<String>) this.getFeature().getProperty(
                "cognosImporter.filtersChosen"); //$NON-NLS-1$
        packageParametersSavedPropertyValue = (List<Structure>) this.getFeature().getProperty(
                "cognosImporter.packageParameters"); //$NON-NLS-1$
        reportDirectorySavedPropertyValue = (String) this.getFeature().getProperty(
                "cognosReportImporter.reportDirectory"); //$NON-NLS-1$
        reportNameSavedPropertyValue = (String) this.getFeature().getProperty(
                "cognosReportImporter.reportPath"); //$NON-NLS-1$
        reportParametersSavedPropertyValue = (List<Structure>) this.getFeature().getProperty(
                "cognosReportImporter.reportParameters"); //$NON-NLS-1$
    }
    
    private void loadPropertyValues() {
        this.getFeature().setProperty("switcher", dataSourceModeSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosImporter.connection", credentialSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosImporter.packagePath", packagePathSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosImporter.selected_query_item", packageFieldsSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosImporter.filtersChosen", packageFiltersSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosImporter.packageParameters", packageParametersSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosReportImporter.reportDirectory", reportDirectorySavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosReportImporter.reportPath", reportNameSavedPropertyValue); //$NON-NLS-1$
        this.getFeature().setProperty("cognosReportImporter.reportParameters", reportParametersSavedPropertyValue); //$NON-NLS-1$
        getFeature().setProperty(
                "cognosImporter.newfields", fieldsTableValue); //$NON-NLS-1$
    }
    
    private void forceValidateAll() {
        this.onPropertyControlValueChange("switcher"); //$NON-NLS-1$
        this.onPropertyControlValueChange("cognosImporter.connection"); //$NON-NLS-1$
        this.onPropertyControlValueChange("cognosImporter.packagePath"); //$NON-NLS-1$
        this.onPropertyControlValueChange("cognosImporter.selected_query_item"); //$NON-NLS-1$
        this.onPropertyControlValueChange("cognosImporter.filtersChosen"); //$NON-NLS-1$
        this.dataParameters.setControlValue(packageParametersSaved);
        this.onPropertyControlValueChange("cognosImporter.packageParameters"); //$NON-NLS-1$
        this.onPropertyControlValueChange("cognosReportImporter.reportDirectory"); //$NON-NLS-1$
        this.onPropertyControlValueChange("cognosReportImporter.reportPath"); //$NON-NLS-1$
        this.reportParameters.setControlValue(reportParametersSaved);
        this.onPropertyControlValueChange("cognosReportImporter.reportParameters"); //$NON-NLS-1$
    }
    
    private void resetRequestHelper() {
        getCognosRequestHelper().clearCache();
    }
    
    @Override
    protected void doRefresh() {
        stopValidation();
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
    protected Container getTopLevelAncestor() {
        return connection.getMainPanel().getTopLevelAncestor();
    }
}
