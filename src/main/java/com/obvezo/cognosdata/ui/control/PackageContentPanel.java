/*
 * Builds a managed panel's child elements by id. Only "packageContentTree" produces an element, a
 * PackageContentTree that shares this panel's resource provider; any other id yields null.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.common.DefaultManagedPanel;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\n")
public class PackageContentPanel 
    extends DefaultManagedPanel {

    @Override
    public ManagedUIElement createManagedUIElement(String id) {
        if (id.equals("packageContentTree")) {
            return createPackageContentTree();
        }
        
        return null;
    }
    
    public ManagedUIElement createPackageContentTree() {
        return new PackageContentTree(getSwingResourcesProvider());
    }
}
