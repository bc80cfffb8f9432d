// Stand-in for the host program (not the real product): loads the extension and opens a node's dialog.
package com.obvezo.stubs.host;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.obvezo.cognosdata.interaction.InteractionHandler;
import com.obvezo.cognosdata.peer.CognosAPI;
import com.obvezo.cognosdata.peer.CognosExporterFeaturePeer;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.peer.CognosImportFeaturePeer;
import com.obvezo.cognosdata.ui.common.DefaultSelectedItemList;
import com.obvezo.cognosdata.ui.control.ConnectionCredentialControl;
import com.obvezo.cognosdata.ui.control.ConnectionStoredCredentialControl;
import com.obvezo.cognosdata.ui.control.DataSourceEditControl;
import com.obvezo.cognosdata.ui.control.FieldsTable;
import com.obvezo.cognosdata.ui.control.FolderAndPackagePathEditControl;
import com.obvezo.cognosdata.ui.control.PackageContentPanel;
import com.obvezo.cognosdata.ui.control.PackageParametersControl;
import com.obvezo.cognosdata.ui.control.PackagePathEditControl;
import com.obvezo.cognosdata.ui.control.ReportDirectoryEditControl;
import com.obvezo.cognosdata.ui.control.ReportNameEditBox;
import com.obvezo.cognosdata.ui.control.ReportParametersControl;
import com.obvezo.cognosdata.ui.control.ReportsContentPanel;
import com.obvezo.cognosdata.ui.control.SelectedFieldsList;
import com.obvezo.cognosdata.ui.control.SelectedFiltersList;
import com.obvezo.cognosdata.ui.peer.CognosExportUserInterfacePeer;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.DefaultContainerProvider;
import com.obvezo.core.container.TextContainer;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.datamodel.DataModelImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.stubs.cognos.CognosServerStandIn;
import com.obvezo.ui.swing.common.BundleSwingResourceProvider;
import com.obvezo.ui.swing.common.SwingFeatureUI;

/**
 * Starts the host's part: opens the dialog of an import or export node, answers one web request, or makes one
 * script call.
 */
public final class HostExample {
	private static final String USAGE = "usage: HostExample import|export [statistics]\n"
			+ "       HostExample web <requestType> key=value...\n"
			+ "       HostExample script <method> <url> <anonymous> <namespace> <user> <password> [args...]";
	/** The fields coming into the export node. */
	private static final List<String> EXPORT_FIELDS = List.of("Customer_ID", "Region", "Revenue");

	private HostExample() {
	}

	public static void main(String[] args) throws Exception {
		String mode = args.length > 0 ? args[0] : "";
		if ((mode.equals("import") || mode.equals("export")) && args.length <= 2) {
			boolean statistics = args.length == 2 && args[1].equals("statistics");
			if (args.length == 2 && !statistics)
				usage();
			SwingUtilities.invokeLater(() -> openDialog(mode, statistics ? "statistics" : "modeler"));
		} else if (mode.equals("web") && args.length >= 2) {
			web(args);
		} else if (mode.equals("script") && args.length >= 2) {
			script(args);
		} else {
			usage();
		}
	}

	private static void usage() {
		System.err.println(USAGE);
		System.exit(2);
	}

	// ---- the dialog ----

	private static void openDialog(String nodeName, String appName) {
		Host host = new Host(appName);
		FeatureImpl feature = host.createNode(nodeName);
		ExtensionObjectSwingUIPeer uiPeer = nodeName.equals("import") ? new CognosImportUserInterfacePeer()
				: new CognosExportUserInterfacePeer();
		JFrame frame = dialog(new SwingFeatureUI(feature, uiPeer, host.getSession(),
				new BundleSwingResourceProvider(Host.BUNDLE)), nodeName, appName);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				host.dispose();
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}

