// Stand-in for the Cognos BI server (not the real product): answers the client's requests from a content file.
package com.obvezo.stubs.cognos;

import java.util.ArrayList;
import java.util.List;

/**
 * Path strings as the client writes and reads them (its Utilities.pathStringToPath and
 * pathToPathString): names between slashes; repeated, leading and trailing slashes do not
 * count; a name that starts with ' or " runs to the next such quote and may contain '/'.
 */
final class CognosPaths {
	private CognosPaths() {
	}

	/** The names of a path string; null when it is malformed (an open quote, or text after a closing quote). */
	static List<String> split(String path) {
		List<String> names = new ArrayList<>();
		int i = 0;
		int n = path.length();
		while (true) {
			while (i < n && path.charAt(i) == '/') {
				i++;
			}
			if (i >= n) {
				return names;
			}
			char first = path.charAt(i);
			if (first == '\'' || first == '"') {
				int end = path.indexOf(first, i + 1);
				if (end < 0) {
					return null;
				}
				names.add(path.substring(i + 1, end));
				i = end + 1;
				if (i < n && path.charAt(i) != '/') {
					return null;
				}
			} else {
				int end = path.indexOf('/', i);
				if (end < 0) {
					end = n;
				}
				names.add(path.substring(i, end));
				i = end;
			}
		}
	}

	/** The path string of some names, quoted the way the client quotes them. */
	static String join(List<String> names) {
		StringBuilder path = new StringBuilder();
		for (String name : names) {
			path.append('/').append(quote(name));
		}
		return path.toString();
	}

	/** A name as it appears in a path string. */
	static String quote(String name) {
		if (name.startsWith("'")) {
			return '"' + name + '"';
		}
		if (name.startsWith("\"")) {
			return "'" + name + "'";
		}
		if (name.contains("/")) {
			return name.contains("\"") ? "'" + name + "'" : '"' + name + '"';
		}
		return name;
	}
}
