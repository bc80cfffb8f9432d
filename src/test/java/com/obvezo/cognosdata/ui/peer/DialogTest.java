/*
 * Opens the import and export dialogs in a frame through the host's UI classes and drives their
 * controls as a user would. Each action runs on the event dispatch thread through onEdt, and await
 * then polls until a control reports the expected validation status, because validation completes
 * after the action that starts it. The connection test also checks that a confirmed connection is
 * kept in user preferences under the host's node, which close removes after every test.
 */
package com.obvezo.cognosdata.ui.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.fail;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl.CognosConnectionDialog;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl.CognosConnectionPanel;
import com.obvezo.cognosdata.ui.control.DataSourceEditControl;
import com.obvezo.cognosdata.ui.control.FolderAndPackagePathEditControl;
import com.obvezo.cognosdata.ui.dialog.ProgressBar;
import com.obvezo.cognosdata.ui.swing.CognosParametersTable;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.stubs.host.Host;
import com.obvezo.stubs.host.HostExample;
import com.obvezo.ui.swing.common.BundleSwingResourceProvider;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The node dialogs, as the host opens them, used as a person would: a display is needed.
 */
class DialogTest {
	private static final String URL = "http://localhost:9300/p2pd/servlet/dispatch";
	private static final String REVENUE = "[Sales (query)].[Sales].[Revenue]";

	/**
	 * Not final: the connection test replaces it with a "statistics" host.
	 */
	private Host host = new Host("modeler");
	private SwingFeatureUI ui;
	private JFrame frame;

	@AfterEach
	void close() throws Exception {
		onEdt(() -> {
			if (frame != null)
				frame.dispose();
		});
		// The preferences node name comes from a system property; removing the node keeps a stored
		// connection from reaching the next test.
		Preferences.userRoot().node(System.getProperty(Host.PREFERENCES_PROPERTY)).removeNode();
	}

	/**
	 * Sets the connection credential after the frame is shown; the tests first await that
	 * credential's validation.
	 */
	private void open(String nodeName, ExtensionObjectSwingUIPeer peer) throws Exception {
		FeatureImpl node = host.createNode(nodeName);
		onEdt(() -> {
			ui = new SwingFeatureUI(node, peer, host.getSession(), new BundleSwingResourceProvider(Host.BUNDLE));
			frame = HostExample.dialog(ui, nodeName, host.getApplication().getInternalName());
			frame.setVisible(true);
			ui.setControlValue("connectionCredential",
					CredentialHelper.createCredential(URL, CredentialHelper.CREDENTIAL, "CognosEx", "admin", "secret"));
		});
	}

	private static void onEdt(Runnable action) throws Exception {
		// invokeAndWait blocks the test thread until the action has run, so the fields it sets are
		// visible afterwards.
		SwingUtilities.invokeAndWait(action);
	}

	private static void await(BooleanSupplier condition) throws Exception {
		// A one-element array lets the lambda hand its result back; the loop polls up to 200 times
		// at 50 ms, about 10 seconds, always reading the condition on the event dispatch thread.
		boolean[] met = new boolean[1];
		for (int i = 0; i < 200 && !met[0]; i++) {
			Thread.sleep(50);
			onEdt(() -> met[0] = condition.getAsBoolean());
		}
		if (!met[0])
			fail("the dialog did not get there");
	}

