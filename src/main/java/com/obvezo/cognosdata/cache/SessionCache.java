package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class SessionCache.
 * Keeps the sessions created for credentials so that a session matching
 * a credential is reused instead of creating a new one.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Exampleco\r\n\r\nExampleco Products: Modeler Common\r\n\r\n\u00a9 Copyright Exampleco 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Exampleco.\r\n\r\n")
class SessionCache {
	
	/** The cognos request helper. */
	CognosRequestHelper cognosRequestHelper;

    /** The Constant CACHE_MAX. */
    private final static int CACHE_MAX = 1;
    
    /** The Constant SESSION_CACHE_ROOT. */
    public final static String SESSION_CACHE_ROOT = "root";
    
    /** The Constant SESSION_NODE. */
    public final static String SESSION_NODE = "session";
    
	/**
	 * Gets the helper.
	 *
	 * @return the helper
	 */
	public CognosRequestHelper getHelper() {
		// The helper passed at creation; it may be null, since neither the constructor nor create
		// checks it.
		return this.cognosRequestHelper;
	}
	
	/**
	 * Gets the cognos interactor.
	 *
	 * @return the cognos interactor
	 */
	public CognosInteractor getCognosInteractor() {
		return this.cognosRequestHelper.getCognosInteractor();
	}
	
    /**
     * Gets the session.
     *
     * @param credential the credential
     * @return the session
     */
    public Session getSession(Structure credential) {
        // Reuses the first cached session whose check accepts the credential, and replaces its
        // stored credential with the one passed in.
        for (Session session : this.sessionsCached) {
        	if (session.check(credential)) {
        		session.setCredential(credential);
        		return session;
        	}
        }
        
        // If creation returns null, nothing is cached or saved and null is returned to the caller.
        Session session = Session.create(this, credential);
        if (session != null) {
        	// the cache is emptied once adding would exceed CACHE_MAX
        	if (this.sessionsCached.size() + 1 > SessionCache.CACHE_MAX)
        		this.sessionsCached.clear();
        	this.sessionsCached.add(session);
        	
        	// Only reached for a newly created session; reusing a cached session does not call
        	// save.
        	this.cognosRequestHelper.save(credential);
        }
        
        return session;
    }

    /**
     * Instantiates a new session cache.
     *
     * @param cognosRequestHelper the cognos request helper
     */
    private SessionCache(CognosRequestHelper cognosRequestHelper) {
    	this.cognosRequestHelper = cognosRequestHelper;
    }
    
    /**
     * Creates a session cache.
     *
     * @param cognosRequestHelper the cognos request helper
     * @return the session cache
     */
    public static SessionCache create(CognosRequestHelper cognosRequestHelper) {
    	return new SessionCache(cognosRequestHelper);
    }
    
    /**
     * Removes all cached sessions.
     */
    public void clear() {
    	this.sessionsCached.clear();
    }
    
    /**
     * Creates the instance from string.
     *
     * @param cognosRequestHelper the cognos request helper
     * @param xmlString the xml string
     * @return the session cache
     */
    public static SessionCache createInstanceFromString(CognosRequestHelper cognosRequestHelper, String xmlString) {
    	SessionCache cache = new SessionCache(cognosRequestHelper);
    	// xmlString must not be null. An empty string, unparsable text or a missing root all yield
    	// an empty cache.
    	if (xmlString.equals("")) {
			return cache;
    	}
		
    	Document document = Utilities.stringToDom(xmlString);
    	if (document == null) {
			return cache;
		}
		
		Element root = document.getDocumentElement();
		if (root == null) {
			return cache;
		}
		
		// This matches session elements at any depth, in document order. CACHE_MAX is not applied
		// here, so every restored session is kept.
		NodeList children = root.getElementsByTagName(SessionCache.SESSION_NODE);
		int n = children.getLength();
		for (int i = 0; i < n; i++) {
			Element element = (Element)children.item(i);
			Session s = Session.createInstanceFromString(cache, element.getTextContent());
			// Sessions that cannot be restored are skipped rather than failing the whole load.
			if (s != null)
				cache.sessionsCached.add(s);
		}
		
		return cache;
    }
    
    /**
     * Save instance to string.
     *
     * @return the string
     */
    public String saveInstanceToString() {
    	// On any failure an empty string is returned, which createInstanceFromString reads back as
    	// an empty cache.
    	try {	    	
	    	DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();  
	    	f.setNamespaceAware(true);
	    	f.setIgnoringElementContentWhitespace(true);
	    	f.setIgnoringComments(true);
	
	    	DocumentBuilder bld = f.newDocumentBuilder();  
	    	Document doc = bld.newDocument();
	    	
	    	Element root = doc.createElement(SessionCache.SESSION_CACHE_ROOT);
	    	
	    	for (Session s : this.sessionsCached) {
	    		Element sessionNode = doc.createElement(SessionCache.SESSION_NODE);
	    		// The session's text is stored as text content, so the serializer escapes it and
	    		// getTextContent returns it unchanged on load.
	    		sessionNode.setTextContent(s.saveInstatnceToString());
	    		root.appendChild(sessionNode);
	    	}
    		
	    	doc.appendChild(root);
	    	
			return Utilities.docToString(doc);
    	}
    	
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return "";
    }
    
    /** The sessions cached. */
    private List<Session> sessionsCached = new ArrayList<Session>();
}
