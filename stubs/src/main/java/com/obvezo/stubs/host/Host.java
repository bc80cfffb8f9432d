// Stand-in for the host program (not the real product): loads the extension and opens a node's dialog.
package com.obvezo.stubs.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.obvezo.cognosdata.CognosExtensionPeer;
import com.obvezo.cognosdata.peer.CognosExporterFeaturePeer;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.peer.CognosImportFeaturePeer;
import com.obvezo.core.application.ApplicationImpl;
import com.obvezo.core.extension.ExtensionImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.manager.FeatureDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.session.SessionImpl;
import com.obvezo.framework.common.core.CFEnum;

/**
 * Does what the host does for the Cognos extension, without any Swing: creates the application, its session and the
 * extension, and builds import and export nodes with the defaults of their node specification.
 */
public class Host {
	/** Base name of the extension's resource bundle. */
	public static final String BUNDLE = "com.obvezo.cognosdata.cognosdata";
	/** System property: the extension's preferences path. */
	public static final String PREFERENCES_PROPERTY = "cognos.preferences";
	public static final String DEFAULT_PREFERENCES = "/com/obvezo/cognosdata";

	private final ApplicationImpl application;
	private final SessionImpl session;
	private final CognosExtensionPeer extensionPeer = new CognosExtensionPeer();
	private final ExtensionDescriptor extensionDescriptor;

	/**
	 * @param appName "modeler" or "statistics"
	 */
	public Host(String appName) {
		application = new ApplicationImpl(appName);
		session = new SessionImpl(application);
		ExtensionImpl extension = new ExtensionImpl(System.getProperty(PREFERENCES_PROPERTY, DEFAULT_PREFERENCES));
		extensionDescriptor = new ExtensionDescriptor(extension, extensionPeer, BUNDLE);
		extensionPeer.initExtension(extension, application, new DefaultProperties(), null);
	}

	/**
	 * A new node, "import" or "export", with its peer initialised.
	 */
	public FeatureImpl createNode(String nodeName) {
		FeatureImpl feature = new FeatureImpl(new FeatureDescriptor(extensionDescriptor), session);
		Map<String, Object> defaults = new HashMap<>();
		CognosFeaturePeer peer;
		defaults.put("cache", "");
		if (nodeName.equals("import")) {
			peer = new CognosImportFeaturePeer();
			defaults.put("switcher", new CFEnum(0, "data"));
			defaults.put("cognosImporter.packagePath", "");
			defaults.put("cognosImporter.selected_query_item", new ArrayList<String>());
			defaults.put("cognosImporter.filtersChosen", new ArrayList<String>());
			defaults.put("cognosImporter.packageParameters", new ArrayList<Object>());
			defaults.put("cognosReportImporter.reportDirectory", "");
			defaults.put("cognosReportImporter.reportPath", "");
			defaults.put("cognosReportImporter.reportParameters", new ArrayList<Object>());
		} else if (nodeName.equals("export")) {
			peer = new CognosExporterFeaturePeer();
			defaults.put("cognosExporter.export_mode", new CFEnum(0, CognosExporterFeaturePeer.GENERATE_ACTION_SCRIPT));
			for (String name : new String[] { "file_name", "selected_data_source", "tableName", "schemaName",
					"package_name", "selected_folder" })
				defaults.put("cognosExporter." + name, "");
		} else {
			throw new IllegalArgumentException("No such node: " + nodeName + " (import or export)");
		}
		defaults.forEach(feature::setProperty);
		feature.setExtensionObjectPeer(peer);
		peer.initExtensionObject(feature, new DefaultProperties(defaults), null);
		return feature;
	}

	public ApplicationImpl getApplication() {
		return application;
	}

	public SessionImpl getSession() {
		return session;
	}

	public CognosExtensionPeer getExtensionPeer() {
		return extensionPeer;
	}

	public ExtensionDescriptor getExtensionDescriptor() {
		return extensionDescriptor;
	}

	/**
	 * Unloads the extension, which saves its default connection.
	 */
	public void dispose() {
		extensionPeer.disposeExtension();
	}
}
