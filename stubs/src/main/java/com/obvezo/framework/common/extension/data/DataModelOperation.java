// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.extension.data;

/**
 * A change to a node's output data model.
 */
public interface DataModelOperation {
}
