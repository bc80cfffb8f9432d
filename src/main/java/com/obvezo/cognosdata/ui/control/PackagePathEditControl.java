/*
 * A location control for choosing a package. Only nodes of type "package" make the picker's OK
 * button usable, and help asks the peer for the "[nativeHelp]cognos_table" topic.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\n")
public class PackagePathEditControl 
    extends LocationPropertyControl {

    public void invokeHelp() {
        getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_table");
    }

    protected boolean isCognosObjectWanted(CognosObject cognosObject) {
        // A node without a user object is never accepted.
        return (cognosObject != null) && "package".equals(cognosObject.getType()); 
    }
}
