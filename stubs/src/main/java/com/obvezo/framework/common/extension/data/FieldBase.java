// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;

/**
 * The description of a field: storage, measurement and role.
 */
public class FieldBase {
	private StorageType storageType;
	private MeasurementType measurementType;
	private RoleType roleType;

	public StorageType getStorageType() {
		return storageType;
	}

	public void setStorageType(StorageType storageType) {
		this.storageType = storageType;
	}

	public MeasurementType getMeasurementType() {
		return measurementType;
	}

	public void setMeasurementType(MeasurementType measurementType) {
		this.measurementType = measurementType;
	}

	public RoleType getRoleType() {
		return roleType;
	}

	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}
}
