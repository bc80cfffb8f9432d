// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.data;

/**
 * The fields of a node's data, in order.
 */
public interface DataModel {
	int getFieldCount();

	String getFieldName(int index);
}
