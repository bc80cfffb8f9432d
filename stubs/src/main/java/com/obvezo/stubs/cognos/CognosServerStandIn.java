// Stand-in for the Cognos BI server (not the real product): answers the client's requests from a content file.
package com.obvezo.stubs.cognos;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.stubs.cognos.ServerContent.Item;
import com.obvezo.stubs.cognos.ServerContent.User;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Answers the requests of the Cognos client (what the host's server would ask a Cognos BI
 * server) from one content file: the server's URL, whether anonymous login is allowed, its
 * users, data sources, folders, packages and reports. Every request is checked against the
 * credential it carries. A request that cannot be answered throws a Failure, whose error XML
 * the client turns into a message through the MESSAGES_BUNDLE.
 */
public final class CognosServerStandIn {
	/** ResourceBundle of the server's error messages: "errorId.LABEL=... {0} ...". */
	public static final String MESSAGES_BUNDLE = "com.obvezo.stubs.cognos.messages";
	public static final String MODULE_ID = "cognosServer";
	/** System property: path of the content file; by default the sample file on the classpath. */
	public static final String CONTENT_PROPERTY = "cognos.content";

	private static final String SAMPLE_CONTENT = "sample-content.xml";
	private static final Set<String> REQUESTS = Set.of("tryConnect", "requestFoldersAndPackages", "requestDataSources",
			"requestPackages", "requestFieldsAndFilters", "requestParametersSpecificationFromPacakge", "requestListReports",
			"requestReports", "isListReport", "requestParametersSpecificationFromReport", "requestDataModelFromPackage",
			"requestDataModelFromReport");
	private static final CognosServerStandIn INSTANCE = new CognosServerStandIn();

	private boolean loaded;
	private String loadedFrom;
	private ServerContent content;
	private Failure loadFailure;

	private CognosServerStandIn() {
	}

	/** The server; it loads the content file once, and again when the property's value changes. */
	public static CognosServerStandIn getInstance() {
		INSTANCE.reloadIfNeeded();
		return INSTANCE;
	}

	/**
	 * The reply to a request: compact XML, or true/false for isListReport.
	 *
	 * @throws Failure when the content file is unusable, the credential is refused, a path or
	 *             item does not exist, or a property is missing
	 */
	public String answer(String requestName, Properties properties) throws Failure {
		ServerContent server = content();
		if (!REQUESTS.contains(requestName)) {
			throw new Failure("cognosUnknownRequest", String.valueOf(requestName));
		}
		User user = logIn(server, requestName, properties);
		switch (requestName) {
		case "tryConnect":
			return Replies.connection(server, user);
		case "requestFoldersAndPackages":
			return Replies.tree(server.root, Replies.Tree.FOLDERS_AND_PACKAGES);
		case "requestDataSources":
			return Replies.dataSources(server.dataSources);
		case "requestPackages":
			return Replies.tree(server.root, Replies.Tree.PACKAGES);
		case "requestFieldsAndFilters":
			return Replies.fieldsAndFilters(findPackage(server, requestName, properties));
		case "requestParametersSpecificationFromPacakge": {
			Item pkg = findPackage(server, requestName, properties);
			List<Item> selected = items(pkg, properties, "selected_query_item", false);
			selected.addAll(items(pkg, properties, "filtersChosen", true));
			return Replies.parameters(ServerContent.parametersInvolved(pkg, selected));
		}
		case "requestListReports":
			return Replies.tree(server.root, Replies.Tree.LIST_REPORTS);
		case "requestReports":
			return Replies.tree(server.root, Replies.Tree.REPORTS);
		case "isListReport":
			return findReport(server, requestName, properties).listReport ? "true" : "false";
		case "requestParametersSpecificationFromReport":
			return Replies.parameters(findReport(server, requestName, properties).parameters);
		case "requestDataModelFromPackage": {
			Item pkg = findPackage(server, requestName, properties);
			List<Item> fields = items(pkg, properties, "selected_query_item", false);
			List<Item> selected = new ArrayList<>(fields);
			selected.addAll(items(pkg, properties, "filtersChosen", true));
			checkParameters(ServerContent.parametersInvolved(pkg, selected), pkg.path(), properties, "packageParameters");
			return Replies.dataModel(fields);
		}
		default: { // requestDataModelFromReport
			Item report = findReport(server, requestName, properties);
			if (!report.listReport) {
				throw new Failure("cognosNotListReport", report.path());
			}
			checkParameters(report.parameters, report.path(), properties, "reportParameters");
			return Replies.dataModel(report.modelChildren());
		}
		}
	}

