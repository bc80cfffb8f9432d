/*
 * Caches, for one credential, the XML trees and lists fetched from the server through the
 * interactor: packages, reports, list reports, data sources, and folders with packages. It also
 * keeps small caches of package content and report parameter specifications. Each getter asks the
 * server at most once, tracked by a "requested" flag, parses a non-empty reply into a DOM (storing
 * null for an empty one), then has the shared helper save the session under its credential.
 * findPath walks these trees by name to answer item and membership queries. saveInstatnceToString
 * and createInstanceFromString turn the whole state into one XML string and back, so a session can
 * be restored without asking the server again.
 */
package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.DataSourcesHelper;
import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Products: Modeler Common\r\n" + 
		"\r\n" + 
		"© Copyright Example Corp. 1994, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" + 
		"\r\n"+
		"")
class Session
{
	/**
	 * The helper is looked up through the owning SessionCache on every call rather than kept in a
	 * field of this session.
	 */
	public CognosRequestHelper getHelper()
	{
		return sessionCache.getHelper(); 
	}
	
	public CognosInteractor getCognosInteractor()
	{
		// Every server call in this class goes through this interactor, reached through the
		// cache's helper.
		return getHelper().getCognosInteractor();
	}
	
    /**
     * Owning cache; supplies the helper that each getter uses to save the session after a fetch.
     */
    private SessionCache sessionCache;
    /**
     * Sent with every server request and used as the key when the helper saves this session.
     */
    private Structure credential;
    
    /**
     * Sets the credential for the session.
     */
    public void setCredential(Structure credential)
    {
    	// Only the field is replaced; trees and lists already cached stay as they were fetched
    	// with the previous credential.
    	this.credential = credential;
    }

    /**
     * Limits checked before a new entry is put into the package content and report parameter maps.
     */
    private final static int reportParamtersCacheMax = 1;   // Cache size for report parameter specification to remember.
    private final static int packageContentCacheMax = 1;    // Cache size for package content to remember.
    
    /**
     * Tag and attribute names of the XML written by saveInstatnceToString and read by
     * createInstanceFromString; renaming any of them stops older saved strings from restoring that
     * part.
     */
    private final static String SESSION_ROOT    = "root";
    private final static String CREDENTIAL_NODE = "credential";
    
    private final static String PACKAGES_NODE = "packages";

    private final static String PACKAGE_CONTENT_PATH_ATTRIBUTE = "packageContentPath";
    private final static String PACKAGE_CONTENT = "packageContent";
    
    
    private final static String REPORTS_NODE            = "reports";
    private final static String REPORT_CONTAINNERS_NODE = "reportContainners";
    private final static String SUPPORTED_REPORTS_NODE  = "supportedReports";
    private final static String UNSUPPORTED_REPORTS_NODE  = "unsupportedReports";
    private final static String REPORT_NODE             = "report";
    
    private final static String REPORT_PATH_ATTRIBUTE = "reportPath";
    
    private final static String LIST_REPORTS_NODE            = "listReports";
    private final static String LIST_REPORT_CONTAINNERS_NODE = "listReportContainners";
    
    private final static String LIST_REPORT_PATH_ATTRIBUTE = "listReportPath";
    private final static String LIST_REPORT_PARAMETERS_NODE = "listReportParamters";

    private final static String DATA_SOURCES_NODE = "dataSources";
    private final static String DATA_SOURCE_NODE = "dataSource";
    private final static String DATA_SOURCE_NAME_ATTRIBUTE = "name";
    
    private final static String FOLDER_PACKAGE_NODE = "folderAndPackage";

    /**
     * Written on each saved tree so a restored session keeps its fetched flag; a null tree is not
     * written, so its flag is false again after restoring and it is fetched anew.
     */
    private final static String REQUESTED_ATTRIBUTE = "requested";

	/**
	 * Each flag records that the server was already asked, even when the reply was empty and the
	 * DOM stayed null; getters test the flag, not the DOM, so an empty reply is not asked for
	 * again.
	 */
	private boolean             packagesDomRequested = false;
    private Document packagesDom;
    /**
     * Keyed by the simple form of the package path; a value can be null when restored from an
     * empty saved entry.
     */
    private Map<String, PackageContent> packageContents = new HashMap<String, PackageContent>();
    
    private boolean             reportsDomRequested = false;
    private Document                reportsDom;
    
    /**
     * The containers tree is a second parse of the reports reply with report elements stripped;
     * getReports and getReportContainers always fill both together.
     */
    private boolean             reportContainnersDomRequested = false;
    private Document                reportContainnersDom;
    
    /**
     * Full report paths whose isListReport reply was "true" or "false"; a path found in neither
     * list is asked of the server again.
     */
    private List<String>            supportedReports = new ArrayList<String>();
    private List<String>            unsupportedReports = new ArrayList<String>();
  
