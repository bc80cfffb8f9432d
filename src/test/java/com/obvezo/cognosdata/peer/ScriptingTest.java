/*
 * Checks the peer's script-facing calls, which take the credential as a plain list, and the
 * deprecated browsing calls, which take the connection fields one by one. Text answers are checked
 * only for names held by the server. Navigation uses child to find children by name, and the last
 * test checks that the XML readers ignore whitespace between elements.
 */
package com.obvezo.cognosdata.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvezo.cognosdata.deprecated.CognosObject;
import com.obvezo.cognosdata.deprecated.MetaData;
import com.obvezo.cognosdata.helpers.DataSourcesHelper;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.stubs.host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The scripting API on the node peers, with the credential given as a script value.
 */
class ScriptingTest {
	private final Host host = new Host("modeler");
	/**
	 * The list order is URL, anonymous flag, namespace, user name and password, the same order as
	 * the backend structure's attributes.
	 */
	private final List<Object> credential = Arrays.asList(CognosFeaturePeerTest.URL, false, "CognosEx", "admin", "secret");

	/**
	 * Finds a child by exact name and fails with that name when none matches.
	 */
	private static Object child(Object parent, String name) throws Exception {
		for (Object child : ((CognosObject) parent).getChildren())
			if (((CognosObject) child).getName().equals(name))
				return child;
		throw new AssertionError(name);
	}

	@Test
	void cognosApiAnswersFromWhatTheServerHolds() {
		CognosFeaturePeer peer = (CognosFeaturePeer) host.createNode("import").getExtensionObjectPeer();
		assertTrue(peer.tryConnect(credential));
		assertTrue(peer.getFoldersAndPackages(credential).contains("name=\"Exports\""));
		assertTrue(peer.getDataSources(credential).contains("GOSALESDW"));
		assertTrue(peer.getPackages(credential).contains("GO Data Warehouse (analysis)"));
		assertTrue(peer.getFieldsAndFilters(credential, CognosImportFeaturePeerTest.PACKAGE).contains("Recorded at"));
		assertTrue(peer.getPackageParameters(credential, CognosImportFeaturePeerTest.PACKAGE,
				Arrays.asList("[Sales (query)].[Sales].[Quantity]"), Arrays.asList("[Sales (query)].[Sales].[Country]"))
				.contains("pCountry"));
		assertTrue(peer.getListReports(credential).contains("Old list"));
		assertTrue(peer.getReportParameters(credential, "/Public Folders/Sales reports", "/Product list")
				.contains("pCountry"));

		// A bad password makes tryConnect return false rather than throw, and leaves the reason in
		// getErrorMessage.
		assertFalse(peer.tryConnect(Arrays.asList(CognosFeaturePeerTest.URL, false, "CognosEx", "admin", "bad")));
		assertTrue(peer.getErrorMessage().contains("is wrong"));
	}

	@Test
	void deprecatedInteractorBrowsesFoldersPackagesAndFields() throws Exception {
		CognosFeaturePeer peer = (CognosFeaturePeer) host.createNode("import").getExtensionObjectPeer();
		assertTrue(peer.connect(CognosFeaturePeerTest.URL, false, "CognosEx", "admin", "secret"));
		// Walks the folder tree by name down to the package.
		Object gosales = child(child(child(peer.getRootObject(), "Public Folders"), "Samples"), "GO Sales (query)");
		// The package's first metadata child is its namespace.
		MetaData namespace = (MetaData) peer.getChildMetadata(peer.getRootMetadata(gosales)).get(0);
		assertEquals("Sales (query)", namespace.getName());

		CognosFeaturePeer exporter = (CognosFeaturePeer) host.createNode("export").getExtensionObjectPeer();
		// A failed connect on the export node does not stop a later anonymous connect from
		// succeeding.
		assertFalse(exporter.connect(CognosFeaturePeerTest.URL, false, "CognosEx", "admin", "bad"));
		assertTrue(exporter.connect(CognosFeaturePeerTest.URL, true, "", "", ""));
		// The anonymous connection lists the same three data sources that the export dialog shows.
		assertEquals(3, exporter.getCognosDataSources().size());
	}

	@Test
	void indentedServerXmlIsRead() throws Exception {
		// The line breaks and indentation put whitespace text nodes between the elements.
		Element folders = Utilities.stringToDom("<folders>\n  <folder name=\"Public Folders\">\n"
				+ "    <package name=\"Sales\"/>\n  </folder>\n</folders>").getDocumentElement();
		child(child(CognosObject.createFromElement(folders), "Public Folders"), "Sales");
		// Only the one folder element counts as a child, not the whitespace around it.
		assertEquals(1, MetaData.createFromElement(folders).getChildren().size());
		// The names come back in an order other than the document's, consistent with
		// case-sensitive String order, where "G" sorts before "g".
		assertEquals(Arrays.asList("GOSALESDW", "go_returns"), DataSourcesHelper.getDataSourceList(Utilities.stringToDom(
				"<dataSources>\n  <dataSource name=\"go_returns\"/>\n  <dataSource name=\"GOSALESDW\"/>\n</dataSources>")));
	}
}
