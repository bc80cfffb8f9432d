/*
 * Lets the user pick one data source name from a combo box whose first entry is a localized "no
 * selection" label, next to a refresh button that reloads the list. The chosen name lives only in
 * selectedDataSource, which both the combo model and get/setControlValue read and write, so no
 * other selection state needs syncing. Refresh asks the export peer for names on a new thread and
 * hands them to the event thread. There, a selection that the new list no longer contains is
 * dropped.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.peer.CognosExportUserInterfacePeer;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

public class DataSourceEditControl extends DefaultPropertyControl {

    private AbstractButton refreshButton;

    private JComboBox comboBox;

    /**
     * Null until a list arrives; while it is null the combo has no entries and both controls are
     * disabled.
     */
    private List<String> dataSources;

    /**
     * Null means nothing is chosen, and the combo then shows the "no selection" label.
     */
    private String selectedDataSource = null;

    public void setControlValue(Object value) {
        selectedDataSource = (String)value;

        // The model keeps no listeners, so the combo is redrawn through updateUI to show the new
        // selection.
        comboBox.updateUI(); // TODO how to notify
    }

    public Object getControlValue() {
        return selectedDataSource;
    }

    protected void addUIComponents() {
        getMainPanel().addComponent(comboBox, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(0, 0, 0, 0));   
        getMainPanel().addComponent(refreshButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(0, 0, 0, 0));
    }

    protected void initUIComponents() {
    	
    	final String NO_SELECTION = getSwingResourcesProvider().getLabel("no_selection");
    	
        // Listener registration is ignored, which is why changes are shown by forcing updateUI.
        comboBox = new JComboBox(new ComboBoxModel(){
            public void removeListDataListener(final ListDataListener l) {
            }

            public int getSize() {
                if (dataSources == null)
                    return 0;

                // One extra slot holds the "no selection" entry: a list of ["A", "B"] gives a size
                // of 3.
                return dataSources.size()+1;
            }

            public Object getElementAt(final int index) {
            	if(index == 0){ return NO_SELECTION; }
                // Indexes shift by one past the leading label, so index 2 of ["A", "B"] yields
                // "B".
                return dataSources.get(index-1);
            }

            public void addListDataListener(final ListDataListener l) {
            }

            public void setSelectedItem(final Object anItem) {
                // Picking the label stores null, so getControlValue never returns the label text.
                selectedDataSource = NO_SELECTION.equals(anItem) ? null : (String)anItem;
            }

            public Object getSelectedItem() {
            	if(selectedDataSource == null){
            		return NO_SELECTION;
            	}
                return selectedDataSource;
            }
        });

        refreshButton = createButton("datasource.refresh");
        refreshButton.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent event) {
                new Thread(new Runnable() {
                    public void run() {
                        //According to thread safe, get dataSources at the thread, then update GUI
                        final List<String> dataSources = ((CognosExportUserInterfacePeer)getCognosUserInterfacePeer()).getDataSources();
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run() {
                                setDataSources(dataSources);
                                // If the peer returns null, the controls are disabled but the old
                                // selection is kept; otherwise a selection missing from the new
                                // list is cleared.
                                if(selectedDataSource != null && dataSources != null) {
                                  if(!dataSources.contains(selectedDataSource)) {
                                      setControlValue(null);
                                  }
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        
        // Starts with no list, so the combo and the refresh button both begin disabled.
        setDataSources(null);
    }

    public void setDataSources(final List<String> dataSources) {
        this.dataSources = dataSources;
        
        comboBox.updateUI();
        
        if(this.dataSources == null){
            setEnabled(false);
        }else{
            setEnabled(true);
        }
    }

    public void setEnabled(final boolean enabled) {
    	// Set the enabled state on the needed GUI components
    	refreshButton.setEnabled(enabled);
    	comboBox.setEnabled(enabled);
    }
}