	/**
	 * The Framework Manager action script that an export node's run hands to the node (its "ActionScript"
	 * container): import the table of the data source into a model, make a package of it and publish it to the
	 * folder, from the node's cognosExporter.* properties and the names of the exported fields.
	 */
	public String actionScript(Properties nodeProperties, List<String> fieldNames) {
		List<String> dbImport = new ArrayList<>(List.of("dataSource", exporter(nodeProperties, "selected_data_source"),
				"schema", exporter(nodeProperties, "schemaName"), "table", exporter(nodeProperties, "tableName")));
		for (String field : fieldNames) {
			dbImport.add("queryItem");
			dbImport.add(field);
		}
		XmlText xml = new XmlText().start("bmtactionlog").start("transaction").attribute("seq", "1");
		action(xml, 1, "DBImport", dbImport);
		action(xml, 2, "CreatePackage", List.of("name", exporter(nodeProperties, "package_name")));
		action(xml, 3, "Publish", List.of("folder", exporter(nodeProperties, "selected_folder"), "package",
				exporter(nodeProperties, "package_name")));
		return xml.finish();
	}

	/** <action seq type><inputparams><param seq type><value>..</value></param>...; params: type, value, ... */
	private static void action(XmlText xml, int seq, String type, List<String> params) {
		xml.start("action").attribute("seq", Integer.toString(seq)).attribute("type", type).start("inputparams");
		for (int i = 0; i < params.size(); i += 2) {
			xml.start("param").attribute("seq", Integer.toString(i / 2 + 1)).attribute("type", params.get(i));
			xml.start("value").text(params.get(i + 1)).end().end();
		}
		xml.end().end();
	}

	private static String exporter(Properties nodeProperties, String name) {
		return text(property(nodeProperties, "cognosExporter." + name));
	}

	/** Why a request was refused: an error id of the MESSAGES_BUNDLE and the texts for its {0}, {1}, ... */
	public static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		private final String id;
		private final List<String> params;

		public Failure(String id, String... params) {
			super(message(id, params));
			this.id = id;
			this.params = List.of(params);
		}

		public String getId() {
			return id;
		}

		public List<String> getParams() {
			return params;
		}

		/** <Error id="..."><Param>...</Param></Error>, for the client's ErrorHelper. */
		public String getErrorXml() {
			return Replies.error(id, params);
		}

