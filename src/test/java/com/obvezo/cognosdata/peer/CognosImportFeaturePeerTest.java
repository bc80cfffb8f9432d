/*
 * Checks the import node's output fields, which getDataModelOperations builds from a properties
 * map that each test edits before the call. In data mode the fields come from the package's
 * selected query items, and in report mode they come from a list report's columns. The peer keeps
 * the built model in a node property and takes over a model cached under the old property.
 * Failures give an empty field list, and getErrorMessage holds the reason.
 */
package com.obvezo.cognosdata.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.stubs.host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The import node's output fields, asked from the server replacement.
 */
class CognosImportFeaturePeerTest {
	static final String PACKAGE = "/Public Folders/Samples/GO Sales (query)";

	private final FeatureImpl node = new Host("modeler").createNode("import");
	private final CognosImportFeaturePeer peer = (CognosImportFeaturePeer) node.getExtensionObjectPeer();
	/**
	 * JUnit builds a new instance for each test, so each test starts from the map that the
	 * constructor fills.
	 */
	private final Map<String, Object> properties = new HashMap<>();

	CognosImportFeaturePeerTest() {
		properties.put("connectionCredential", CredentialHelper.createCredential(CognosFeaturePeerTest.URL,
				CredentialHelper.CREDENTIAL, "CognosEx", "admin", "secret"));
		// Switcher index 0 selects data mode; the report test switches to index 1.
		properties.put("switcher", new CFEnum(0, "data"));
		properties.put("cognosImporter.packagePath", PACKAGE);
		properties.put("cognosImporter.selected_query_item", Arrays.asList("[Sales (query)].[Products].[Product number]",
				"[Sales (query)].[Sales].[Revenue]", "[Sales (query)].[Sales].[Product number]"));
	}

	/**
	 * Renders each operation as "name storage measurement" so that tests compare plain strings;
	 * every operation is expected to be an AddFieldImpl, and the cast fails otherwise.
	 */
	private List<String> outputFields() {
		List<String> fields = new ArrayList<>();
		for (DataModelOperation operation : peer.getDataModelOperations(null, new DefaultProperties(properties))) {
			AddFieldImpl field = (AddFieldImpl) operation;
			fields.add(field.getFieldName() + " " + field.getField().getStorageType() + " "
					+ field.getField().getMeasurementType());
		}
		return fields;
	}

	@Test
	void dataModeGivesTheSelectedFieldsWithRepeatedNamesSuffixed() {
		// The second "Product number" comes from another query subject and gets the suffix _1, so
		// the names stay distinct.
		assertEquals(Arrays.asList("Product number integer continuous", "Revenue real continuous",
				"Product number_1 integer continuous"), outputFields());
	}

	@Test
	void reportModeGivesTheListReportsColumns() {
		properties.put("switcher", new CFEnum(1, "report"));
		properties.put("cognosReportImporter.reportDirectory", "/Public Folders/Sales reports");
		// The report directory and the report path together select the list report whose columns
		// are read.
		properties.put("cognosReportImporter.reportPath", "/Archive/Old list");
		assertEquals(Arrays.asList("Order number integer continuous", "Shipped at timestamp continuous",
				"Ship time time continuous"), outputFields());

		properties.put("cognosReportImporter.reportPath", "/Product list");
		// Another report, this time with a parameter value set; only its first column is checked.
		properties.put("cognosReportImporter.reportParameters",
				ParameterHelper.createParameters(Arrays.asList("pCountry"), Arrays.asList("Canada")));
		assertEquals("Product line string discrete", outputFields().get(0));
	}

	@Test
	void dataModelIsKeptUntilTheSelectionChangesOrTheNodeIsReset() {
		outputFields();
		// The built model is stored on the node, and identical properties must reuse that same
		// object.
		Object kept = node.getProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME);
		outputFields();
		assertSame(kept, node.getProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME));

		// A different selection drops the kept model, so a new one is built for the new field.
		properties.put("cognosImporter.selected_query_item", Arrays.asList("[Sales (query)].[Returns].[Recorded at]"));
		assertEquals(Arrays.asList("Recorded at timestamp continuous"), outputFields());
		assertNotSame(kept, node.getProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME));

		// A reset event clears the kept model from the node.
		peer.onExtensionObjectEvent(new ExtensionObjectEvent(ExtensionObjectEvent.EventType.reset));
		assertNull(node.getProperty(CognosImportFeaturePeer.DATA_DATA_MODEL_PROPERTYNAME));
	}

	@Test
	void oldStreamsDataModelIsTakenOver() {
		// The old cache holds field structures with only field_name and storage; the measurement
		// still comes out as continuous.
		DefaultStructureDefinition oldField = new DefaultStructureDefinition("field");
		oldField.addAttribute(new StringProperty("field_name"));
		oldField.addAttribute(new StringProperty("storage"));
		node.setProperty(CognosImportFeaturePeer.OLD_DATA_MODEL_CACHE_PROPERTYNAME,
				Arrays.asList(new DefaultStructure(oldField, new Object[] { "Saved field", "real" })));
		// The old connection and selection are set on the node itself, beside the map that is
		// passed to getDataModelOperations.
		node.setProperty("cognosImporter.connection", CredentialHelper.createBackendCredential(CognosFeaturePeerTest.URL,
				false, "CognosEx", "admin", "secret"));
		node.setProperty("cognosImporter.packagePath", PACKAGE);
		node.setProperty("cognosImporter.selected_query_item", properties.get("cognosImporter.selected_query_item"));
		assertEquals(Arrays.asList("Saved field real continuous"), outputFields());
		// Once taken over, the old cache property is removed, so the old model is used a single
		// time.
		assertNull(node.getProperty(CognosImportFeaturePeer.OLD_DATA_MODEL_CACHE_PROPERTYNAME));
	}

	@Test
	void dataModeSendsTheChosenFiltersAndParameters() {
		properties.put("cognosImporter.filtersChosen", Arrays.asList("[Sales (query)].[Sales].[Region]"));
		// An unknown filter yields no fields, and the error message names both the package and the
		// filter.
		assertEquals(new ArrayList<String>(), outputFields());
		assertEquals("The package " + PACKAGE + " has no filter with the full name [Sales (query)].[Sales].[Region].",
				peer.getErrorMessage());

		properties.put("cognosImporter.selected_query_item", Arrays.asList("[Sales (query)].[Sales].[Revenue]"));
		properties.put("cognosImporter.filtersChosen", Arrays.asList("[Sales (query)].[Sales].[Country]"));
		properties.put("cognosImporter.packageParameters",
				ParameterHelper.createParameters(Arrays.asList("pYear"), Arrays.asList("last year")));
		// A parameter value that is not an integer also yields no fields, with a message quoting
		// the value.
		assertEquals(new ArrayList<String>(), outputFields());
		assertEquals("The value \"last year\" of the parameter pYear is not a valid integer.", peer.getErrorMessage());
	}

	@Test
	void wrongPasswordGivesNoFieldsAndTheServersMessage() {
		properties.put("connectionCredential", CredentialHelper.createCredential(CognosFeaturePeerTest.URL,
				CredentialHelper.CREDENTIAL, "CognosEx", "admin", "wrong"));
		assertEquals(new ArrayList<String>(), outputFields());
		// The message names the user, the namespace and the URL.
		assertEquals("The user name or password for admin (namespace CognosEx) on " + CognosFeaturePeerTest.URL
				+ " is wrong.", peer.getErrorMessage());
	}
}
