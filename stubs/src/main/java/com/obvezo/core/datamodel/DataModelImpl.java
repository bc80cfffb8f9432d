// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.datamodel;

import java.util.ArrayList;
import java.util.List;

import com.obvezo.framework.common.data.DataModel;

/**
 * A data model given by its field names, in order.
 */
public class DataModelImpl implements DataModel {
	private final List<String> fieldNames;

	public DataModelImpl(List<String> fieldNames) {
		this.fieldNames = new ArrayList<>(fieldNames);
	}

	@Override
	public int getFieldCount() {
		return fieldNames.size();
	}

	@Override
	public String getFieldName(int index) {
		return fieldNames.get(index);
	}
}