	/** Drags the tree's node of a full name with the mouse and drops it on the target. */
	private static void drag(JTree tree, TreePath path, Component target) {
		// Presses at the centre of the path's row, then drags and releases at the target's centre,
		// converted into the tree's coordinates because all three events are dispatched to the
		// tree.
		Rectangle row = tree.getPathBounds(path);
		Point drop = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, tree);
		mouse(tree, MouseEvent.MOUSE_PRESSED, new Point((int) row.getCenterX(), (int) row.getCenterY()));
		mouse(tree, MouseEvent.MOUSE_DRAGGED, drop);
		mouse(tree, MouseEvent.MOUSE_RELEASED, drop);
	}

	private static void mouse(Component component, int id, Point point) {
		// Every event has the first button down and a click count of 1.
		component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				point.x, point.y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void importDialogPicksAPackagesFieldsAndFiltersAndAListReport() throws Exception {
		CognosImportUserInterfacePeer peer = new CognosImportUserInterfacePeer();
		open("import", peer);
		await(() -> peer.connection.getValidateStatus() == ValidateStatus.VALID);
		onEdt(() -> peer.dataLocation.setControlValue("/Public Folders/Samples/GO Sales (query)"));
		// The tree must be showing, not just valid, before drag can measure its rows.
		await(() -> peer.dataLocation.getValidateStatus() == ValidateStatus.VALID
				&& peer.dataPackageContentTree.getComponent().isShowing());

		JTree tree = (JTree) peer.dataPackageContentTree.getComponent();
		onEdt(() -> {
			// Each drag uses tree.getSelectionPath(), so the transferData call before it is
			// expected to select the named field or filter in the tree.
			peer.dataPackageContentTree.transferData(Arrays.asList("selectFildsArrow", REVENUE));
			drag(tree, tree.getSelectionPath(), peer.selectedFieldsList.getComponent());
			peer.dataPackageContentTree.transferData(Arrays.asList("selectFiltersArrow", "[Sales (query)].[Sales].[Country]"));
			drag(tree, tree.getSelectionPath(), peer.selectedFiltersList.getComponent());
		});
		await(() -> peer.selectedFiltersList.getValidateStatus() == ValidateStatus.VALID
				&& peer.selectedFieldsList.getValidateStatus() == ValidateStatus.VALID);
		assertEquals(Arrays.asList(REVENUE), peer.selectedFieldsList.getControlValue());
		assertEquals(3, peer.getPackageParameterSpecification().getParameterCount());
		CognosParametersTable table = new CognosParametersTable(ui.getSwingResourceProvider());
		List<Integer> rowsShown = new ArrayList<>();
		// The listener records the row count at each model event, so the list shows both how many
		// events fired and how many rows each event saw: one event with all three rows.
		table.getModel().addTableModelListener(event -> rowsShown.add(table.getRowCount()));
		onEdt(() -> table.setParameterSpecification(peer.getPackageParameterSpecification()));
		assertEquals(Arrays.asList(3), rowsShown);

		onEdt(() -> {
			((AbstractButton) ui.getPropertyControl("switcher").getUIComponent().getComponent(1)).doClick();
			peer.reportDirectory.setControlValue("/Public Folders/Sales reports");
		});
		await(() -> peer.reportDirectory.getValidateStatus() == ValidateStatus.VALID);
		onEdt(() -> peer.reportName.setControlValue("/Revenue crosstab"));
		// The first report name must be refused and the second accepted before the report's
		// parameters are read.
		await(() -> peer.reportName.getValidateStatus() == ValidateStatus.INVALID);
		onEdt(() -> peer.reportName.setControlValue("/Product list"));
		await(() -> peer.reportName.getValidateStatus() == ValidateStatus.VALID);
		assertEquals("pCountry", peer.getReportParameterSpecification().getParameterName(0));
	}

	@Test
	void exportDialogListsTheDataSourcesAndTakesAFolder() throws Exception {
		CognosExportUserInterfacePeer peer = new CognosExportUserInterfacePeer();
		open("export", peer);
		await(() -> peer.connection.getValidateStatus() == ValidateStatus.VALID);
		assertEquals(Arrays.asList("GOSALESDW", "go_returns", "great_outdoors_sales"), peer.getDataSources());
		DataSourceEditControl dataSource = (DataSourceEditControl) peer
				.getCognosPropertyControl("cognosExporter.selected_data_source");
		// Component 0 of the control is the combo box, and component 1 is the button clicked next.
		JComboBox<?> dataSources = (JComboBox<?>) dataSource.getUIComponent().getComponent(0);
		onEdt(() -> ((AbstractButton) dataSource.getUIComponent().getComponent(1)).doClick());
		// Four items: the three data sources listed above plus one more entry.
		await(() -> dataSources.getItemCount() == 4);
		onEdt(() -> {
			// Moving to index 1 and back to index 0 fires a real change to the first entry, which
			// must leave the control value null.
			dataSources.setSelectedIndex(1);
			dataSources.setSelectedIndex(0);
		});
		assertNull(dataSource.getControlValue());
		FolderAndPackagePathEditControl folder = (FolderAndPackagePathEditControl) peer
				.getCognosPropertyControl("cognosExporter.selected_folder");
		onEdt(() -> folder.setControlValue("/Public Folders/Exports"));
		await(() -> folder.getValidateStatus() == ValidateStatus.VALID);
	}

	@Test
	void connectionConfirmedInTheConnectionDialogIsTheDefaultOfNewNodesInStatistics() throws Exception {
		// The stored connection is read back below under Connection/statistics, the node for this
		// host name.
		host = new Host("statistics");
		CognosImportUserInterfacePeer peer = new CognosImportUserInterfacePeer();
		open("import", peer);
		// The click is queued with invokeLater so that the test thread can go on to look for the
		// dialog the click opens.
		SwingUtilities.invokeLater(() -> ((AbstractButton) peer.connection.getUIComponent().getComponent(1)).doClick());
		CognosConnectionDialog[] dialog = new CognosConnectionDialog[1];
		// Scans all open windows until a showing connection dialog appears.
		await(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof CognosConnectionDialog && window.isShowing())
					dialog[0] = (CognosConnectionDialog) window;
			return dialog[0] != null;
		});
		onEdt(() -> {
			((CognosConnectionPanel) ((Container) dialog[0].getContentPane().getComponent(0)).getComponent(0))
					.setSwingUIControlValue(URL, CredentialHelper.CREDENTIAL, "CognosEx", "analyst", "report123");
			dialog[0].getRootPane().getDefaultButton().doClick();
		});
		onEdt(() -> frame.dispose());
		host.dispose();
		// The default is the plain password, so the check passes only when the "passwrod" key
		// exists and holds something other than the password as typed.
		assertNotEquals("report123", Preferences.userRoot().node(System.getProperty(Host.PREFERENCES_PROPERTY))
				.node("Connection/statistics").get("passwrod", "report123"));

		// started again: the export node and then the import node get the connection as it was typed
		for (String nodeName : new String[] { "export", "import" }) {
			// Each fresh host must give a new node the connection as typed, password included,
			// even though the preferences do not hold the password in plain form.
			Host next = new Host("statistics");
			Structure connection = (Structure) next.createNode(nodeName).getProperty("connectionCredential");
			assertEquals(URL + " analyst report123", CredentialHelper.getUrl(connection) + " "
					+ CredentialHelper.getUserName(connection) + " " + CredentialHelper.getPassword(connection));
			next.dispose();
		}
	}

	@Test
	void progressBarClosesWhenTheRequestThreadStopsIt() throws Exception {
		ProgressBar progressBar = new ProgressBar((Frame) null, "Cognos", "Waiting for the server");
		// run is queued on the event dispatch thread with invokeLater, so the test thread is free
		// to wait for the bar and then call stop.
		SwingUtilities.invokeLater(progressBar::run);
		await(progressBar::isShowing);
		// stop is called from the test thread, as a request thread would call it; it must return
		// within 10 seconds, and JUnit aborts it otherwise.
		assertTimeoutPreemptively(Duration.ofSeconds(10), progressBar::stop);
		await(() -> !progressBar.isShowing());
	}
}
