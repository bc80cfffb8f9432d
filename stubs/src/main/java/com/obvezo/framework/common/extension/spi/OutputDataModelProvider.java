// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.spi;

import java.util.List;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.data.DataModelOperation;

/**
 * Says which fields a node outputs, given its input and its current property values.
 */
public interface OutputDataModelProvider {
	List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties);
}
