/*
 * Shows a modal dialog that cannot be closed by the user, holding a message label and an
 * indeterminate progress bar centred on screen. run() shows it, which blocks the calling thread
 * while modal until stop() hides and disposes it, and isRunning reports true between the two. stop
 * releases the components, so each task needs a new instance.
 */
package com.obvezo.cognosdata.ui.dialog;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.ui.swing.common.DialogUtil;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A mini progress dialog
 */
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
public class ProgressBar extends JDialog {

	
	private JProgressBar progressBar;
	private JPanel panel = new JPanel();
	/**
	 * This is set before setVisible(true) because that modal call does not return until the dialog
	 * is hidden.
	 */
	private boolean isRunning = false;

	/** shows the message describing the progress */
	private JLabel label;
		
	public ProgressBar(Frame topContainer, String title, String message) {
		super(topContainer, title, true);
		init(message);
	}
	
	public ProgressBar(Dialog topContainer, String title, String message) {
		super(topContainer, title, true);
		init(message);
	}

	private void init(String message) {
		// The window's close box does nothing, so only stop() can dismiss the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		Container c = getContentPane();

		// add progress bar, status label and some space around it
		panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		label = new JLabel(message);
		progressBar = new JProgressBar();
		// A fixed 400x20 preferred and minimum size sets the dialog's width once it is packed.
		progressBar.setPreferredSize(new Dimension(400, 20));
		progressBar.setMinimumSize(new Dimension(400,20));
		// No value is ever set; the bar only animates.
		progressBar.setIndeterminate(true);

		DialogUtil.addUsingGBL(panel, label, gbc, 0, 0, 1, 1, GridBagConstraints.FIRST_LINE_START, new Insets(5,5,5,5));
		DialogUtil.addUsingGBL(panel, progressBar, gbc, 0, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, new Insets(0,5,5,5));
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.NONE;
		c.add(panel);

		// pack must come before centring so that the real size is used.
		pack();
		// center the dialog on the screen
		this.setLocationRelativeTo(null);
	}

	// not synchronized: the dialog is a component, whose monitor AWT takes on the event dispatch thread
	public void run() 
	{
		this.requestFocus();
		isRunning = true;
		this.setVisible(true);
	}
	
	/**
	 * Hiding first lets a blocked run() return; the fields are then nulled and the dialog
	 * disposed, so an instance serves a single task.
	 */
	public void stop() {
		this.setVisible(false);
		isRunning = false;
		label = null;
		panel = null;
		progressBar = null;
		dispose();
	}

    public boolean isRunning() {
        return isRunning;
    }
}
