/*
 * Turns container events into export side effects for the exporting node. After init registers the
 * peer as a container-set listener, each changed or updated container named ActionScript goes
 * through exportToFile. In file-export mode the container's text is copied as UTF-8 to the chosen
 * file. In every mode the feature then gets a combined folder/package path and a list of bracketed
 * item names built from the data source, table and input fields. Both results are feature
 * properties recomputed from the selections current at each container event.
 */
package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.ContainerSetListener;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

@Copyright(
		"\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of IBM\r\n" + 
		"\r\n" + 
		"IBM SPSS Products: Modeler Common\r\n" + 
		"\r\n" + 
		"\u00a9 Copyright IBM Corp. 1994, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with IBM Corp.\r\n" + 
		"\r\n" + 
		""
	)
public class CognosExporterFeaturePeer extends CognosFeaturePeer implements ContainerSetListener {
	/**
	 * Keys of feature properties that exportToFile reads; the file name, export mode and table
	 * name are converted with toString, so these must be set when a container event arrives.
	 */
	public static final String CONNECTION_RPOPERTYNAME = "cognosExporter.connection";
	public static final String DATASOURCE_PROPERTYNAME = "cognosExporter.selected_data_source";
	public static final String SCHEMA_NAME_PROPERTYNAME = "cognosExporter.schemaName";
	public static final String TABLE_NAME_PROPERTYNAME = "cognosExporter.tableName";
	public static final String FOLDER_PROPERTYNAME = "cognosExporter.selected_folder";
	public static final String PACKAGE_PROPERTYNAME = "cognosExporter.package_name";
	public static final String EXPORT_MODE_PROPERTYNAME = "cognosExporter.export_mode";
	public static final String FILE_NAME_PORPERTYNAME = "cognosExporter.file_name";

	// Export properties set on the feature
	public static final String EXPORT_ITEMS = "exportItems";
	/**
	 * EXPORT_ITEMS and EXPORT_PACKAGE_PATH are outputs, overwritten on every container event
	 * rather than chosen in the UI.
	 */
	public static final String EXPORT_PACKAGE_PATH = "exportPackagePath";

	// Container name
	public static final String CONTAINER_NAME = "ActionScript";

	// Export modes
	public static final String GENERATE_ACTION_SCRIPT = "export_to_file";
	/**
	 * Only GENERATE_ACTION_SCRIPT is compared against in this class; any other mode value, this
	 * one included, skips the file write.
	 */
	public static final String PUBLISH_DIRECTLY = "publish_directly";

	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {
		super.initExtensionObject(feature, properties, context);

		// Runs after super.initExtensionObject so getFeature is available; the cast requires the
		// feature to be a FeatureImpl, since only that type offers listener registration here.
		loadDefaultCredential(getFeature().getSession());
		((FeatureImpl) getFeature()).addContainerSetListener(this);
	}

	@Override
	public String getPeerID() {
		return "cognosExporter";
	}

	private void exportToFile(Container container) {
		// Only the file-export mode writes a file; the package-path and export-item updates below
		// run in every mode.
		if (getFeature().getProperty(EXPORT_MODE_PROPERTYNAME).toString().equals(GENERATE_ACTION_SCRIPT)) {
			String fileName = getFeature().getProperty(FILE_NAME_PORPERTYNAME).toString();

			// Compound or empty containers write nothing, and an empty file name also skips
			// writing.
			if (!container.isCompoundContainer() && !container.isEmpty()) {
				if (fileName.length() > 0) {
					try {
						// Read String
						StringBuffer buf = new StringBuffer();
						try (InputStream is = container.getContentFromInputStream();
								Reader r = new InputStreamReader(is, "UTF-8")) {
							// Reads in 4096-char chunks and appends only len chars each time, e.g.
							// a 5000-char script arrives as 4096 then 904 chars.
							char[] temp = new char[4096];
							int len;
							while ((len = r.read(temp)) != -1)
								buf.append(new String(temp, 0, len));
						}

						// Write File
						try (OutputStream fos = new FileOutputStream(fileName);
								Writer writer = new OutputStreamWriter(fos, "UTF-8")) {
							// FileOutputStream truncates an existing file at this path, so each
							// event replaces the previous script.
							writer.write(buf.toString());
						}
					} catch (IOException e) {
						// A read or write failure is only printed; the property updates below
						// still run.
						e.printStackTrace();
					}
				}
			}
		}

		// package path
		{
			String folder = (String) getFeature().getProperty(CognosExporterFeaturePeer.FOLDER_PROPERTYNAME);
			String packageName = (String) getFeature().getProperty(CognosExporterFeaturePeer.PACKAGE_PROPERTYNAME);
			getFeature().setProperty(CognosExporterFeaturePeer.EXPORT_PACKAGE_PATH,
					Utilities.combinePathString(folder, packageName));
		}

		// export items
		{
			DataModel dataModel = getFeature().getInputDataModelProvider().getDataModel();
			// no data source chosen (null) exports as an empty one
			String dataSource = Utilities.getNonNullString((String) getFeature().getProperty(CognosExporterFeaturePeer.DATASOURCE_PROPERTYNAME));
			String tableName = getFeature().getProperty(CognosExporterFeaturePeer.TABLE_NAME_PROPERTYNAME).toString();
			// Drops everything up to and including the first dot: "a.b" becomes "b", "a.b.c"
			// becomes "b.c", and a name without a dot is kept whole.
			int firstPointPosition = tableName.indexOf('.');
			if (firstPointPosition != -1)
				tableName = tableName.substring(firstPointPosition + 1);

			// Example: data source "DS", table "Sales" and field "Amount" give
			// "[DS].[Sales].[Amount]"; a null data source gives the empty string inside the first
			// brackets.
			String itemPrefix = "[" + dataSource + "].[" + tableName + "].";
			List<Object> items = new ArrayList<>();
			// One item per input field, in data model order; an input model with no fields stores
			// an empty list.
			for (int i = 0; i < dataModel.getFieldCount(); i++)
				items.add(itemPrefix + "[" + dataModel.getFieldName(i) + "]");
			getFeature().setProperty(EXPORT_ITEMS, items);
		}
	}

	@Override
	public void containerChanged(ContainerSetEvent event) {
		// Changed and updated events are handled identically, both re-running the export with the
		// current container.
		Container container = event.getContainerProvider().getContainer(CONTAINER_NAME);
		exportToFile(container);
	}

	@Override
	public void updateContainer(ContainerSetEvent event) {
		Container container = event.getContainerProvider().getContainer(CONTAINER_NAME);

		exportToFile(container);
	}
}