	/**
	 * The node's dialog in a window (not shown yet), with its UI peer installed.
	 */
	public static JFrame dialog(SwingFeatureUI ui, String nodeName, String appName) {
		FeatureImpl feature = (FeatureImpl) ui.getExtensionObject();
		ExtensionObjectSwingUIPeer uiPeer = ui.getSwingUIPeer();
		boolean isImport = nodeName.equals("import");
		JFrame frame = new JFrame("Cognos " + nodeName + " node (" + appName + ")");

		JPanel top = form(null);
		if (isImport)
			control(ui, top, "Mode:", "switcher", new ChoiceControl(true, "data", "report"));
		control(ui, top, "Connection:", "connectionCredential", new ConnectionCredentialControl());
		// edited in the connection control's dialog: it has no component of its own
		ui.addPropertyControl("connectionStoredCredential", new ConnectionStoredCredentialControl());
		JPanel parts = new JPanel(new GridLayout(1, 0));
		if (isImport) {
			JPanel data = form("Data");
			control(ui, data, "Package:", "cognosImporter.packagePath", new PackagePathEditControl());
			ui.addManagedPanel("packageContentPanel", new PackageContentPanel(), "packageContentTree");
			JPanel lists = form(null);
			control(ui, lists, "Fields:", "cognosImporter.selected_query_item", new SelectedFieldsList());
			control(ui, lists, "Filters:", "cognosImporter.filtersChosen", new SelectedFiltersList());
			JPanel content = new JPanel(new GridLayout(1, 2));
			content.add(ui.getManagedUIElement("packageContentTree").getLayoutComponent());
			content.add(lists);
			row(data, "Content:", content, true);
			control(ui, data, "Parameters:", "cognosImporter.packageParameters", new PackageParametersControl());
			if (appName.equals("statistics"))
				control(ui, data, "Field names:", "cognosImporter.newfields", new FieldsTable());
			JPanel report = form("Report");
			control(ui, report, "Directory:", "cognosReportImporter.reportDirectory", new ReportDirectoryEditControl());
			ui.addManagedPanel("reportsContentPanel", new ReportsContentPanel(), "reportsContentTree");
			row(report, "Reports:", ui.getManagedUIElement("reportsContentTree").getLayoutComponent(), true);
			control(ui, report, "Report:", "cognosReportImporter.reportPath", new ReportNameEditBox());
			control(ui, report, "Parameters:", "cognosReportImporter.reportParameters", new ReportParametersControl());
			parts.add(data);
			parts.add(report);
		} else {
			JPanel export = form("Export");
			control(ui, export, "Data source:", "cognosExporter.selected_data_source", new DataSourceEditControl());
			control(ui, export, "Schema:", "cognosExporter.schemaName", new TextControl());
			control(ui, export, "Table:", "cognosExporter.tableName", new TextControl());
			control(ui, export, "Folder:", "cognosExporter.selected_folder", new FolderAndPackagePathEditControl());
			control(ui, export, "Package name:", "cognosExporter.package_name", new TextControl());
			control(ui, export, "Export mode:", "cognosExporter.export_mode",
					new ChoiceControl(false, "export_to_file", "publish_directly"));
			control(ui, export, "Action script file:", "cognosExporter.file_name", new TextControl());
			parts.add(export);
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(button("OK", () -> {
			ui.applyValues();
			if (isImport)
				printOutputFields(feature);
			else
				runExport(feature);
			frame.dispose();
		}));
		buttons.add(button("Cancel", frame::dispose));
		buttons.add(button("Refresh", () -> uiPeer.performAction("refresh")));
		buttons.add(button("Help", () -> uiPeer.performAction("help")));

		frame.add(top, BorderLayout.NORTH);
		frame.add(parts, BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		ui.install();
		frame.pack();
		return frame;
	}

	private static JPanel form(String title) {
		JPanel form = new JPanel(new GridBagLayout());
		if (title != null)
			form.setBorder(BorderFactory.createTitledBorder(title));
		return form;
	}

	/** Adds a labelled row to a form; tall rows share the form's extra height. */
	private static void row(JPanel form, String label, JComponent component, boolean tall) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = form.getComponentCount() / 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 4, 4, 4);
		form.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = tall ? 1 : 0;
		c.fill = GridBagConstraints.BOTH;
		form.add(component, c);
	}

	private static void control(SwingFeatureUI ui, JPanel form, String label, String propertyName,
			PropertyControl control) {
		ui.addPropertyControl(propertyName, control);
		row(form, label, control.getUIComponent(), control instanceof DefaultSelectedItemList
				|| control instanceof FieldsTable);
	}

	private static JButton button(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		return button;
	}

	// ---- running the node ----

