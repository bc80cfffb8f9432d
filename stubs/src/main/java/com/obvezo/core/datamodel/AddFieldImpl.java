// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;

/**
 * Adds an output field with this name and description.
 */
public class AddFieldImpl implements DataModelOperation {
	private final String fieldName;
	private final FieldBase field;

	public AddFieldImpl(String fieldName, FieldBase field) {
		this.fieldName = fieldName;
		this.field = field;
	}

	public String getFieldName() {
		return fieldName;
	}

	public FieldBase getField() {
		return field;
	}
}