    private boolean             listReportsDomRequested = false;
    private Document                listReportsDom;
    
    private boolean             listReportContainnersDomRequested = false;
    private Document                listReportContainnersDom;
    
    /**
     * In normal use this holds at most one entry, because getListReportParamter clears a non-empty
     * map before each insert.
     */
    private Map<String, ParamterSpecifiaction> reportParamters = new HashMap<String, ParamterSpecifiaction>();  // Key: Report path in simple format, Data: ParamterSpecifiaction instance For the report.
    
    private boolean             dataSourcesRequested = false;
    /**
     * Stays null when the server reply is empty, even after dataSourcesRequested is set.
     */
    private List<String>			dataSources;
    
    private boolean             folderAndPackageRequested = false;
    private Document                folderAndPackageDom;
    
    
   
    
    /**
     * Private: sessions come from create, which first tests the connection, or from
     * createInstanceFromString, which does not.
     */
    private Session(SessionCache sessionCache, Structure credential)
    {
    	this.sessionCache = sessionCache;
    	this.credential = credential;
    }
    
    public static Session create(SessionCache sessionCache, Structure credential)
    {
    	if (sessionCache == null)
    		return null;
    	// The credential is tried against the server through the cache's interactor; a failed
    	// attempt gives null, so callers must check the result.
    	if(sessionCache.getCognosInteractor().tryConnect(credential))
    		return new Session(sessionCache, credential);
    	else
    		return null;
    }
    
    /**
     * Gets the credential for the session.
     * Please do not modify the content!! Call setCredential instead.
     */
    public Structure getCredential()
    {
    	// Returns the same object this session sends to the server and saves under, not a copy.
    	return credential;
    }
    
    public Element getPackages()
    {
    	// First call only: fetch, parse and save; later calls return the stored result, including
    	// a stored null.
    	if(packagesDomRequested == false)
        {
        	String xmlString = getCognosInteractor().getPackages(credential);
        	if(xmlString.equals("") == false)
        		packagesDom = Utilities.stringToDom(xmlString);
        	else
        		packagesDom = null;
        	packagesDomRequested = true;
        	// Saving right after the fetch keeps the persisted copy of this session in step with
        	// the new tree.
        	getHelper().save(credential);
        }
 
    	if (packagesDom == null)
    		return null;
    	else
    		return packagesDom.getDocumentElement();
    }
    
