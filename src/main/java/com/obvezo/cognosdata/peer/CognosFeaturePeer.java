/*
 * Abstract base peer for a node feature that talks to a reporting server. initExtensionObject
 * binds it to a FeatureImpl, getCognosInteractor lazily creates one interactor per node, and each
 * API method forwards to that interactor after converting its credential argument.
 * genCombinedBackendCredential turns the node's typed or stored connection properties into a
 * backend credential, resolving stored ones through a session callback. The deprecated interactor
 * methods serve old streams: they keep a single connection property and parse the interactor's XML
 * replies into object trees, branching on whether this is the import or export subclass.
 * initExtensionObject must run before anything that reads the feature, and disposeExtensionObject
 * releases the interactor and drops the feature.
 */
package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.CognosExtensionPeer;
import com.obvezo.cognosdata.CredentialException;
import com.obvezo.cognosdata.deprecated.CognosInteractor;
import com.obvezo.cognosdata.deprecated.CognosObject;
import com.obvezo.cognosdata.deprecated.MetaData;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.interaction.CognosInteractorImpl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.application.callback.StoredCredentialCallbackRequest;
import com.obvezo.core.application.callback.StoredCredentialCallbackResponse;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.session.Session;

import java.util.List;

import org.w3c.dom.Document;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public abstract class CognosFeaturePeer implements ExtensionObjectPeer, CognosAPI,
    CognosInteractor, PropertySetListener {
  /**
   * Set only by initExtensionObject and cleared by disposeExtensionObject, so every method that
   * goes through getFeature needs to run between those two calls.
   */
  private FeatureImpl feature;
  
  /**
   * Created on first use and shared by all API calls on this node; a serverNeedDisconnect event
   * resets it in place, while disposeExtensionObject disposes it and clears it.
   */
  private com.obvezo.cognosdata.interaction.interfaces.CognosInteractor cognosInteractor;

  public Feature getFeature() {
    return feature;
  }

  public com.obvezo.cognosdata.interaction.interfaces.CognosInteractor getCognosInteractor() {
    // Built on demand so that a node which never contacts the server creates no interactor. It
    // receives whatever feature is set at that moment, so calling this before initExtensionObject
    // would hand it null.
    if (cognosInteractor == null) {
      cognosInteractor = new CognosInteractorImpl(feature);
    }
    return cognosInteractor;
  }

  public CognosExtensionPeer getCognosExtensionPeer() {
    // The descriptor's peer is cast, so the extension must be registered with a
    // CognosExtensionPeer or this throws ClassCastException.
    return (CognosExtensionPeer) (getExtensionDescriptor().getExtensionPeer());
  }

  public ExtensionDescriptor getExtensionDescriptor() {
    return ((FeatureImpl) getFeature()).getFeatureDescriptor().getExtension();
  }

  public void initExtensionObject(ExtensionObject feature, Properties properties,
      ExtensionObjectContext context) {
    this.feature = (FeatureImpl) feature;
    // propertySetChanged is empty in this class, so any reaction to property edits must come from
    // an override.
    this.feature.addPropertySetListener(this);
  }

  /**
   * The component id that prefixes the node's property names.
   */
  public abstract String getPeerID();

  /**
   * The node's single connection property of old streams.
   */
  protected String getBackendConnectionPropertyName() {
    // For example, a peer ID of "abc" gives the property name "abc.connection".
    return getPeerID() + ".connection";
  }

  public void propertySetChanged(PropertySetEvent event) {
  }

  /**
   * Puts the extension's default connection on the node, when there is one.
   */
  protected void loadDefaultCredential(Session session) {
    Structure credential = getCognosExtensionPeer().getDefaultCredential(session);
    // When the extension has no default, nothing is written and the node keeps its current values.
    if (CredentialHelper.isEmptyCredential(credential))
      return;
    // Modes are compared by label, not by identity. Stored-credential mode goes to
    // connectionStoredCredential, and every other mode goes to connectionCredential.
    if (CredentialHelper.STORED_CREDENTIAL.getLabel().equals(
        CredentialHelper.getLoginMode(credential).getLabel()))
      getFeature().setProperty("connectionStoredCredential", credential);
    else
      getFeature().setProperty("connectionCredential", credential);
  }

  /**
   * Turns the node's connection properties into the credential sent to the server.
   *
   * @return the backend credential, or null when there is none
   * @throws CredentialException when the stored credential can't be used
   */
  public Structure genCombinedBackendCredential(Object credential, Object storedCredential)
      throws CredentialException {
    // The typed credential wins whenever it is non-null. With (null, S), S is examined; with (C,
    // S), only C is examined, so an empty C returns null without ever looking at S.
    Structure profile = (Structure) (credential != null ? credential : storedCredential);
    if (CredentialHelper.isEmptyCredential(profile))
      return null;
    String url = CredentialHelper.getUrl(profile);
    CFEnum loginMode = CredentialHelper.getLoginMode(profile);
    // Anonymous login sets the anonymous flag and sends an empty namespace, user name and
    // password.
    if (CredentialHelper.ANONYMOUS.getLabel().equals(loginMode.getLabel()))
      return CredentialHelper.createBackendCredential(url, true, "", "", "");
    if (CredentialHelper.CREDENTIAL.getLabel().equals(loginMode.getLabel()))
      return CredentialHelper.createBackendCredential(url, false,
          CredentialHelper.getNameSpace(profile), CredentialHelper.getUserName(profile),
          CredentialHelper.getPassword(profile));

    // Any mode other than anonymous or credential reaches this point, and from here the
    // storedCredential argument is read directly rather than profile.
    Structure stored = (Structure) storedCredential;
    // An unusable stored profile yields null rather than an exception.
    if (!CredentialHelper.isValidConnectionProfile4storedCredential(stored))
      return null;
    String name = CredentialHelper.getStoredCredentialName(stored);
    // The session callback fills the response for the named entry. The request carries the feature
    // so the handler can tell which node is asking.
    StoredCredentialCallbackResponse response = new StoredCredentialCallbackResponse();
    getFeature().getSession().handleCallback(
        new StoredCredentialCallbackRequest(name, getFeature()), response);
    // The provider supplies text for the error keys below. The checks run in order: entry not
    // found, then empty namespace, then empty user name. An empty password is not checked.
    ResourceProvider provider = getExtensionDescriptor().newResourceProvider(
        getFeature().getSession());
    if (!response.isLocated())
      throw new CredentialException(provider, "storedCredentialNotFound_errMsg", name);
    if (Utilities.isEmptyString(response.getNamespace()))
      throw new CredentialException(provider, CredentialHelper.namespaceEmpty_errMsg, name);
    if (Utilities.isEmptyString(response.getUserName()))
      throw new CredentialException(provider, CredentialHelper.usernameEmpty_errMsg, name);
    // The URL comes from the stored profile, and the namespace, user name and password come from
    // the callback response.
    return CredentialHelper.createBackendCredential(CredentialHelper.getUrl(stored), false,
        response.getNamespace(), response.getUserName(), response.getPassword());
  }

  public void disposeExtensionObject() {
    // The interactor is disposed before its reference is dropped, so a later getCognosInteractor
    // builds a fresh one.
    if (cognosInteractor != null) {
      cognosInteractor.dispose();
      cognosInteractor = null;
    }
    feature = null;
  }

  public void onExtensionObjectEvent(ExtensionObjectEvent paramExtensionObjectEvent) {
    switch (paramExtensionObjectEvent.getEventType()) {
      case reset:
        onReset();
        break;
      case serverNeedDisconnect:
        // A reset keeps the interactor for reuse instead of disposing it. The null check avoids
        // creating an interactor only to reset it. Other event types are ignored.
        if (cognosInteractor != null) cognosInteractor.reset();
        break;
    }
  }

  /**
   * Called for reset events; the default does nothing.
   */
  protected void onReset() {

  }

  /**
   * Requires at least one entry and no empty strings, so a null or empty list returns false. For
   * example, ["a", ""] returns false. A null element throws at equals.
   */
  public static boolean quickCheckFields(List<String> fields) {
    if (null==fields||fields.size() < 1)
      return false;
    for (String filed : fields) {
      if (filed.equals(""))
        return false;
    }
    return true;
  }

  /**
   * Unlike quickCheckFields, an empty list passes; only a null list or an empty string fails.
   */
  public static boolean quickCheckFilters(List<String> filters) {
    if (filters == null)
      return false;
    for (String filter : filters) {
      if (filter.equals(""))
        return false;
    }
    return true;
  }
  
  public static boolean isIdenticalFields( List<String> fields1, List<String> fields2 )
  {
    // The comparison is order-sensitive and does not handle null lists: ["a","b"] against
    // ["b","a"] returns false.
    if ( fields1.size() != fields2.size() )
      return false;
    for( int i=0,n=fields1.size(); i<n; i++ )
    {
      if ( !fields1.get(i).equals(fields2.get(i)) )
        return false;
    }
    return true;
  }
  
  public static boolean isIdenticalFilters( List<String> filters1, List<String> filters2 )
  {
    // Two null lists count as identical, and exactly one null list does not; after that the
    // comparison runs element by element in order.
    if ( filters1==null && filters2==null )
      return true;
    if ( filters1==null || filters2==null )
      return false;
    
    if ( filters1.size() != filters2.size() )
      return false;
    for( int i=0,n=filters1.size(); i<n; i++ )
    {
      if ( !filters1.get(i).equals(filters2.get(i)) )
        return false;
    }
    return true;
  }

  // implement CognosAPI
  public String getDataSources(Object credential) {
    // Each API method converts the slot value with covertSlotToCF before passing it to the shared
    // interactor.
    return getCognosInteractor().getDataSources(CredentialHelper.covertSlotToCF(credential));
  }

  public String getErrorMessage() {
    return getCognosInteractor().getErrorMessage();
  }

  public String getFieldsAndFilters(Object credential, String packagePath) {
    return getCognosInteractor().getFieldsAndFilters(CredentialHelper.covertSlotToCF(credential),
        packagePath);
  }

  public String getFoldersAndPackages(Object credential) {
    return getCognosInteractor().getFoldersAndPackages(CredentialHelper.covertSlotToCF(credential));
  }

  public String getListReports(Object credential) {
    return getCognosInteractor().getListReports(CredentialHelper.covertSlotToCF(credential));
  }

  public String getPackages(Object credential) {
    return getCognosInteractor().getPackages(CredentialHelper.covertSlotToCF(credential));
  }

  public String getPackageParameters(Object credential, String packagePath,
      List<String> filedsSelected, List<String> filterSelected) {
    return getCognosInteractor().getPackageParameters(CredentialHelper.covertSlotToCF(credential),
        packagePath, filedsSelected, filterSelected);
  }

  public String getReportParameters(Object credential, String reportDirectory, String reportName) {
    return getCognosInteractor().getReportParameters(CredentialHelper.covertSlotToCF(credential),
        reportDirectory, reportName);
  }

  public Boolean tryConnect(Object credential) {
    return getCognosInteractor().tryConnect(CredentialHelper.covertSlotToCF(credential));
  }


  // implement Cognos Interactor
  @Override
  @Deprecated
  public boolean connect(String serverURL, boolean anonymous, String namespace, String username,
      String password) {
    // Import peers store the credential under the literal key "cognosImporter.connection" and
    // export peers under their constant; any other subclass stores nothing and returns false.
    if (this instanceof CognosImportFeaturePeer) {

      Structure credential = CredentialHelper.createBackendCredential(serverURL, anonymous, namespace,
          username, password);
      getFeature().setProperty("cognosImporter.connection", credential);
      // The property is written before the connection is tried, so it stays set even when
      // tryConnect fails.
      return getCognosInteractor().tryConnect(credential);

    } else if (this instanceof CognosExporterFeaturePeer) {
      Structure credential = CredentialHelper.createBackendCredential(serverURL, anonymous, namespace,
          username, password);
      getFeature().setProperty(CognosExporterFeaturePeer.CONNECTION_RPOPERTYNAME, credential);
      return getCognosInteractor().tryConnect(credential);
    }
    return false;
  }

  @Override
  @Deprecated
  public String getErrorMsg() {
    return getCognosInteractor().getErrorMessage();
  }

  @Override
  @Deprecated
  public Object getRootObject() {
    if (this instanceof CognosImportFeaturePeer) {
      Structure credential =
          (Structure) getFeature().getProperty("cognosImporter.connection");
      // If the XML reply cannot be parsed, the result is null and no root object is built.
      Document doc = Utilities.stringToDom(getCognosInteractor().getFoldersAndPackages(credential));
      if (doc == null) {
        return null;
      }
      return CognosObject.createFromElement(doc.getDocumentElement());
    } else if (this instanceof CognosExporterFeaturePeer) {
      Structure credential =
          (Structure) getFeature().getProperty(CognosExporterFeaturePeer.CONNECTION_RPOPERTYNAME);
      Document doc = Utilities.stringToDom(getCognosInteractor().getFoldersAndPackages(credential));
      if (doc == null) {
        return null;
      }
      return CognosObject.createFromElement(doc.getDocumentElement());
    }
    return null;
  }

  @Override
  @Deprecated
  public List<Object> getChildObjects(Object parent) throws Exception {
    // Anything that is not a CognosObject, including null, is rejected with a plain Exception.
    if (parent == null || !(parent instanceof CognosObject)) {
      throw new Exception("Invalid Parameter Type");
    }

    return ((CognosObject) parent).getChildren();
  }

  @Override
  @Deprecated
  public Object getRootMetadata(Object selectedPackage) throws Exception {
    if (this instanceof CognosImportFeaturePeer) {
      if (selectedPackage == null || !(selectedPackage instanceof CognosObject)) {
        throw new Exception("Invalid Parameter Type");
      }

      Structure credential =
          (Structure) getFeature().getProperty("cognosImporter.connection");
      String pckPath = ((CognosObject) selectedPackage).getPath();
      // The selected package path is recorded on the node before the fetch, so it is kept even
      // when the reply does not parse.
      getFeature().setProperty("cognosImporter.packagePath", pckPath);
      String xml = getCognosInteractor().getFieldsAndFilters(credential, pckPath);
      Document doc = Utilities.stringToDom(xml);
      if (doc == null) {
        return null;
      }
      return MetaData.createFromElement(doc.getDocumentElement());
    } else
      return null;
  }

  @Override
  @Deprecated
  public List<Object> getChildMetadata(Object parent) throws Exception {
    // Only import peers browse metadata; every other peer gets null.
    if (this instanceof CognosImportFeaturePeer) {
      if (parent == null || !(parent instanceof MetaData)) {
        throw new Exception("Invalid Parameter Type");
      }
      return ((MetaData) parent).getChildren();
    } else
      return null;
  }

  @Override
  @Deprecated
  public List<Object> getCognosDataSources() {
    // Only export peers list data sources; they are taken as the direct children of the parsed
    // root element.
    if (this instanceof CognosExporterFeaturePeer) {
      Structure credential =
          (Structure) getFeature().getProperty(CognosExporterFeaturePeer.CONNECTION_RPOPERTYNAME);
      Document doc = Utilities.stringToDom(getCognosInteractor().getDataSources(credential));
      if (doc == null) {
        return null;
      }
      CognosObject root = CognosObject.createFromElement(doc.getDocumentElement());
      return root.getChildren();
    } else
      return null;

  }

}
