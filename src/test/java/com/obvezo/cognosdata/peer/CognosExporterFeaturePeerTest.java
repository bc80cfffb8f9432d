/*
 * Drives one export node through three runs, each started by firing a container-set event that
 * carries an "ActionScript" text container. The runs share the node and its properties, so each
 * run checks the effect of the one property changed since the run before it: the file written, the
 * export items built, or the package path.
 */
package com.obvezo.cognosdata.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.DefaultContainerProvider;
import com.obvezo.core.container.TextContainer;
import com.obvezo.core.datamodel.DataModelImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.stubs.host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The export node's run: the action script file and the export items.
 */
class CognosExporterFeaturePeerTest {
	/**
	 * JUnit makes a fresh folder for the test and removes it afterwards, so the file starts
	 * absent.
	 */
	@TempDir
	Path folder;

	@Test
	void runWritesTheActionScriptAndSetsTheExportItemsAndPackagePath() throws IOException {
		FeatureImpl node = new Host("modeler").createNode("export");
		Path file = folder.resolve("export.xml");
		node.setProperty("cognosExporter.file_name", file.toString());
		node.setProperty("cognosExporter.selected_data_source", "GOSALESDW");
		node.setProperty("cognosExporter.tableName", "gosales.ORDERS");
		node.setProperty("cognosExporter.selected_folder", "/Public Folders/Exports");
		node.setProperty("cognosExporter.package_name", "Orders");
		node.setInputDataModel(new DataModelImpl(Arrays.asList("ID", "Amount")));
		DefaultContainerProvider containers = new DefaultContainerProvider();
		// The non-ASCII character checks that the file is written as UTF-8, the encoding
		// Files.readString reads.
		containers.addContainer("ActionScript", new TextContainer("<bmtactionlog>é</bmtactionlog>"));

		node.fireContainerChanged(new ContainerSetEvent(containers));
		assertEquals("<bmtactionlog>é</bmtactionlog>", Files.readString(file));
		// Each item is [data source].[table].[field], one per input field in order, with the
		// schema prefix dropped: "gosales.ORDERS" gives ORDERS.
		assertEquals(Arrays.asList("[GOSALESDW].[ORDERS].[ID]", "[GOSALESDW].[ORDERS].[Amount]"),
				node.getProperty("exportItems"));
		// The package path is the selected folder, a slash and the package name.
		assertEquals("/Public Folders/Exports/Orders", node.getProperty("exportPackagePath"));

		// the dialog's "no selection" entry: no data source
		node.setProperty("cognosExporter.selected_data_source", null);
		node.fireContainerChanged(new ContainerSetEvent(containers));
		// A null data source leaves the first brackets empty instead of failing the run.
		assertEquals(Arrays.asList("[].[ORDERS].[ID]", "[].[ORDERS].[Amount]"), node.getProperty("exportItems"));

		// The file is deleted first so that its absence after the next run proves that run did not
		// write it.
		Files.delete(file);
		node.setProperty("cognosExporter.export_mode", new CFEnum(1, "publish_directly"));
		node.fireContainerChanged(new ContainerSetEvent(containers));
		assertFalse(Files.exists(file));
	}
}