    public PackageContent getPackageContent(String[] path)
    {
    	PackageContent packageContent;
    	// The path array is joined into one path string and converted to simple form, which is the
    	// map key and the form written when saving.
    	String simplePath = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(path));
    	if(packageContents.containsKey(simplePath))
    	{
    		packageContent = packageContents.get(simplePath);
    	}
    	else
    	{
    		// Created only on a miss; whatever create returns, null included, is cached, and
    		// containsKey then keeps it from being created again.
    		packageContent = PackageContent.create(this, path);
    		// With the limit of 1 the map is cleared only when it already holds two entries: from
    		// one entry a miss grows it to two, the next miss clears it and leaves one.
    		if(packageContents.size() > packageContentCacheMax)
        		packageContents.clear();
        	packageContents.put(simplePath, packageContent);
        	getHelper().save(credential);
    	}
    	return packageContent;
    }
    
    public Element getReports()
    {
    	if (reportsDomRequested == false){
    		// Shares one server reply with getReportContainers; whichever is called first fills
    		// both trees and sets both flags.
    		String xml = getCognosInteractor().getReports(credential);
    		if(xml.equals("") == false)
    		{
    			reportsDom = Utilities.stringToDom(xml);
    			// Parsed a second time so the containers tree is its own DOM; stripping reports
    			// from it leaves reportsDom untouched.
    			reportContainnersDom = Utilities.stringToDom(xml);
                // Removes report elements from the copy, keeping only package and folder
                // structure.
                removeReport(reportContainnersDom);
			}
    		else
    		{
    			reportsDom = null;
    			reportContainnersDom = null;
    		}
            reportsDomRequested = true;
            reportContainnersDomRequested = true;
            getHelper().save(credential);
    	}
    	if(reportsDom == null)
    		return null;
		return reportsDom.getDocumentElement();
    }
    
    public Element getReportContainers()
    {
    	// Same fetch as getReports, so calling either one first makes the other a cache hit.
    	if (reportContainnersDomRequested == false)
    	{
    		String xml = getCognosInteractor().getReports(credential);
    		if(!xml.equals(""))
    		{
    			reportsDom = Utilities.stringToDom(xml);
    			reportContainnersDom = Utilities.stringToDom(xml);
                removeReport(reportContainnersDom);
			}
    		else
    		{
    			reportsDom = null;
    			reportContainnersDom = null;
    		}
            reportsDomRequested = true;
            reportContainnersDomRequested = true;
            getHelper().save(credential);
    	}
    	if(this.reportContainnersDom == null)
    		return null;
    	else
    		return reportContainnersDom.getDocumentElement();
    }

    public Element getListReports()
    {
    	if(listReportsDomRequested == false)
        {
        	// Same pattern as getReports for list reports: one reply fills both the full tree and
        	// the stripped containers tree.
        	String xml = getCognosInteractor().getListReports(credential);
        	if(xml.equals("") == false)
        	{
        		this.listReportsDom = Utilities.stringToDom(xml);
                this.listReportContainnersDom = Utilities.stringToDom(xml);
                removeListReport(listReportContainnersDom);
        	}
        	else
        	{
        		this.listReportsDom = null;
                this.listReportContainnersDom = null;
        	}

            listReportsDomRequested = true;
            listReportContainnersDomRequested = true;
            getHelper().save(credential);
        }
        
            
    	if(listReportsDom == null)
    		return null;
    	else
    		return listReportsDom.getDocumentElement();
    }
    
    public boolean isListReport(String[] parentPath, String[] reportPath)
    {
    	// The server receives the parent and report paths separately in simple form, while the
    	// cache key below is the combined path string without that conversion.
    	String parentPathString = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(parentPath));
    	String reportPathString = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(reportPath));
    	String simpleFullReportPathString = Utilities.pathToPathString(Utilities.combinePath(parentPath, reportPath));
    	// A path already answered either way skips the server call.
    	if(supportedReports.contains(simpleFullReportPathString) || unsupportedReports.contains(simpleFullReportPathString))
    	{}
    	else
    	{
    		String result = getCognosInteractor().isListReport(this.getCredential(), parentPathString, reportPathString);
    		// Any reply other than exactly "true" or "false", null included, is recorded in
    		// neither list, so the next call asks again and this call returns false.
    		if("true".equals(result))
    			supportedReports.add(simpleFullReportPathString);
    		else if("false".equals(result))
    			unsupportedReports.add(simpleFullReportPathString);
    	}
    	if (supportedReports.contains(simpleFullReportPathString))
    		return true;
    	else
    		return false;
    }
    
    public List<String> getDataSources()
    {
    	// An empty reply leaves dataSources null while the flag is set, so this and later calls
    	// return null without asking the server.
    	if(dataSourcesRequested == false) {
        	String xml = getCognosInteractor().getDataSources(credential);
        	if(xml.equals("") == false)
        		dataSources = DataSourcesHelper.getDataSourceList(Utilities.stringToDom(xml));
			
			dataSourcesRequested = true;
            this.getHelper().save(credential);
        }
        
    	return dataSources;
    }
    
    private void removeReport(Document doc)
    {
    	Element element = doc.getDocumentElement();
    	// Starts the stripping at the root element of the parsed reply.
    	removeReport(element);
    }
    
    /**
     * Removes report elements among the children of element; package and folder children are
     * handed to removeListReport, which applies the same rule to their subtrees.
     */
    private void removeReport(Element element)
    {
    	NodeList children = element.getChildNodes();
    	int n = children.getLength();
    	
    	// Matches are collected first and removed after the loop because getChildNodes returns a
    	// live list; removing during the indexed loop would shift later items and skip siblings.
    	List<Element> elements = new ArrayList<Element>();
    	for(int i = 0; i < n; i++)
    	{
    		if (!(children.item(i) instanceof Element))
    			continue; // text or comment between elements
    		Element child = (Element)children.item(i);
    		String type = child.getTagName();
    		if(type.equals(REPORT_NODE))
    		{
    			elements.add(child);
    		}
    		else if(type.equals("package") || type.equals("folder"))
    		{
    			removeListReport(child);
    		}
    		else
    			assert(false);
    	}
    	// Removal happens only now, once the scan of the live child list is finished.
    	for(Element e: elements)
    	{
    		element.removeChild(e);
    	}
    }

    private void removeListReport(Document doc)
    {
    	Element element = doc.getDocumentElement();
    	removeListReport(element);
    }
    
    /**
     * Same stripping as removeReport: report children are dropped and package or folder children
     * are searched recursively, to any depth.
     */
    private void removeListReport(Element element)
    {
    	NodeList children = element.getChildNodes();
    	int n = children.getLength();
    	
    	List<Element> elements = new ArrayList<Element>();
    	for(int i = 0; i < n; i++)
    	{
    		if (!(children.item(i) instanceof Element))
    			continue; // text or comment between elements
    		Element child = (Element)children.item(i);
    		// Elements other than report, package or folder reach the assertion, which fails only
    		// when assertions are enabled; otherwise they are left in place.
    		String type = child.getTagName();
    		if(child.getTagName().equals(REPORT_NODE))
    		{
    			elements.add(child);
    		}
    		else if(type.equals("package") || type.equals("folder"))
    		{
    			removeListReport(child);
    		}
    		else
    			assert(false);
    	}
    	for(Element e: elements)
    	{
    		element.removeChild(e);
    	}
    }

    /**
     * Gets the cached parameter specification of a report, or null if it is not in the cache.
     */
    public ParamterSpecifiaction getCachedListReportParameter(String[] parentSearchPath, String[] reportSearchPath)
    {
    	// Builds the key the same way getListReportParamter does, so both read the same entries;
    	// this method never calls the server.
    	String parentSearchPathString = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(parentSearchPath));
    	String reportSearchPathString = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(reportSearchPath));
    	String simpleFormSearchPathString = Utilities.combinePathString(parentSearchPathString, reportSearchPathString);
    	ParamterSpecifiaction paramterSpecifiaction;
    	// Returns null both when the key is absent and when a null value was restored for it.
    	if(this.reportParamters.containsKey(simpleFormSearchPathString))
    	{
    		paramterSpecifiaction = this.reportParamters.get(simpleFormSearchPathString);
    		return paramterSpecifiaction;
    	}
    	else
    		return null;
    }
    
    /**
     * Gets specification of a report parameters. The result is cached if it is not null, so the same report is faster to query more than once.
     */
    public ParamterSpecifiaction getListReportParamter(String[] parentSearchPath, String[] reportSearchPath)
    {
    	// The key is the simple-form parent path combined with the simple-form report path.
    	String parentSearchPathString = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(parentSearchPath));
    	String reportSearchPathString = CognosObject.searchPathToSimplePath(Utilities.pathToPathString(reportSearchPath));
    	String simpleFormSearchPathString = Utilities.combinePathString(parentSearchPathString, reportSearchPathString);
    	ParamterSpecifiaction paramterSpecifiaction;
    	if(this.reportParamters.containsKey(simpleFormSearchPathString))
    	{}
    	else
    	{
    		// Created only when the key is absent; a key restored with a null value is not created
    		// again, and this method then returns null.
    		paramterSpecifiaction = ParamterSpecifiaction.createReportParameterSpecification(this, parentSearchPath, reportSearchPath);
    		// A null result is not cached, so the next call for the same report tries again.
    		if (paramterSpecifiaction != null)
    		{
	    		// With the limit of 1: an empty map gives 0 + 1 > 1, false, so the entry is just
	    		// added; with one entry 1 + 1 > 1 clears it first, so only the latest report's
	    		// specification is kept.
	    		if(this.reportParamters.size() + 1 > reportParamtersCacheMax)
		    		this.reportParamters.clear();
		    	this.reportParamters.put(simpleFormSearchPathString, paramterSpecifiaction);
		    	this.getHelper().save(credential);
    		}
    	}
		// Reads back from the map, covering both a cache hit and a fresh insert; null when
		// creation failed.
		return this.reportParamters.get(simpleFormSearchPathString);
    }
    
    public Element getListReportContainners()
    {
    	// Same fetch as getListReports; whichever is called first fills both list report trees.
    	if(listReportContainnersDomRequested == false)
        {
        	String xml = getCognosInteractor().getListReports(credential);
        	if(xml.equals("") == false)
        	{
        		this.listReportsDom = Utilities.stringToDom(xml);
                this.listReportContainnersDom = Utilities.stringToDom(xml);
                removeListReport(listReportContainnersDom);
        	}
        	else
        	{
        		this.listReportsDom = null;
                this.listReportContainnersDom = null;
        	}

            listReportsDomRequested = true;
            listReportContainnersDomRequested = true;
            getHelper().save(credential);
        }

    	if(listReportContainnersDom == null)
    		return null;
    	else
    		return listReportContainnersDom.getDocumentElement();
    }
    
    public boolean check(Structure credential)
    {
    	// Credentials count as matching when they are identical down to the CONNECTIONPROFILE
    	// depth of CredentialHelper, not necessarily in every field.
    	return CredentialHelper.isIdenticalCredentials(this.credential, credential, CredentialHelper.IdenticalDepth.CONNECTIONPROFILE);
    }
    
    // Find the directory element with a specified path from list report tree
    public Element getListReportItem(String[] searchPath)
    {
    	// Fetches the list report tree on first use.
    	Element rootElement = this.getListReports();
    	if(rootElement == null)
    		return null;
    	
    	// An empty path gives null, since findPath needs at least the root name.
    	if(searchPath.length < 1)
    		return null;
    	
    	// path[0] has to match the root element itself; each later entry matches one level further
    	// down.
    	return findPath(rootElement, searchPath);
    }
        
