/*
 * Gets the parameter specification by asking the peer, cast to CognosImportUserInterfacePeer, for
 * the package parameters. ParametersControl makes this call on a background thread.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n\u00a9 Copyright Example Vendor 1994, 2011\r\n\r\n")
public class PackageParametersControl 
    extends ParametersControl {

    @Override
    protected ParamterSpecifiaction getParameterSpecificationFromServer() {
        return ((CognosImportUserInterfacePeer)getCognosUserInterfacePeer()).getPackageParameterSpecification();
    }
}
