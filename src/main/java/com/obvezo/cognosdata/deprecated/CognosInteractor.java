/*
 * Declares a server connection with optional authentication and an error message, plus accessors
 * that walk a tree of objects and a tree of metadata one level at a time from a parent.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;

import java.util.List;

@Deprecated
@Copyright("\r\n\r\nLicensed Materials - Property of Exampleco\r\n\r\nExampleco Products: Modeler Common\r\n\r\n\u00a9 Copyright Exampleco 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Exampleco.\r\n\r\n")
public interface CognosInteractor {
    public boolean connect(String cognosServerURL, boolean authenticate, String user, String password, String namespace);

    public String getErrorMsg();

    public Object getRootObject();
    /**
     * Parents and children are typed as Object, so callers must cast to whatever type the
     * implementation actually returns.
     */
    public List<Object> getChildObjects(Object parentObject) throws Exception;
    public Object getRootMetadata(Object rootObject) throws Exception;
    public List<Object> getChildMetadata(Object parentObject) throws Exception;

    public List<Object> getCognosDataSources();
}
