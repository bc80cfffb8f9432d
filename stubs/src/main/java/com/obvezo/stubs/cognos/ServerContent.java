// Stand-in for the Cognos BI server (not the real product): answers the client's requests from a content file.
package com.obvezo.stubs.cognos;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * What a content file describes: the server's URL and users, its data sources and its
 * content tree (folders, packages with their model, reports). The format is shown and
 * explained in the sample file, sample-content.xml.
 */
final class ServerContent {
	static final List<String> STORAGES = List.of("string", "integer", "real", "date", "time", "timestamp");
	static final Set<String> FIELD_TAGS = Set.of("queryItem", "calculation", "measure", "hierarchy", "level");
	static final Set<String> MODEL_CONTAINER_TAGS = Set.of("namespace", "folder", "querySubject", "measureDimension",
			"regularDimension");

	private static final Set<String> CONTENT_CHILDREN = Set.of("folder", "package", "report");
	private static final Set<String> MODEL_CHILDREN = Set.of("namespace", "folder", "querySubject", "measureDimension",
			"regularDimension", "queryItem", "calculation", "measure", "hierarchy", "level", "filter", "parameter");
	private static final Set<String> PACKAGE_CHILDREN = Set.of("namespace", "folder", "querySubject",
			"measureDimension", "regularDimension", "queryItem", "calculation", "measure", "hierarchy", "level", "filter",
			"parameter", "report");

	record User(String namespace, String name, String password) {
	}

	/** A folder, package or report of the content tree, an element of a package's model, or a report column. */
	static final class Item {
		final String tag;
		final String name;
		final Item parent;
		/** true for the root, folders, packages and reports: what paths name */
		final boolean content;
		/** in file order: folders, packages and reports; a package's model; a report's columns */
		final List<Item> children = new ArrayList<>();
		/** the parameters this item declares */
		final List<Item> parameters = new ArrayList<>();
		/** fields and filters */
		String fullName;
		/** fields, parameters and columns */
		String storage;
		boolean listReport;

		Item(String tag, String name, Item parent, boolean content) {
			this.tag = tag;
			this.name = name;
			this.parent = parent;
			this.content = content;
		}

		boolean is(String tagName) {
			return tag.equals(tagName);
		}

		boolean isField() {
			return !content && FIELD_TAGS.contains(tag);
		}

		boolean isFilter() {
			return !content && is("filter");
		}

		/** Folders, packages and reports in it (reports only, for a package). */
		List<Item> contentChildren() {
			return children.stream().filter(c -> c.content).toList();
		}

		/** A package's model, or a report's columns. */
		List<Item> modelChildren() {
			return children.stream().filter(c -> !c.content).toList();
		}

		/** The folder, package or report of that name in it; null if there is none. */
		Item contentChild(String childName) {
			return contentChildren().stream().filter(c -> c.name.equals(childName)).findFirst().orElse(null);
		}

		/** Whether this item is the given one or lies inside it. */
		boolean isWithin(Item ancestor) {
			for (Item i = this; i != null; i = i.parent) {
				if (i == ancestor) {
					return true;
				}
			}
			return false;
		}

		/** The path string of a content item, e.g. /Public Folders/Samples/GO Sales (query). */
		String path() {
			List<String> names = new ArrayList<>();
			for (Item i = this; i.parent != null; i = i.parent) {
				names.add(0, i.name);
			}
			return CognosPaths.join(names);
		}

		@Override
		public String toString() {
			if (content) {
				return parent == null ? "the content" : tag + " " + path();
			}
			return tag + " \"" + name + "\" in " + parent;
		}
	}

	final String url;
	final boolean anonymousAllowed;
	final List<User> users = new ArrayList<>();
	final List<String> dataSources = new ArrayList<>();
	final Item root = new Item("content", "", null, true);

	private ServerContent(String url, boolean anonymousAllowed) {
		this.url = url;
		this.anonymousAllowed = anonymousAllowed;
	}

	/** The item at a path (names below the root); null if there is none. */
	static Item find(Item from, List<String> names) {
		Item item = from;
		for (int i = 0; i < names.size() && item != null; i++) {
			item = item.contentChild(names.get(i));
		}
		return item;
	}

