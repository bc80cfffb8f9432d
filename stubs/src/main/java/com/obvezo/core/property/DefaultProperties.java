// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.property;

import java.util.LinkedHashMap;
import java.util.Map;

import com.obvezo.framework.common.core.Properties;

/**
 * A set of named values, kept in the order they were added.
 */
public class DefaultProperties implements Properties {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DefaultProperties() {
	}

	/**
	 * Properties holding a copy of the map's entries.
	 */
	public DefaultProperties(Map<String, ?> values) {
		this.values.putAll(values);
	}

	public void addProperty(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public Object getProperty(String name) {
		return values.get(name);
	}

	@Override
	public boolean containsProperty(String name) {
		return values.containsKey(name);
	}

	@Override
	public int size() {
		return values.size();
	}
}