// Find the directory element with a specified path from report tree
    public Element getReportItem(String[] searchPath)
    {
    	// Same lookup as getListReportItem, over the full reports tree.
    	Element rootElement = this.getReports();
    	if(rootElement == null)
    		return null;
    	
    	if(searchPath.length < 1)
    		return null;
    	
    	return findPath(rootElement, searchPath);
    }

    public Element getFolderAndPackage()
    {
    	if(folderAndPackageRequested == false)
        {
        	// Fetched once; an empty reply stores null and the flag still stops any refetch.
        	String xml = getCognosInteractor().getFoldersAndPackages(credential);
        	if(xml.equals("") == false)
        		folderAndPackageDom = Utilities.stringToDom(xml);
        	else
        		folderAndPackageDom = null;
        	
        	
        	folderAndPackageRequested = true;
            getHelper().save(credential);
        }
        
    	if(folderAndPackageDom == null)
    		return null;
    	else
    		return folderAndPackageDom.getDocumentElement();
    }
    
    public boolean isValidFolderAndPackage(String[] searchPath2) {
		// True only when the path names a chain of nested elements starting at the root of the
		// folders and packages tree.
		Element rootElement = getFolderAndPackage();
		if(rootElement == null)
    		return false;
    	if(searchPath2.length < 1)
    		return false;
    	
    	Element element = findPath(rootElement, searchPath2);
    	return (element != null) ? true: false;
    	
	}
    
    public boolean isListReportContainer(String[] searchPath)
    {
    	// Searches the stripped tree, so a path ending at a report gives false here while isReport
    	// gives true for it.
    	Element rootElement = this.getListReportContainners();
    	if(rootElement == null)
    		return false;
    	
    	if(searchPath.length < 1)
    		return false;
    	
    	Element element = findPath(rootElement, searchPath);
    	return (element != null) ? true: false;
    }
    
    public boolean isReportContainer(String[] searchPath)
    {
    	// Uses the report tree with report elements removed, so only package and folder paths can
    	// match.
    	Element rootElement = this.getReportContainers();
    	if(rootElement == null)
    		return false;
    	
    	if(searchPath.length < 1)
    		return false;
    	
    	Element element = findPath(rootElement, searchPath);
    	return (element != null) ? true: false;
    }
    
    public boolean isReport(String[] searchPath)
    {
    	// Searches the full reports tree, so paths to packages and folders also return true, not
    	// only reports.
    	Element rootElement = this.getReports();
    	if(rootElement == null)
    		return false;
    	if(searchPath.length < 1)
    		return false;
    	
    	Element element = findPath(rootElement, searchPath);
    	return (element != null) ? true: false;
    }
    
    private Element findPath(Element element, String[] path)
    {
    	return findPath(element, path, 0);
    }
    
    /**
     * Depth-first search in document order; the first element whose chain of names matches the
     * whole path wins.
     */
    private Element findPath(Element element, String[] path, int index)
    {
    	// An element's name is its name attribute, or its tag name when that attribute is empty or
    	// absent.
    	String name = element.getAttribute("name");
	    if(name.equals(""))
	    	name = element.getTagName();
    	// Example: for path {"A","B"} an element named A matches at index 0, then a child named B
    	// matches at index 1, the last index, and is returned.
    	if((index < path.length) && (path[index].equals(name)))
    	{
	    	if(index == path.length -1) // The end of path and have the same name
	    	{
	    		return element;
	    	}
	    	else
	    	{   		
	    		NodeList children = element.getChildNodes();
	    		int n = children.getLength();
	    		
	    		for(int j = 0; j < n; j++)
	    		{
	    			// Whitespace and comment nodes between elements are skipped; only elements
	    			// take part in matching.
	    			if (!(children.item(j) instanceof Element))
	    				continue; // text or comment between elements
	    			Element child = (Element)children.item(j);
	    			Element e = findPath(child, path, index+1);
	    			if(e != null)
	    				return e;
	    		}
	    	}
    	}
    	return null;
    }
    
    public static Session createInstanceFromString(SessionCache sessionCache, String dataString)
    {
    	// Restores without testing the connection; a null cache or an empty string gives null.
    	if (sessionCache == null)
    		return null;
    	if (dataString.equals(""))
    		return null;
    	
    	Document doc = Utilities.stringToDom(dataString);
    	Element rootElement = doc.getDocumentElement();
    	// getElementsByTagName searches all descendants; the saved trees are stored as escaped
    	// text, so their inner tags are not found by these searches.
    	NodeList children = rootElement.getElementsByTagName(CREDENTIAL_NODE);
    	Element credentialElement = ((Element)children.item(0));
    	// The credential text is parsed back with the CredentialHelper format that
    	// saveInstatnceToString writes.
    	Structure credential = CredentialHelper.parseCredential(credentialElement.getTextContent());
    	
    	
    	
    	Session session = new Session(sessionCache, credential);
    	
    	children = rootElement.getElementsByTagName(PACKAGES_NODE);
    	if(children.getLength() > 0)
    	{
    		Element packageElement = (Element)children.item(0);
        	session.packagesDom = Utilities.stringToDom(packageElement.getTextContent());
        	// The fetched flag comes back from the requested attribute, so a restored tree is not
        	// fetched again.
        	session.packagesDomRequested = Utilities.stringToBoolean(packageElement.getAttribute(REQUESTED_ATTRIBUTE));
    	}
    	
    	// Parses package content
    	children = rootElement.getElementsByTagName(PACKAGE_CONTENT);
    	// The map is emptied before the saved entries are loaded.
    	session.packageContents.clear();
    	for(int i = 0; i < children.getLength(); i++)
    	{
    		Element packageContentElement = (Element)children.item(i);
    		String pathString = packageContentElement.getAttribute(PACKAGE_CONTENT_PATH_ATTRIBUTE);
    		// Saved keys are in simple form; they are converted back to a search path and split
    		// into the array PackageContent expects.
    		String[] path = Utilities.pathStringToPath(CognosObject.simplePathToSearchPath(pathString));
    		String packageContentString = packageContentElement.getTextContent();
    		PackageContent packageContent;
    		// Empty text restores a null entry, matching how a null value is written when saving.
    		if(packageContentString.equals("") == true)
    			session.packageContents.put(pathString, null);
    		else
    		{
    			packageContent = PackageContent.createInstanceFromString(session, path, packageContentString);
    			// An entry that fails to parse is reported on standard error and left out, so
    			// getPackageContent creates it again later.
    			if(packageContent == null)
    				System.err.println("Invalid cache");
    			else
    				session.packageContents.put(pathString, packageContent);
    		}
    	}
    	
    	children = rootElement.getElementsByTagName(REPORTS_NODE);
    	if(children.getLength() > 0)
    	{
    		Element reportsElement = (Element)children.item(0);
        	session.reportsDom = Utilities.stringToDom(reportsElement.getTextContent());
        	session.reportsDomRequested = Utilities.stringToBoolean(reportsElement.getAttribute(REQUESTED_ATTRIBUTE));
    	}
    	
    	children = rootElement.getElementsByTagName(REPORT_CONTAINNERS_NODE);
    	if(children.getLength() > 0)
    	{
    		Element element = (Element)children.item(0);
    		session.reportContainnersDom = Utilities.stringToDom(element.getTextContent());
    		session.reportContainnersDomRequested = Utilities.stringToBoolean(element.getAttribute(REQUESTED_ATTRIBUTE));
    	}
    	
    	
    	// Each child of the supported reports element holds one path in its report path attribute;
    	// the lists are rebuilt fresh rather than added to.
    	children = rootElement.getElementsByTagName(SUPPORTED_REPORTS_NODE);
		if(children.getLength() > 0)
		{
			Element supportedReportsNode = (Element)children.item(0);
			session.supportedReports = new ArrayList<String>();
			children = supportedReportsNode.getChildNodes();
			int n = children.getLength();
			for(int j = 0; j< n; j++)
			{
				supportedReportsNode = (Element)children.item(j);
				String path = supportedReportsNode.getAttribute(REPORT_PATH_ATTRIBUTE);
				session.supportedReports.add(path);
			}
		} 
		
		children = rootElement.getElementsByTagName(UNSUPPORTED_REPORTS_NODE);
		if(children.getLength() > 0)
		{
			Element unsupportedReportsNode = (Element)children.item(0);
			session.unsupportedReports = new ArrayList<String>();
			children = unsupportedReportsNode.getChildNodes();
			int n = children.getLength();
			for(int j = 0; j< n; j++)
			{
				unsupportedReportsNode = (Element)children.item(j);
				String path = unsupportedReportsNode.getAttribute(REPORT_PATH_ATTRIBUTE);
				session.unsupportedReports.add(path);
			}
		} 
		
		// List report trees are restored the same way as the report trees above.
		children = rootElement.getElementsByTagName(LIST_REPORTS_NODE);
    	if(children.getLength() > 0)
    	{
    		Element listReportElement = (Element)children.item(0);
    		session.listReportsDom = Utilities.stringToDom(listReportElement.getTextContent());
    		session.listReportsDomRequested = Utilities.stringToBoolean(listReportElement.getAttribute(REQUESTED_ATTRIBUTE));
    	}
    	
    	children = rootElement.getElementsByTagName(LIST_REPORT_CONTAINNERS_NODE);
    	if(children.getLength() > 0)
    	{
    		Element element = (Element)children.item(0);
    		session.listReportContainnersDom = Utilities.stringToDom(element.getTextContent());
    		session.listReportContainnersDomRequested = Utilities.stringToBoolean(element.getAttribute(REQUESTED_ATTRIBUTE));
    	}
    	
    	// A data sources element restores a list, possibly empty, and its flag; when the element
    	// is missing dataSources stays null.
    	children = rootElement.getElementsByTagName(DATA_SOURCES_NODE);
    	if(children.getLength() > 0)
    	{
    		Element firstChild = (Element)children.item(0);
    		session.dataSources = new ArrayList<String>();
    		session.dataSourcesRequested = Utilities.stringToBoolean(firstChild.getAttribute(REQUESTED_ATTRIBUTE));
    			
    		children = firstChild.getChildNodes();
    		int n = children.getLength();
    		for(int i = 0; i<n; i++)
    		{
    			Element child = (Element)children.item(i);
    			String name = child.getAttribute(DATA_SOURCE_NAME_ATTRIBUTE);
    			session.dataSources.add(name);
    		}
    	}
    	
    	// Saved parameter entries are loaded as stored, without applying reportParamtersCacheMax.
    	children = rootElement.getElementsByTagName(LIST_REPORT_PARAMETERS_NODE);
    	session.reportParamters.clear();
    	for(int i = 0; i < children.getLength(); i++)
    	{
    		Element listReportParamtersElement = (Element)children.item(i);
    		String pathString = listReportParamtersElement.getAttribute(LIST_REPORT_PATH_ATTRIBUTE);
    		String paramterString = listReportParamtersElement.getTextContent();
    		ParamterSpecifiaction paramterSpecifiaction;
    		// Empty text restores a null entry, which getListReportParamter then returns without
    		// asking again.
    		if(paramterString.equals("") == true)
    			session.reportParamters.put(pathString, null);
    		else
    		{
    			paramterSpecifiaction = ParamterSpecifiaction.createInstanceFromString(session, paramterString);
    			if(paramterSpecifiaction == null)
    				System.err.println("Invalid cache");
    			else
    				session.reportParamters.put(pathString, paramterSpecifiaction);
    		}
    	}
    	
    	// The folders and packages tree is restored last, with its flag.
    	children = rootElement.getElementsByTagName(FOLDER_PACKAGE_NODE);
    	if(children.getLength() > 0)
    	{
    		Element folderAndPackageElement = (Element)children.item(0);
    		session.folderAndPackageDom = Utilities.stringToDom(folderAndPackageElement.getTextContent());
    		session.folderAndPackageRequested = Utilities.stringToBoolean(folderAndPackageElement.getAttribute(REQUESTED_ATTRIBUTE));
    	}
    	
    	return session;
    }
    
    /**
     * Builds a fresh DOM and serializes each cached tree to a string stored as text content, so
     * the trees are escaped and parsed back with stringToDom. Any exception prints a stack trace
     * and yields null.
     */
    public String saveInstatnceToString()
    {
    	try
    	{
	    	DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
	        f.setNamespaceAware(true);
	    
	        f.setIgnoringElementContentWhitespace(true);
	        f.setIgnoringComments(true);
	        DocumentBuilder bld = f.newDocumentBuilder();
	        Document doc = bld.newDocument();
	        
	    	Element root = doc.createElement(SESSION_ROOT);
	        
	    	Element credentialNode = doc.createElement(CREDENTIAL_NODE);
	    	// Written with CredentialHelper.toString and read back with
	    	// CredentialHelper.parseCredential.
	    	credentialNode.setTextContent(CredentialHelper.toString(credential));
	        root.appendChild(credentialNode);
	        
	        
	        // Null trees are left out; after restoring, such a tree is null with its flag false,
	        // so it will be fetched.
	        if(packagesDom != null)
	        {
		        Element packageSetNode = doc.createElement(PACKAGES_NODE);
		        packageSetNode.setTextContent(Utilities.docToString(packagesDom));
		        packageSetNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.packagesDomRequested));
		        root.appendChild(packageSetNode);
	        }
	        
	        //Save package content
	        for(String pathString: this.packageContents.keySet())
	        {
	        	Element packageContentNode = doc.createElement(PACKAGE_CONTENT);
	        	packageContentNode.setAttribute(PACKAGE_CONTENT_PATH_ATTRIBUTE, pathString);
	        	PackageContent packageContent = this.packageContents.get(pathString);
	        	// A null entry is written as empty text, which createInstanceFromString turns back
	        	// into a null entry.
	        	if(packageContent == null)
	        	{
	        		packageContentNode.setTextContent("");
	        	}
	        	else
	        	{
	        		packageContentNode.setTextContent(packageContent.saveInstanceToString());
	        	}
	        	root.appendChild(packageContentNode);
	        }
	    	
	        if(this.reportContainnersDom != null)
	        {
		        Element reportContainnersNode = doc.createElement(REPORT_CONTAINNERS_NODE);
		        reportContainnersNode.setTextContent(Utilities.docToString(reportContainnersDom));
		        reportContainnersNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.reportContainnersDomRequested));
		        root.appendChild(reportContainnersNode);
	        }
	        
	        if(this.reportsDom != null)
	        {
		        Element listReportSetNode = doc.createElement(REPORTS_NODE);
		        listReportSetNode.setTextContent(Utilities.docToString(reportsDom));
		        listReportSetNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.reportsDomRequested));
		        root.appendChild(listReportSetNode);
	        }

	        
	        // Both lists are created at construction and only ever replaced by new lists, so these
	        // elements are written each time, even when empty.
	        if(this.supportedReports != null)
	        {
		        Element supportedReportsNode = doc.createElement(SUPPORTED_REPORTS_NODE);
		        for(String s: this.supportedReports)
		        {
		        	Element reportNode = doc.createElement(REPORT_NODE);
		        	reportNode.setAttribute(REPORT_PATH_ATTRIBUTE, s);
		        	supportedReportsNode.appendChild(reportNode);
		        }
		        root.appendChild(supportedReportsNode);
	        }
	        
	        if(this.unsupportedReports != null)
	        {
		        Element unsupportedReportsNode = doc.createElement(UNSUPPORTED_REPORTS_NODE);
		        for(String s: this.unsupportedReports)
		        {
		        	Element reportNode = doc.createElement(REPORT_NODE);
		        	reportNode.setAttribute(REPORT_PATH_ATTRIBUTE, s);
		        	unsupportedReportsNode.appendChild(reportNode);
		        }
		        root.appendChild(unsupportedReportsNode);
	        }
	        
	        if(this.listReportContainnersDom != null)
	        {
		        Element listReportContainnersNode = doc.createElement(LIST_REPORT_CONTAINNERS_NODE);
		        listReportContainnersNode.setTextContent(Utilities.docToString(listReportContainnersDom));
		        listReportContainnersNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.listReportContainnersDomRequested));
		        root.appendChild(listReportContainnersNode);
	        }
	        
	        if(this.listReportsDom != null)
	        {
		        Element listReportSetNode = doc.createElement(LIST_REPORTS_NODE);
		        listReportSetNode.setTextContent(Utilities.docToString(listReportsDom));
		        listReportSetNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.listReportsDomRequested));
		        root.appendChild(listReportSetNode);
	        }
	        
	        // Save parameters of each report
	        for(String pathString: this.reportParamters.keySet())
	        {

	        	Element listReportParamtersNode = doc.createElement(LIST_REPORT_PARAMETERS_NODE);
	        	// The map key is written as the path attribute so it can be used unchanged as the
	        	// key on restore.
	        	listReportParamtersNode.setAttribute(LIST_REPORT_PATH_ATTRIBUTE, pathString);
	        	ParamterSpecifiaction paramterSpecifiaction = this.reportParamters.get(pathString);
	        	if(paramterSpecifiaction == null)
	        	{
	        		listReportParamtersNode.setTextContent("");
	        	}
	        	else
	        	{
	        		listReportParamtersNode.setTextContent(paramterSpecifiaction.saveInstanceToString());
	        	}
	        	root.appendChild(listReportParamtersNode);
	        }
	    	
	        if(this.listReportContainnersDom != null)
	        {
		        Element listReportContainnersNode = doc.createElement(LIST_REPORT_CONTAINNERS_NODE);
		        listReportContainnersNode.setTextContent(Utilities.docToString(listReportContainnersDom));
		        listReportContainnersNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.listReportContainnersDomRequested));
		        root.appendChild(listReportContainnersNode);
	        }
	        
	        // Null when the list was never fetched or the reply was empty; then no element is
	        // written.
	        if(this.dataSources != null)
	        {
	        	Element listReportSetNode = doc.createElement(DATA_SOURCES_NODE);
	        	listReportSetNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.dataSourcesRequested));
	        	
	        	for (String name: this.dataSources)
	        	{
	        		Element child = doc.createElement(DATA_SOURCE_NODE);
	        		child.setAttribute(DATA_SOURCE_NAME_ATTRIBUTE, name);
	        		listReportSetNode.appendChild(child);
	        	}
	        	root.appendChild(listReportSetNode);
	        }
	        
	        if(this.folderAndPackageDom != null)
	        {
	        	Element folderAndPackageNode = doc.createElement(FOLDER_PACKAGE_NODE);
	        	// Saved like the other trees: the flag as an attribute and the tree as escaped
	        	// text.
	        	folderAndPackageNode.setAttribute(REQUESTED_ATTRIBUTE, Utilities.booleanToString(this.folderAndPackageRequested));
	        	folderAndPackageNode.setTextContent(Utilities.docToString(folderAndPackageDom));
	        	root.appendChild(folderAndPackageNode);
	        }
	    	
	        doc.appendChild(root);
	    	
	        // The whole session becomes one string that createInstanceFromString can read back.
	        String dataString = Utilities.docToString(doc);
	        return dataString;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return null;
    	}
    }
    
}
