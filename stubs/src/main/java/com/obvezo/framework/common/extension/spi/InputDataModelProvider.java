// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.data.DataModel;

/**
 * Gives the data model coming into a node.
 */
public interface InputDataModelProvider {
	DataModel getDataModel();
}
