// Stand-in for the Cognos BI server (not the real product): answers the client's requests from a content file.
package com.obvezo.stubs.cognos;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes compact XML: no declaration and no whitespace between elements, because the
 * client casts every child node of the trees it walks to an Element.
 */
final class XmlText {
	private final StringBuilder out = new StringBuilder();
	private final Deque<String> open = new ArrayDeque<>();
	private boolean inStartTag;

	XmlText start(String tag) {
		closeStartTag();
		out.append('<').append(tag);
		open.push(tag);
		inStartTag = true;
		return this;
	}

	XmlText attribute(String name, String value) {
		out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		return this;
	}

	XmlText text(String text) {
		closeStartTag();
		out.append(escape(text));
		return this;
	}

	XmlText end() {
		String tag = open.pop();
		if (inStartTag) {
			out.append("/>");
			inStartTag = false;
		} else {
			out.append("</").append(tag).append('>');
		}
		return this;
	}

	/** The text, with every element still open closed. */
	String finish() {
		while (!open.isEmpty()) {
			end();
		}
		return out.toString();
	}

	private void closeStartTag() {
		if (inStartTag) {
			out.append('>');
			inStartTag = false;
		}
	}

	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&' -> escaped.append("&amp;");
			case '<' -> escaped.append("&lt;");
			case '>' -> escaped.append("&gt;");
			case '"' -> escaped.append("&quot;");
			case '\t', '\n', '\r' -> escaped.append("&#").append((int) c).append(';');
			default -> {
				if (c >= ' ') { // other control characters cannot appear in XML 1.0
					escaped.append(c);
				}
			}
			}
		}
		return escaped.toString();
	}
}
