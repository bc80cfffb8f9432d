/*
 * Builds a modal dialog, titled from a resource key, that wraps a caller-supplied panel together
 * with a centred row of OK, Cancel and Help buttons. Each button and the Escape key feed
 * actionPerformed, which dispatches to doOK, doCancel or doHelp. OK and Cancel both hide the
 * dialog, but only OK leaves returnOK true, and setVisible(true) clears it on each showing.
 * Callers show the dialog, which blocks while modal, and then read returnOK().
 */
package com.obvezo.cognosdata.ui.dialog;

import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.HelpController;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base class for all OK, Cancel, Help dialogs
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
public class OptionDialog extends JDialog implements ActionListener, HelpController
{
    /**
     * Escape with no modifiers; it is bound to the Cancel button for the whole focused window and
     * unbound again in dispose.
     */
    public static final KeyStroke CANCEL_KEYSTROKE = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );

    /**
     * Result of the last showing: it is reset on each show and set true only by doOK, so Cancel,
     * Escape or closing the window all read as false.
     */
    private boolean returnOK = false;
    private SwingResourceProvider resourceProvider;
    /**
     * Outer grid panel that holds the sub panel and the button row, and becomes the dialog's
     * content.
     */
    private DefaultControlPanel mainPanel;
    private DefaultControlPanel subPanel;

	private JButton okButton;
	private JButton CancelButton;
	private JButton helpButton;

	private HelpListener helpListener;

    protected SwingResourceProvider getSwingResourceProvider()
    {
        return this.resourceProvider;
    }


    protected DefaultControlPanel getMainPanel()
    {
        return this.mainPanel;
    }

    /**
     * Disabling OK also stops Enter from pressing it as the default button, so input can be
     * blocked until it is acceptable.
     */
    public void setOkEnable( boolean enable )
    {
        this.okButton.setEnabled( enable );
    }

    public boolean isOkEnable()
    {
        return this.okButton.isEnabled();
    }

    /**
     * Order matters: resourceProvider and subPanel must be set before initComponents and
     * addComponents read them, and the size must be set before bringToScreenCenter centres with
     * getSize(). Since those methods are overridable and run here, a subclass override runs before
     * that subclass's own field initialisers.
     */
    public OptionDialog(Frame parent, DefaultControlPanel subPanel, SwingResourceProvider resourceProvider, String resourceKey)
    {
    	super(parent, resourceProvider.getString(resourceKey), true);

        this.mainPanel = new DefaultControlPanel( "" );

        this.resourceProvider = resourceProvider;
        this.subPanel = subPanel;
		initComponents();
        addComponents();

        getContentPane().add(getMainPanel());

        // The whole dialog takes the sub panel's preferred size, so the button row shares that
        // space rather than adding to it.
        setPreferredSize( subPanel.getPreferredSize() );
    	setSize(getPreferredSize());

        bringToScreenCenter();

	}


    /**
     * Same construction sequence as the Frame constructor, for a dialog owned by another dialog.
     */
    public OptionDialog(Dialog parent, DefaultControlPanel subPanel, SwingResourceProvider resourceProvider, String resourceKey)
    {
        super(parent, resourceProvider.getString(resourceKey), true);

        this.mainPanel = new DefaultControlPanel( "" );

        this.resourceProvider = resourceProvider;
        this.subPanel = subPanel;
        initComponents();
        addComponents();

        getContentPane().add(getMainPanel());

        setPreferredSize( subPanel.getPreferredSize() );
        setSize(getPreferredSize());

        bringToScreenCenter();

    }


	protected void initComponents()
	{
		okButton = UIUtilities.createButton(getSwingResourceProvider(), "okButton");
		okButton.addActionListener(this);
		CancelButton = UIUtilities.createButton(getSwingResourceProvider(), "cancelButton");
		CancelButton.addActionListener(this);
		helpButton = UIUtilities.createButton(getSwingResourceProvider(), "helpButton");
		helpButton.addActionListener(this);

	      // Escape anywhere in the focused window fires this dialog's actionPerformed with the
	      // Cancel button as source, so it takes the same path as a Cancel click.
	      CancelButton.registerKeyboardAction( this, CANCEL_KEYSTROKE, JComponent.WHEN_IN_FOCUSED_WINDOW );

	}

	protected void addComponents()
	{
        // The sub panel fills both directions and so takes up resizing, while the button row only
        // stretches horizontally.
        getMainPanel().addComponent( subPanel, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(0,0,0,0));

        JPanel optionsPanel = new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER));
		optionsPanel.add(okButton);
		optionsPanel.add(CancelButton);
		optionsPanel.add(helpButton);

        getMainPanel().addComponent( optionsPanel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(0,0,0,0));

		getRootPane().setDefaultButton(okButton);
	}



	public void dispose()
	{
        // The null check and the nulling below let dispose run more than once without
        // unregistering twice.
        if ( null != this.CancelButton )
        {
            this.CancelButton.unregisterKeyboardAction( CANCEL_KEYSTROKE );
            this.CancelButton = null;
        }
		super.dispose();
	}


	public boolean returnOK()
	{
		return returnOK;
	}


	/**
	 * Dispatch is by source identity; events from any other source are ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ( e.getSource() == okButton )
			doOK();
		else
			if ( e.getSource() == CancelButton )
				doCancel();
			else
				if ( e.getSource() == helpButton )
					doHelp();
	}

	/**
	 * Centres on the screen from the current size using integer division: a 400x300 dialog on a
	 * 1920x1080 screen goes to (760, 390).
	 */
	public void bringToScreenCenter()
    {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		Dimension dialogSize = getSize();
      setLocation(screenSize.width / 2 - dialogSize.width / 2, screenSize.height / 2 - dialogSize.height / 2);
	}


	public void setHelpListener(HelpListener listener)
	{
		helpListener = listener;
	}

	protected void doHelp()
	{
		if (helpListener != null)
			helpListener.invokeHelp();
	}


    /**
     * Resetting on show means a reused dialog never reports an earlier OK; on hide, focus moves
     * back to OK.
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            returnOK = false;
        }
        else
        {
            okButton.requestFocus();
        }
        super.setVisible(b);
    }


	protected void doCancel()
	{
        setVisible(false);
	}


	/**
	 * setVisible(false) never touches returnOK, so setting it afterwards still reaches the caller.
	 */
	public void doOK()
	{
        setVisible(false);
		returnOK = true;
	}


	/**
	 * HelpController entry point; the component argument is ignored and the same listener as the
	 * Help button is used.
	 */
	public void helpRequested(Object component)
	{
		doHelp();
	}
}