	/** The field or filter of a package with that full name; null if there is none. */
	static Item fieldOrFilter(Item item, String fullName) {
		if ((item.isField() || item.isFilter()) && item.fullName.equals(fullName)) {
			return item;
		}
		for (Item child : item.modelChildren()) {
			Item found = fieldOrFilter(child, fullName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The parameters that some fields and filters of a package involve: those declared by the
	 * package, or by any model element that holds one of them or is one of them. In file order,
	 * each name once.
	 */
	static List<Item> parametersInvolved(Item pkg, List<Item> selected) {
		Map<String, Item> involved = new LinkedHashMap<>();
		collectParameters(pkg, selected, involved);
		return new ArrayList<>(involved.values());
	}

	private static void collectParameters(Item item, List<Item> selected, Map<String, Item> involved) {
		if (selected.stream().anyMatch(s -> s.isWithin(item))) {
			for (Item parameter : item.parameters) {
				involved.putIfAbsent(parameter.name, parameter);
			}
		}
		for (Item child : item.modelChildren()) {
			collectParameters(child, selected, involved);
		}
	}

	// ---- reading a content file ----

	/** Reads and checks a content file; IllegalArgumentException tells what is wrong in it. */
	static ServerContent read(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setIgnoringComments(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler()); // throws on fatal errors, prints nothing
		Element top = builder.parse(in).getDocumentElement();
		if (!top.getTagName().equals("cognosServer")) {
			throw invalid("the root element must be <cognosServer>, not <%s>", top.getTagName());
		}
		ServerContent server = new ServerContent(required(top, "url"), flag(top, "anonymousLogin"));
		for (Element section : elements(top)) {
			switch (section.getTagName()) {
			case "users" -> {
				for (Element user : elements(section, "user")) {
					server.users.add(new User(required(user, "namespace"), required(user, "name"),
							user.getAttribute("password")));
				}
			}
			case "dataSources" -> {
				for (Element dataSource : elements(section, "dataSource")) {
					server.dataSources.add(required(dataSource, "name"));
				}
			}
			case "content" -> readChildren(section, server.root);
			default -> throw invalid("<cognosServer> holds <users>, <dataSources> and <content>, not <%s>",
					section.getTagName());
			}
		}
		checkPackages(server.root);
		return server;
	}

	private static void readChildren(Element element, Item item) {
		for (Element child : elements(element)) {
			String tag = child.getTagName();
			if (!allowedChildren(item).contains(tag)) {
				throw invalid("%s may not hold <%s>", item, tag);
			}
			boolean content = item.content && CONTENT_CHILDREN.contains(tag) && !(item.is("package") && tag.equals("folder"));
			Item read = new Item(tag, required(child, "name"), item, content);
			if (tag.equals("parameter")) {
				read.storage = storage(child, read);
				if (item.parameters.stream().anyMatch(p -> p.name.equals(read.name))) {
					throw invalid("%s declares the parameter \"%s\" twice", item, read.name);
				}
				item.parameters.add(read);
				continue;
			}
			if (content) {
				if (!CognosPaths.split(CognosPaths.quote(read.name)).equals(List.of(read.name))) {
					throw invalid("the name of %s cannot be written in a path", read);
				}
				if (item.contentChild(read.name) != null) {
					throw invalid("%s holds two items named \"%s\"", item, read.name);
				}
			}
			if (read.isField() || read.is("column")) {
				read.storage = storage(child, read);
			}
			if (read.isField() || read.isFilter()) {
				String given = child.getAttribute("fullName").trim();
				read.fullName = given.isEmpty() ? fullName(read) : given;
			}
			if (read.is("report")) {
				read.listReport = flag(child, "listReport");
			}
			item.children.add(read);
			readChildren(child, read);
		}
	}

	private static Set<String> allowedChildren(Item item) {
		if (item.content) {
			return switch (item.tag) {
			case "package" -> PACKAGE_CHILDREN;
			case "report" -> Set.of("parameter", "column");
			default -> CONTENT_CHILDREN;
			};
		}
		if (MODEL_CONTAINER_TAGS.contains(item.tag)) {
			return MODEL_CHILDREN;
		}
		if (item.is("hierarchy")) {
			return Set.of("level", "parameter");
		}
		return item.is("column") ? Set.of() : Set.of("parameter");
	}

	/** The default full name: [namespace].[query subject].[item], from the model elements that hold it (folders left out). */
	private static String fullName(Item item) {
		List<String> names = new ArrayList<>();
		for (Item i = item; !i.content; i = i.parent) {
			if (!i.is("folder")) {
				names.add(0, "[" + i.name + "]");
			}
		}
		return String.join(".", names);
	}

	/** In each package: full names unique among fields and filters, one storage per parameter name. */
	private static void checkPackages(Item item) {
		if (item.is("package") && item.content) {
			checkModel(item, new HashMap<>(), new HashMap<>());
		}
		for (Item child : item.contentChildren()) {
			checkPackages(child);
		}
	}

	private static void checkModel(Item item, Map<String, Item> fullNames, Map<String, Item> parameters) {
		for (Item parameter : item.parameters) {
			Item other = parameters.putIfAbsent(parameter.name, parameter);
			if (other != null && !other.storage.equals(parameter.storage)) {
				throw invalid("the parameter \"%s\" has the storage %s in %s but %s in %s", parameter.name,
						other.storage, other.parent, parameter.storage, item);
			}
		}
		if (item.fullName != null) {
			Item other = fullNames.putIfAbsent(item.fullName, item);
			if (other != null) {
				throw invalid("%s and %s have the same full name %s", other, item, item.fullName);
			}
		}
		for (Item child : item.modelChildren()) {
			checkModel(child, fullNames, parameters);
		}
	}

	private static String storage(Element element, Item item) {
		String storage = required(element, "storage");
		if (!STORAGES.contains(storage)) {
			throw invalid("%s has the storage \"%s\"; use one of %s", item, storage, String.join(", ", STORAGES));
		}
		return storage;
	}

	private static String required(Element element, String attribute) {
		String value = element.getAttribute(attribute).trim();
		if (value.isEmpty()) {
			throw invalid("a <%s> lacks its %s attribute", element.getTagName(), attribute);
		}
		return value;
	}

	private static boolean flag(Element element, String attribute) {
		String value = element.getAttribute(attribute);
		if (!value.isEmpty() && !value.equals("true") && !value.equals("false")) {
			throw invalid("the %s attribute of <%s> must be true or false, not \"%s\"", attribute, element.getTagName(),
					value);
		}
		return value.equals("true");
	}

	private static List<Element> elements(Element parent) {
		List<Element> elements = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> elements = elements(parent);
		for (Element element : elements) {
			if (!element.getTagName().equals(tag)) {
				throw invalid("<%s> holds <%s> elements only, not <%s>", parent.getTagName(), tag, element.getTagName());
			}
		}
		return elements;
	}

	private static IllegalArgumentException invalid(String format, Object... args) {
		return new IllegalArgumentException(String.format(format, args));
	}
}
