// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.framework.common.data;

public enum RoleType {
	input
}
