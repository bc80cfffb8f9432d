/*
 * A property control whose single button opens a dialog holding an editable parameter table. A
 * click fetches the parameter specification on a new thread, then installs it on the event
 * dispatch thread and shows the dialog, provided the button is still enabled and a specification
 * arrived. OK stores the table's parameters, first removing invalid ones if the checkbox is
 * ticked; cancel restores the old value. The control value is the list of parameter Structures
 * read from the table. prepareAperence works out the button's enabled state and validation icon
 * from the enabled flag, the specification and the current parameters, and it runs after every
 * change to any of these.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.ui.swing.CognosParametersTable;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\n")
public abstract class ParametersControl 
    extends DefaultPropertyControl implements HelpListener {
    
	  /**
	   * Resource key for the auto-remove checkbox in the dialog.
	   */
	  private final String AUTO_REMOVE = "parameters.auto_remove";
	
    private AbstractButton button;

    private ParametersPanel paramtersPanel;
    /**
     * The enabled state the caller asked for. It is kept apart from button.isEnabled(), which
     * prepareAperence may also turn off when the specification needs no parameters.
     */
    private boolean enabled;

    /**
     * Called from a background thread, not the event dispatch thread. May return null.
     */
    protected abstract ParamterSpecifiaction getParameterSpecificationFromServer();

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        prepareAperence();
    }

    @Override
    protected void initUIComponents() {
        button = createButton("parameters"); //$NON-NLS-1$
        
        paramtersPanel = new ParametersPanel();
        
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Every click starts its own thread, so the server call does not block the event
                // dispatch thread.
                new Thread(new Runnable() {

                    public void run() {
                        ParamterSpecifiaction newParamterSpecification = getParameterSpecificationFromServer();

                        // the table, the button and the dialog are updated and shown on the event dispatch thread
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // The specification is installed even when it is null, and before
                                // the check below, so that prepareAperence has already updated the
                                // button by then.
                                setParamterSpecifiaction(newParamterSpecification);

                        
                        
                                // The button is checked again after the fetch. For example, a
                                // specification with 0 parameters whose values pass makes
                                // prepareAperence disable the button, so no dialog opens.
                                if (button.isEnabled() && newParamterSpecification != null) {
                                    OptionDialog optionDialog = createOptionDialog(
                                            getMainPanel().getTopLevelAncestor(), paramtersPanel, "parameters.dialog");
                            
                                    optionDialog.setHelpListener(ParametersControl.this);
                            
                                    optionDialog.setVisible(true);
                                    if (optionDialog.returnOK()) {
                                        // The value update is queued as a separate task on the
                                        // event dispatch thread.
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                            	// With auto-remove ticked, invalid entries are
                                            	// cleared before getParameters reads the table, so
                                            	// they are never stored.
                                            	if (paramtersPanel.isAutoRemoveInvalid())
                                              clearInvalidParameters();
                                                ParametersControl.this.
                                                    setControlValue(getParameters());
                                            }

                                   
                                        });
                                    } 

                                    else {
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                              // Dialog cancelled: restore the previous value
                                              ParametersControl.this.setControlValue(
                                                    getOldControlValue());
                                            }
                                        });
                                    }     
                           
                                }
                            }
                        });
                    }
                }).start();
            }
        });

    }
    protected void editParameter(List<String>name)
    {
    }

    @Override
    protected void addUIComponents() {
        // With fill NONE and anchor CENTER, the button keeps its own size and sits in the middle
        // of its cell.
        getMainPanel().addComponent(button, //
                                    0, 0, //
                                    1, 
                                    1,//
                                    1.0,//
                                    1.0, //
                                    GridBagConstraints.NONE, //
                                    GridBagConstraints.CENTER, //
                                    UIUtilities.EMPTY_INSETS);        
    }

    @Override
    public Object getControlValue() {
        // Rebuilt from the table on every call, so it includes edits made in the dialog even
        // before OK.
        return getParameters();
    }

    @Override
    public void setControlValue(Object value) {
        // A value that is not a list of Structures is not caught here.
        @SuppressWarnings("unchecked")
        List<Structure> parameters = (List<Structure>) value;
        // The table is updated first, so the getControlValue call inside prepareAperence reads the
        // new parameters.
        paramtersPanel.setParameters(parameters);
        
        @SuppressWarnings("unchecked")
        List<Structure> oldParameters = (List<Structure>) getOldControlValue();
        // The base class is only notified when isIdenticalParameters finds a difference, but the
        // appearance is refreshed in every case.
        if (! ParameterHelper.isIdenticalParameters(parameters, oldParameters))
            super.setControlValue(value);
        prepareAperence();
    }

    @Override
    public void setValidateStatus(ValidateStatus status) {
        // With no text box, the button's icon is what shows the validation status.
        button.setIcon(getImageIcon(status));
        super.setValidateStatus(status);
    }

    public void setParamterSpecifiaction(ParamterSpecifiaction paramterSpecifiaction) {
        paramtersPanel.setParamterSpecification(paramterSpecifiaction);
        prepareAperence();
    }

    public ParamterSpecifiaction getParamterSpecifiaction() {
        return paramtersPanel.getParamterSpecifiaction();
    }

    public List<Structure> getParameters() {
        return paramtersPanel.getParameters();
    }
    
    public void clearInvalidParameters() {
        paramtersPanel.clearInvalidParameters();
    }

    /**
     * Disabled: button off, status UNCHECKED. Enabled without a specification: button on, so a
     * click can fetch one, and status UNCHECKED. With a specification whose isValidParameters
     * accepts the current values: status VALID, and the button is off only when the specification
     * has 0 parameters. Otherwise: status INVALID with the button on, so the values can be
     * corrected. For example, a specification with 2 parameters and acceptable values gives VALID
     * with the button enabled.
     */
    private void prepareAperence() {
        if (enabled) {
            ParamterSpecifiaction paramterSpecifiaction = getParamterSpecifiaction();
            if (paramterSpecifiaction == null) {
                button.setEnabled(true);
                setValidateStatus(ValidateStatus.UNCHECKED);
            }
            else {
                if (paramterSpecifiaction.isValidParameters((List<Structure>)getControlValue())) {
                    setValidateStatus(ValidateStatus.VALID);
                    if (paramterSpecifiaction.getParameterCount() == 0) {
                        button.setEnabled(false);
                    }
                    else {
                        button.setEnabled(true);
                    }
                }
                else {
                    setValidateStatus(ValidateStatus.INVALID);
                    button.setEnabled(true);        
                }
           }
        }
        else {
            button.setEnabled(false);
            setValidateStatus(ValidateStatus.UNCHECKED);
        }
    }
    

    
    /**
     * Dialog content: the parameter table in a scroll pane, an auto-remove checkbox and a reset
     * button.
     */
    class ParametersPanel 
        extends DefaultControlPanel {

        private CognosParametersTable paramterTable;
        private AbstractButton resetButton;
        private JScrollPane tableView;
        private JCheckBox autoRemove;
        
        public ParametersPanel() {
            super("");
            initComponents();
            addComponents();
        }
        
        private void initComponents() {
            paramterTable = new CognosParametersTable(ParametersControl.this.getSwingResourcesProvider());
            paramterTable.setParameterSpecification(null);
            // This Swing table client property ends an unfinished cell edit when focus leaves the
            // table, so a value still being typed is not lost when OK is pressed.
            paramterTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
                       
            resetButton = ParametersControl.this.createButton("parameters.reset");
            resetButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Puts default values into the table, then updateUI refreshes how it looks.
                    paramterTable.setDefaultParameters();
                    paramterTable.updateUI();
                }
                
            });
            
         
            tableView = new JScrollPane(paramterTable);
            

            autoRemove = UIUtilities.createCheckBox(ParametersControl.this.getSwingResourcesProvider(), AUTO_REMOVE);

            // Auto-remove starts ticked, so by default OK drops invalid parameters.
            autoRemove.setSelected(true);

        }
        
        private void addComponents() {
            addComponent(tableView,

                                       0, 0,
                                       1, 1,

                                       1.0, //
                                       1.0,

                                       GridBagConstraints.BOTH,
                                       GridBagConstraints.CENTER,

                                       new Insets(10, 10, 10, 10));
                                
            addComponent(autoRemove, 1, 0, //
                    1, 1, //
                    1.0, //
                    0.0, //
                    GridBagConstraints.HORIZONTAL, //
                    GridBagConstraints.EAST, //
                    new Insets(10, 10, 10, 10));
            
            addComponent(resetButton,

                        2,0,

                        1, 1,

                        1.0, 0.0, //
                        GridBagConstraints.NONE, //
                        GridBagConstraints.EAST,

                        new Insets(0, 0, 0, 30));
                                                
            setPreferredSize(new Dimension(400, 300));

        }
        
        public void setParamterSpecification(ParamterSpecifiaction paramterSpecifiaction) {
            paramterTable.setParameterSpecification(paramterSpecifiaction);
        }
        
        public ParamterSpecifiaction getParamterSpecifiaction() {
            return paramterTable.getParamterSpecifiaction();
        }

        public void setParameters(List<Structure> parameters) {
        	// Null clears the table as null; a list is converted into the map form that the table
        	// holds.
        	if (parameters == null)
        		paramterTable.setParameters(null);
        	else
        		paramterTable.setParameters(ParameterHelper.convertToMap(parameters));
        }

        public List<Structure> getParameters() {
            // Each call builds a new list from the table's current map.
            return ParameterHelper.createParameters(paramterTable.getParameters());
        }

        public void clearInvalidParameters() {
            paramterTable.clearInvalidParameters();
        }
        
        public boolean isAutoRemoveInvalid() {
        	return autoRemove.isSelected();
        }
    }


	public void invokeHelp() {
		getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_source_parameters"); 
	}
}
