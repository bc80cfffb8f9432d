// Stand-in for the Cognos BI server (not the real product): answers the client's requests from a content file.
package com.obvezo.stubs.cognos;

import com.obvezo.stubs.cognos.ServerContent.Item;

import java.util.List;

/** The replies, in the compact XML the client parses. */
final class Replies {
	private Replies() {
	}

	/** Which part of the content tree a tree reply shows. */
	enum Tree {
		/** requestPackages: packages and the folders that lead to them */
		PACKAGES(false, false, true),
		/** requestFoldersAndPackages: every folder and package (empty folders are places to publish to) */
		FOLDERS_AND_PACKAGES(false, false, false),
		/** requestReports: every folder, package and report */
		REPORTS(true, false, false),
		/** requestListReports: list reports and the folders and packages that lead to them */
		LIST_REPORTS(true, true, true);

		final boolean reports;
		final boolean listReportsOnly;
		final boolean pruned;

		Tree(boolean reports, boolean listReportsOnly, boolean pruned) {
			this.reports = reports;
			this.listReportsOnly = listReportsOnly;
			this.pruned = pruned;
		}

		boolean shows(Item item) {
			if (item.is("report")) {
				return reports && (item.listReport || !listReportsOnly);
			}
			if (!pruned || (item.is("package") && !reports)) {
				return true;
			}
			return item.contentChildren().stream().anyMatch(this::shows);
		}
	}

	/** tryConnect: who is connected to which server. */
	static String connection(ServerContent server, ServerContent.User user) {
		XmlText xml = new XmlText().start("Connection").attribute("server", server.url);
		if (user == null) {
			xml.attribute("anonymous", "true");
		} else {
			xml.attribute("namespace", user.namespace()).attribute("user", user.name());
		}
		return xml.finish();
	}

	/** <content><folder name=..><package name=../><report name=../></folder></content>; the root has no name. */
	static String tree(Item root, Tree kind) {
		XmlText xml = new XmlText();
		writeTree(xml, root, kind);
		return xml.finish();
	}

	private static void writeTree(XmlText xml, Item item, Tree kind) {
		xml.start(item.tag);
		if (item.parent != null) {
			xml.attribute("name", item.name);
		}
		for (Item child : item.contentChildren()) {
			if (kind.shows(child)) {
				writeTree(xml, child, kind);
			}
		}
		xml.end();
	}

	/** <dataSources><dataSource name=../></dataSources> */
	static String dataSources(List<String> names) {
		XmlText xml = new XmlText().start("dataSources");
		for (String name : names) {
			xml.start("dataSource").attribute("name", name).end();
		}
		return xml.finish();
	}

	/** requestFieldsAndFilters: the package and its model; fields and filters carry their full names. */
	static String fieldsAndFilters(Item pkg) {
		XmlText xml = new XmlText();
		writeModel(xml, pkg);
		return xml.finish();
	}

	private static void writeModel(XmlText xml, Item item) {
		xml.start(item.tag).attribute("name", item.name);
		if (item.fullName != null) {
			xml.attribute("fullName", item.fullName);
		}
		for (Item child : item.modelChildren()) {
			writeModel(xml, child);
		}
		xml.end();
	}

	/** <Paramters count="n"><parameter name=.. storage=../></Paramters> (the client's spelling) */
	static String parameters(List<Item> parameters) {
		XmlText xml = new XmlText().start("Paramters").attribute("count", Integer.toString(parameters.size()));
		for (Item parameter : parameters) {
			xml.start("parameter").attribute("name", parameter.name).attribute("storage", parameter.storage).end();
		}
		return xml.finish();
	}

	/** <DataModel><Fields><Field name=.. storage=../></Fields></DataModel>, for fields or report columns */
	static String dataModel(List<Item> fields) {
		XmlText xml = new XmlText().start("DataModel").start("Fields");
		for (Item field : fields) {
			xml.start("Field").attribute("name", field.name).attribute("storage", field.storage).end();
		}
		return xml.finish();
	}

	/** <Error id=..><Param>..</Param></Error>: the client shows the bundle's text for id + ".LABEL". */
	static String error(String id, List<String> params) {
		XmlText xml = new XmlText().start("Error").attribute("id", id);
		for (String param : params) {
			xml.start("Param").text(param).end();
		}
		return xml.finish();
	}
}
