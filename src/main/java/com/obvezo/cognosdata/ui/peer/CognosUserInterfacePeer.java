/*
 * Serves as the base of the Swing peers of the Cognos node dialogs. initSwingUI stores the host's
 * user interface and the feature's peer, then calls init, in which subclasses look up their
 * controls. Requests to the server report begin and end events to onRequestEvent, which counts the
 * running requests and shows one progress bar while the count is above zero. Every dialog,
 * progress bar and message box is created on the event dispatch thread through
 * SwingUtilities.invokeLater.
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.CognosExtensionPeer;
import com.obvezo.cognosdata.CredentialException;
import com.obvezo.cognosdata.cache.CognosRequestHelper;
import com.obvezo.cognosdata.interaction.RequestEvent;
import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.ui.common.DefaultManagedPanel;
import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.control.ConnectionCredentialControl;
import com.obvezo.cognosdata.ui.control.ConnectionStoredCredentialControl;
import com.obvezo.cognosdata.ui.dialog.ProgressBar;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.session.Session;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The base of the user interface peers of the Cognos nodes: it holds the
 * node's dialog, its feature and feature peer, the connection controls, and
 * shows a progress bar while a request to the server runs.
 */
public abstract class CognosUserInterfacePeer implements
		ExtensionObjectSwingUIPeer, RequestListener {

	// the feature of the dialog opened last
	private static FeatureImpl cognosFeature;

	/**
	 * Only init assigns these controls; getBackendCredential reads both, so it may only run after
	 * they are set.
	 */
	protected ConnectionCredentialControl connection;
	protected ConnectionStoredCredentialControl storedCredentialConnection;
	protected CognosFeaturePeer extensionObjectPeer;

	private ExtensionObjectSwingUI userInterface;
	private CognosRequestHelper cognosRequestHelper;
	private ProgressBar progressBar;
	/**
	 * Holds the number of begun requests not yet ended; onRequestEvent changes it under this
	 * object's lock.
	 */
	private int requestsRunning = 0;

	public static FeatureImpl getCognosFeature() {
		return cognosFeature;
	}

	/**
	 * Called once by the host when it installs the user interface.
	 */
	public void initSwingUI(ExtensionObjectSwingUI userInterface) {
		this.userInterface = userInterface;
		// Each dialog that is set up overwrites the shared static, so getCognosFeature returns the
		// feature of the most recent one.
		cognosFeature = (FeatureImpl) getFeature();
		extensionObjectPeer = (CognosFeaturePeer) getFeature()
				.getExtensionObjectPeer();
		// Runs last, so a subclass's init can already use getFeature, getUserInterface and
		// extensionObjectPeer.
		init();
	}

	/**
	 * Looks up the controls of the dialog.
	 */
	protected void init() {
	}

	/**
	 * The host's dialog actions: refresh and help.
	 */
	public void performAction(String actionId) {
		// Any other action id is ignored. The help id is the peer id behind the "[nativeHelp]"
		// prefix.
		if (CognosExtensionPeer.REFRESH_ACTION.equals(actionId))
			doRefresh();
		else if (CognosExtensionPeer.HELP_ACTION.equals(actionId))
			doHelp("[nativeHelp]" + extensionObjectPeer.getPeerID());
	}

	/**
	 * Drops the connection to the server, so that it is asked again.
	 */
	protected void doRefresh() {
		extensionObjectPeer.getCognosInteractor().reset();
	}

	public void doHelp(String helpId) {
		getUserInterface().showHelp(helpId);
	}

	protected abstract Container getTopLevelAncestor();

	public Feature getFeature() {
		return (Feature) userInterface.getExtensionObject();
	}

	public ExtensionObjectSwingUI getUserInterface() {
		return userInterface;
	}

	public Session getUISession() {
		return userInterface.getUISession();
	}

	public CognosExtensionPeer getCognosExtensionPeer() {
		return extensionObjectPeer.getCognosExtensionPeer();
	}

	public DefaultPropertyControl getCognosPropertyControl(String propertyName) {
		return (DefaultPropertyControl) userInterface
				.getPropertyControl(propertyName);
	}

	protected DefaultManagedPanel getCognosManagedPanel(String panelId) {
		return (DefaultManagedPanel) userInterface.getManagedPanel(panelId);
	}

	protected DefaultManagedUIElement getCognosManagedUIElement(String id) {
		return (DefaultManagedUIElement) userInterface.getManagedUIElement(id);
	}

	/**
	 * Synchronized, so the helper is created and loaded only once even when several threads ask
	 * for it first.
	 */
	protected synchronized CognosRequestHelper getCognosRequestHelper() {
		if (cognosRequestHelper == null) {
			cognosRequestHelper = CognosRequestHelper.create(
					extensionObjectPeer, this);
			cognosRequestHelper.load();
		}
		return cognosRequestHelper;
	}

	protected Structure getBackendCredential() throws CredentialException {
		return extensionObjectPeer.genCombinedBackendCredential(
				connection.getControlValue(),
				storedCredentialConnection.getControlValue());
	}

	/**
	 * Returns true only for the two connection property names, which belong to the credential and
	 * stored credential controls.
	 */
	protected boolean isConnectionPropertyControlValueChanged(
			String propertyName) {
		return "connectionCredential".equals(propertyName)
				|| "connectionStoredCredential".equals(propertyName);
	}

	protected void showErrMsgOnStoredCredentialFail(final String message) {
		// Queues the message box on the event dispatch thread, so a caller on any thread may use
		// this method.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(getTopLevelAncestor(), message,
						getString("storedCredential.error"),
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Shows the progress bar while requests run, and the server's message
	 * when one fails.
	 */
	public synchronized void onRequestEvent(RequestEvent event) {
		// Any event other than a begin event counts as an end, whether or not the request failed.
		// Only the step from zero to one queues the progress bar. For example, begin, begin, end
		// leaves the count at 1 and the bar stays; the next end brings it to 0 and queues the
		// stop.
		if (event.getType() == RequestEvent.EventType.requestBegain) {
			if (requestsRunning++ == 0)
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showProgressBar();
					}
				});
			return;
		}
		if (--requestsRunning == 0)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (progressBar != null)
						progressBar.stop();
					progressBar = null;
				}
			});
		// A failed request also shows the interactor's error message, unless that message is null.
		if (event.getType() == RequestEvent.EventType.requestFailed) {
			final String message = extensionObjectPeer.getCognosInteractor()
					.getErrorMessage();
			if (message != null)
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(getTopLevelAncestor(),
								message, getString("request.error"),
								JOptionPane.ERROR_MESSAGE);
					}
				});
		}
	}

	private void showProgressBar() {
		// The queued call may run after the requests have already ended, or while a bar is already
		// shown; in either case nothing is created.
		if (requestsRunning == 0 || progressBar != null)
			return;
		Container parent = getTopLevelAncestor();
		String title = getString("progressBar.title");
		String message = getString("progressBar.message");
		// Uses the same owner rule as the connection dialog: a Dialog or a Frame owns the bar, and
		// any other container gives no owner.
		if (parent instanceof Dialog)
			progressBar = new ProgressBar((Dialog) parent, title, message);
		else
			progressBar = new ProgressBar(parent instanceof Frame ? (Frame) parent
					: null, title, message);
		progressBar.run();
	}

	private String getString(String key) {
		return userInterface.getSwingResourceProvider().getString(key);
	}
}
