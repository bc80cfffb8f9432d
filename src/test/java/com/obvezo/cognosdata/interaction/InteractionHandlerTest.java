package com.obvezo.cognosdata.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvezo.stubs.host.Host;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The web requests, answered in JSON.
 */
class InteractionHandlerTest {
	/** A web client's listener: it has onSuccess only, of the four callbacks. */
	public static class Listener {
		/**
		 * Holds the last result only; each request overwrites it.
		 */
		String success;

		public void onSuccess(String result) {
			success = result;
		}
	}

	private final Host host = new Host("modeler");
	private final Listener listener = new Listener();
	private final Map<String, Object> parameters = new HashMap<>();

	/**
	 * The keys are the request parameters the handler reads, "usename" included, spelled as the
	 * handler expects.
	 */
	InteractionHandlerTest() {
		parameters.put("server", "http://localhost:9300/p2pd/servlet/dispatch");
		parameters.put("loginmode", "credentialMode");
		parameters.put("namespace", "CognosEx");
		parameters.put("usename", "admin");
		parameters.put("password", "secret");
	}

	/**
	 * Each request must both return its JSON and hand the same string to the listener's onSuccess.
	 */
	private String answer(InteractionHandler handler, String requestType) {
		String answer = handler.handleRequest(requestType, parameters);
		assertEquals(answer, listener.success);
		return answer;
	}

	@Test
	void answersEachRequestTypeInJson() {
		InteractionHandler handler = new InteractionHandler(host.createNode("import").getExtensionObjectPeer());
		handler.addListener(listener);
		assertTrue(answer(handler, "getPackages").contains("\"GO Sales (query)\""));
		parameters.put("propertyvalue", "/Public Folders/Samples/GO Sales (query)");
		assertTrue(answer(handler, "getMetadata").contains("[Sales (query)].[Returns].[Recorded at]"));
		// getParameters takes the chosen items and filters; an empty filter list is valid.
		parameters.put("cognos_items", Arrays.asList("[Sales (query)].[Sales].[Revenue]"));
		parameters.put("cognos_filters", Arrays.asList());
		assertTrue(answer(handler, "getParameters").contains("pCurrency"));

		parameters.put("propertyvalue", "/Public Folders/Sales reports");
		assertTrue(answer(handler, "getReportPackages").contains("\"Archive\""));
		assertTrue(answer(handler, "getReportMetadata").contains("\"Revenue crosstab\""));
		parameters.put("cognos_report_name", "/Product list");
		assertTrue(answer(handler, "getReportParameters").contains("pCountry"));
		// A list report is answered with exactly this JSON; any other kind of report gets a
		// message instead.
		assertEquals("{\"status\" : \"OK\"}", answer(handler, "checkingReport"));
		parameters.put("cognos_report_name", "/Revenue crosstab");
		assertTrue(answer(handler, "checkingReport").contains("not a list report"));

		// Data sources and folders are answered by a handler on an export node.
		InteractionHandler exporter = new InteractionHandler(host.createNode("export").getExtensionObjectPeer());
		exporter.addListener(listener);
		assertTrue(answer(exporter, "getDatasources").startsWith("{\"datasource\" : [{\"source\":"));
		parameters.put("propertyvalue", "/Public Folders/Exports");
		assertTrue(answer(exporter, "getFolder").contains("Exports"));

		// Anonymous mode with an empty user name must still reach the server's data sources.
		parameters.put("loginmode", "anonymousMode");
		parameters.put("usename", "");
		assertTrue(answer(exporter, "getDatasources").contains("GOSALESDW"));
	}
}