		/** The bundle's text with {j} replaced by the j-th param, as the client's ErrorHelper does it. */
		private static String message(String id, String[] params) {
			String text;
			try {
				text = ResourceBundle.getBundle(MESSAGES_BUNDLE).getString(id + ".LABEL");
			} catch (MissingResourceException e) {
				text = id + " " + String.join(", ", params);
			}
			for (int j = 0; j < params.length; j++) {
				text = text.replace("{" + j + "}", params[j]);
			}
			return text;
		}
	}

	// ---- content file ----

	private synchronized ServerContent content() throws Failure {
		reloadIfNeeded();
		if (loadFailure != null) {
			throw loadFailure;
		}
		return content;
	}

	/** Loads the content file the first time, when the property changes, and after a failed load. */
	private synchronized void reloadIfNeeded() {
		String source = System.getProperty(CONTENT_PROPERTY);
		if (loaded && loadFailure == null && Objects.equals(source, loadedFrom)) {
			return;
		}
		loaded = true;
		loadedFrom = source;
		content = null;
		loadFailure = null;
		String name = source == null ? "the sample content " + SAMPLE_CONTENT : source;
		String reason;
		try (InputStream in = source == null ? getClass().getResourceAsStream(SAMPLE_CONTENT)
				: Files.newInputStream(Path.of(source))) {
			if (in == null) {
				throw new FileNotFoundException("it is not on the classpath");
			}
			content = ServerContent.read(in);
			return;
		} catch (NoSuchFileException e) {
			reason = "there is no such file";
		} catch (SAXParseException e) {
			reason = "line " + e.getLineNumber() + ": " + e.getMessage();
		} catch (IllegalArgumentException | FileNotFoundException e) {
			reason = e.getMessage();
		} catch (Exception e) {
			reason = e.toString();
		}
		loadFailure = new Failure("cognosContentInvalid", name, reason);
	}

	// ---- credential ----

	/** The user the credential names (null for anonymous), once the server has accepted it. */
	private static User logIn(ServerContent server, String requestName, Properties properties) throws Failure {
		Object value = property(properties, "connection_backend");
		if (value == null) {
			value = property(properties, "connection"); // the name in the oldest client
		}
		if (!(value instanceof Structure credential)) {
			throw new Failure("cognosNoCredential", requestName);
		}
		String url = text(credential.getAttributeValue("server_url")).trim();
		if (!url.equals(server.url)) {
			throw new Failure("cognosServerUnknown", url, server.url);
		}
		if (isAnonymous(credential)) {
			if (!server.anonymousAllowed) {
				throw new Failure("cognosAnonymousRefused", server.url);
			}
			return null;
		}
		String namespace = text(credential.getAttributeValue("namespace"));
		String name = text(credential.getAttributeValue("user_name"));
		String password = text(credential.getAttributeValue("password"));
		if (server.users.stream().noneMatch(u -> u.namespace().equals(namespace))) {
			throw new Failure("cognosNamespaceUnknown", namespace, server.url);
		}
		for (User user : server.users) {
			if (user.namespace().equals(namespace) && user.name().equals(name) && user.password().equals(password)) {
				return user;
			}
		}
		throw new Failure("cognosLoginFailed", name, namespace, server.url);
	}

	/** anonymous_login (Boolean); a UI credential has a login_mode instead. */
	private static boolean isAnonymous(Structure credential) {
		Object anonymous = credential.getAttributeValue("anonymous_login");
		if (anonymous == null) {
			Object mode = credential.getAttributeValue("login_mode");
			String label = mode instanceof CFEnum e ? e.getLabel() : text(mode);
			return mode == null || label.equals("anonymousMode");
		}
		return anonymous instanceof Boolean b ? b : text(anonymous).equals("true");
	}

	// ---- paths and items ----

	private static Item findPackage(ServerContent server, String requestName, Properties properties) throws Failure {
		List<String> names = path(properties, "packagePath", requestName);
		Item pkg = ServerContent.find(server.root, names);
		if (pkg == null || !pkg.is("package")) {
			throw new Failure("cognosPackageNotFound", CognosPaths.join(names));
		}
		return pkg;
	}

	/** The report at reportPath inside reportDirectory (a folder or package). */
	private static Item findReport(ServerContent server, String requestName, Properties properties) throws Failure {
		List<String> directoryNames = path(properties, "reportDirectory", requestName);
		List<String> reportNames = path(properties, "reportPath", requestName);
		Item directory = ServerContent.find(server.root, directoryNames);
		if (directory == null || directory.is("report")) {
			throw new Failure("cognosDirectoryNotFound", CognosPaths.join(directoryNames));
		}
		Item report = ServerContent.find(directory, reportNames);
		if (report == null || !report.is("report")) {
			throw new Failure("cognosReportNotFound", CognosPaths.join(reportNames), directory.path());
		}
		return report;
	}

	/** The names of a path property, read with the client's rules. */
	private static List<String> path(Properties properties, String name, String requestName) throws Failure {
		Object value = property(properties, name);
		if (value == null) {
			throw new Failure("cognosPropertyMissing", name, requestName);
		}
		List<String> names = CognosPaths.split(value.toString());
		if (names == null) {
			throw new Failure("cognosPathInvalid", value.toString(), name);
		}
		return names;
	}

	/** The fields (or filters) of a package that a list property names by full name, in its order. */
	private static List<Item> items(Item pkg, Properties properties, String name, boolean filters) throws Failure {
		List<Item> items = new ArrayList<>();
		if (!(property(properties, name) instanceof List<?> fullNames)) {
			return items;
		}
		for (Object fullName : fullNames) {
			Item item = ServerContent.fieldOrFilter(pkg, text(fullName));
			if (item == null || (filters ? !item.isFilter() : !item.isField())) {
				throw new Failure(filters ? "cognosFilterNotFound" : "cognosFieldNotFound", text(fullName), pkg.path());
			}
			items.add(item);
		}
		return items;
	}

	/** A parameters list property (may be null): each names a declared parameter; a value, if any, fits its storage. */
	private static void checkParameters(List<Item> parameters, String path, Properties properties, String name)
			throws Failure {
		if (!(property(properties, name) instanceof List<?> given)) {
			return;
		}
		for (Object entry : given) {
			if (!(entry instanceof Structure parameter)) {
				continue;
			}
			String parameterName = text(parameter.getAttributeValue("name"));
			String value = text(parameter.getAttributeValue("value")).trim();
			Item declared = parameters.stream().filter(p -> p.name.equals(parameterName)).findFirst().orElse(null);
			if (declared == null) {
				throw new Failure("cognosParameterUnknown", parameterName, path);
			}
			if (!value.isEmpty() && !fits(value, declared.storage)) {
				throw new Failure("cognosParameterValueInvalid", value, parameterName, declared.storage);
			}
		}
	}

	private static boolean fits(String value, String storage) {
		try {
			switch (storage) {
			case "integer" -> Long.parseLong(value);
			case "real" -> Double.parseDouble(value);
			case "date" -> LocalDate.parse(value);
			case "time" -> LocalTime.parse(value);
			case "timestamp" -> LocalDateTime.parse(value.replace(' ', 'T'));
			default -> {
			}
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static Object property(Properties properties, String name) {
		return properties == null ? null : properties.getProperty(name);
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