	private static void printOutputFields(FeatureImpl feature) {
		CognosImportFeaturePeer peer = (CognosImportFeaturePeer) feature.getExtensionObjectPeer();
		List<DataModelOperation> operations = peer.getDataModelOperations(new DataModelImpl(List.of()),
				feature.getProperties());
		System.out.println("Output fields of the import node: " + operations.size());
		for (DataModelOperation operation : operations)
			if (operation instanceof AddFieldImpl add)
				System.out.println("  " + add.getFieldName() + "\t" + add.getField().getStorageType() + "\t"
						+ add.getField().getMeasurementType());
	}

	private static void runExport(FeatureImpl feature) {
		feature.setInputDataModel(new DataModelImpl(EXPORT_FIELDS));
		DefaultContainerProvider provider = new DefaultContainerProvider();
		String script = CognosServerStandIn.getInstance().actionScript(feature.getProperties(), EXPORT_FIELDS);
		provider.addContainer(CognosExporterFeaturePeer.CONTAINER_NAME, new TextContainer(script));
		feature.fireContainerChanged(new ContainerSetEvent(provider));
		System.out.println("exportItems: " + feature.getProperty(CognosExporterFeaturePeer.EXPORT_ITEMS));
		System.out.println("exportPackagePath: " + feature.getProperty(CognosExporterFeaturePeer.EXPORT_PACKAGE_PATH));
		String fileName = String.valueOf(feature.getProperty(CognosExporterFeaturePeer.FILE_NAME_PORPERTYNAME));
		try {
			System.out.println("file " + fileName + ":\n" + Files.readString(Path.of(fileName)));
		} catch (IOException | RuntimeException e) {
			System.out.println("file '" + fileName + "': not written (" + e + ")");
		}
	}

	// ---- web client and script engine ----

	/** What the web client's listener is told. */
	public static class PrintingListener {
		public void onSuccess(String result) {
			System.out.println("onSuccess: " + result);
		}

		public void onError(String message) {
			System.out.println("onError: " + message);
		}

		public void onWarning(String message) {
			System.out.println("onWarning: " + message);
		}

		public void onMessage(String message) {
			System.out.println("onMessage: " + message);
		}
	}

	private static void web(String[] args) {
		String type = args[1];
		Map<String, Object> parameters = new HashMap<>();
		for (String arg : Arrays.copyOfRange(args, 2, args.length)) {
			int equals = arg.indexOf('=');
			if (equals < 0)
				usage();
			String key = arg.substring(0, equals);
			String value = arg.substring(equals + 1);
			boolean isList = key.equals(InteractionHandler.DATA_ITEMS) || key.equals(InteractionHandler.DATA_FILTERS);
			parameters.put(key, isList ? list(value) : value);
		}
		boolean export = type.equals(InteractionHandler.EXPORT_DATA_SOURCE) || type.equals(InteractionHandler.EXPORT_FOLDER);
		Host host = new Host("modeler");
		CognosFeaturePeer peer = (CognosFeaturePeer) host.createNode(export ? "export" : "import").getExtensionObjectPeer();
		InteractionHandler handler = new InteractionHandler(peer);
		handler.addListener(new PrintingListener());
		handler.handleRequest(type, parameters);
		if (peer.getErrorMessage() != null)
			System.out.println("getErrorMessage(): " + peer.getErrorMessage());
		host.dispose();
	}

	private static void script(String[] args) throws Exception {
		Method method = Arrays.stream(CognosAPI.class.getMethods()).filter(m -> m.getName().equals(args[1])).findFirst()
				.orElse(null);
		if (method == null)
			usage();
		Class<?>[] types = method.getParameterTypes();
		if (args.length != (types.length == 0 ? 2 : types.length + 6))
			usage();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++)
			if (i == 0)
				values[0] = List.of(args[2], Boolean.valueOf(args[3]), args[4], args[5], args[6]);
			else
				values[i] = types[i] == List.class ? list(args[6 + i]) : args[6 + i];
		boolean export = args[1].equals("getDataSources") || args[1].equals("getFoldersAndPackages");
		Host host = new Host("modeler");
		CognosFeaturePeer peer = (CognosFeaturePeer) host.createNode(export ? "export" : "import").getExtensionObjectPeer();
		Object answer = method.invoke(peer, values);
		System.out.println(args[1] + ": " + answer);
		if (types.length > 0 && (answer == null || Boolean.FALSE.equals(answer) || "".equals(answer)))
			System.out.println("getErrorMessage(): " + peer.getErrorMessage());
		host.dispose();
	}

	/** Comma-separated text as a list; empty text is an empty list. */
	private static List<String> list(String text) {
		return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(",")));
	}
}
