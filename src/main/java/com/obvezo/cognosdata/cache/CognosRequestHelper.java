/*
 * Fronts a per-credential session cache with synchronized lookups and validity checks over
 * packages, reports, list reports, data sources and folders. Most public methods that take a path
 * string turn it into a search path, split it into segments, and then pass the array to a private
 * overload. That overload fetches the Session for the credential from the SessionCache and
 * delegates to it, or to a PackageContent it returns. Each lookup through the cache yields null,
 * or false for a check, when the credential maps to no session. The cache can be cleared, rebuilt
 * from the feature's "cache" property with load, and written back to that property with save.
 */
package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

import org.w3c.dom.Element;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Common\r\n\r\n© Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class CognosRequestHelper {

	/**
	 * Supplies the interactor, and the feature whose "cache" property holds the serialized cache.
	 */
	private CognosFeaturePeer peer;
	/**
	 * Created in each constructor and replaced wholesale by load. Every method that uses it
	 * afterwards is synchronized on this helper.
	 */
	private SessionCache seesionCached;

	public CognosFeaturePeer getCognosFeaturePeer() {
		return peer;
	}

	public CognosInteractor getCognosInteractor() {
		return getCognosFeaturePeer().getCognosInteractor();
	}

	/**
	 * Sets peer before anything else, because getCognosInteractor reads it to register the
	 * listener. The SessionCache is created last because it receives this half-built helper.
	 */
	private CognosRequestHelper(CognosFeaturePeer peer,
			RequestListener requestListener) {
		this.peer = peer;
		getCognosInteractor().addRequestListener(requestListener);
		seesionCached = SessionCache.create(this);
	}

	/**
	 * Builds the helper without registering any request listener on the interactor.
	 */
	private CognosRequestHelper(CognosFeaturePeer peer) {
		this.peer = peer;
		seesionCached = SessionCache.create(this);
	}

	public static CognosRequestHelper create(CognosFeaturePeer peer) {
		return new CognosRequestHelper(peer);
	}

	/**
	 * The only way to attach a request listener; it is registered once, at construction.
	 */
	public static CognosRequestHelper create(CognosFeaturePeer peer,
			RequestListener listener) {
		return new CognosRequestHelper(peer,
				listener);
	}

	/**
	 * A credential counts as valid exactly when the session cache returns a non-null session for
	 * it.
	 */
	public synchronized boolean isValidCredential(Structure credential) {
		return (seesionCached.getSession(credential) != null);
	}

	/**
	 * Returns the packages element held by the credential's session.
	 */
	public synchronized Element getPackages(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getPackages();
		return null;
	}

	/**
	 * A package path is valid when a content tree can be obtained for it, so this check may cause
	 * the same loading as getPackageContentTree.
	 */
	public synchronized boolean isValidPackagePath(Structure credential,
			String packagePath) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(packagePath));
		return isValidPackagePath(credential, path);
	}

	private boolean isValidPackagePath(Structure credential, String[] packagePath) {
		return (getPackageContentTree(credential, packagePath) != null);
	}

	/**
	 * Converts the simple path to a search path and splits it, then delegates to the array
	 * overload.
	 */
	public synchronized Element getPackageContentTree(Structure credential,
			String packagePath) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(packagePath));
		return getPackageContentTree(credential, path);
	}

	/**
	 * Two-step lookup, first the session for the credential and then the package content for the
	 * path; a null at either step gives null.
	 */
	private Element getPackageContentTree(Structure credential,
			String[] packagePath) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			PackageContent packageConent = session
					.getPackageContent(packagePath);
			if (packageConent != null)
				return packageConent.getTreeRoot();
		}
		return null;
	}

	/**
	 * Checks that every name refers to a field in the package tree; see PackageContent for how
	 * empty lists are judged.
	 */
	public synchronized boolean isValidFieldFullNames(Structure credential,
			String packagePath, List<String> fieldFullNames) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(packagePath));
		return isValidFieldFullNames(credential, path, fieldFullNames);
	}

	/**
	 * False when there is no session or no package content, so an unknown package never validates.
	 */
	private boolean isValidFieldFullNames(Structure credential,
			String[] packagePath, List<String> fieldFullNames) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			PackageContent packageConent = session
					.getPackageContent(packagePath);
			if (packageConent != null)
				return packageConent.isValidFieldFullNames(fieldFullNames);
		}
		return false;
	}

	/**
	 * Same conversion as the field check, but filters are judged by
	 * PackageContent.isValidFilterFullNames.
	 */
	public synchronized boolean isValidFilterFullNames(Structure credential,
			String packagePath, List<String> filterFullNames) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(packagePath));
		return isValidFilterFullNames(credential, path, filterFullNames);
	}

	/**
	 * False for a missing session or package, even though PackageContent accepts an empty filter
	 * list as valid.
	 */
	private boolean isValidFilterFullNames(Structure credential,
			String[] packagePath, List<String> filterFullNames) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			PackageContent packageConent = session
					.getPackageContent(packagePath);
			if (packageConent != null)
				return packageConent.isValidFilterFullNames(filterFullNames);
		}
		return false;
	}

	/**
	 * Goes through PackageContent.getParameterSpecification, which may build, store and save a new
	 * specification on a miss.
	 */
	private ParamterSpecifiaction getParameterSpecificationFromPackage(
			Structure credential, String[] packagePath,
			List<String> fieldsSelected, List<String> filtersSelected) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			PackageContent packageContent = session
					.getPackageContent(packagePath);
			if (packageContent != null)
				return packageContent.getParameterSpecification(fieldsSelected,
						filtersSelected);
		}
		return null;
	}

	/**
	 * Public entry point; it reaches the array overload above through
	 * getParameterNamesFromPackage.
	 */
	public synchronized ParamterSpecifiaction getParameterSpecificationFromPackage(
			Structure credential, String packagePath,
			List<String> fieldsSelected, List<String> filtersSelected) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(packagePath));
		return getParameterNamesFromPackage(credential, path, fieldsSelected,
				filtersSelected);
	}

	/**
	 * Returns whatever the array overload yields, null included.
	 */
	private ParamterSpecifiaction getParameterNamesFromPackage(
			Structure credential, String[] packagePath,
			List<String> fieldsSelected, List<String> filtersSelected) {
		ParamterSpecifiaction paramterSpecifiaction = getParameterSpecificationFromPackage(
				credential, packagePath, fieldsSelected, filtersSelected);
		if (paramterSpecifiaction != null)
			return paramterSpecifiaction;
		return null;
	}

	/**
	 * Validates the given parameter values against the specification for the selected fields and
	 * filters of the package.
	 */
	public synchronized boolean isValidPackageParamters(Structure credential,
			String packagePath, List<String> selectedFields,
			List<String> selectedFilters, List<Structure> parameters) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(packagePath));
		return isValidPackageParamters(credential, path, selectedFields,
				selectedFilters, parameters);
	}

	/**
	 * Only reads a specification that the package content already holds for these fields and
	 * filters, and never builds one, so it returns null on a miss.
	 */
	public synchronized ParamterSpecifiaction getCachedPackageParameterSpecification(
			Structure credential, String packagePath,
			List<String> selectedFields, List<String> selectedFilters) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			String[] packagePathItems = Utilities
					.pathStringToPath(CognosObject
							.simplePathToSearchPath(packagePath));
			PackageContent packageContent = session
					.getPackageContent(packagePathItems);
			if (packageContent != null)
				return packageContent.getCachedParameterSpecification(
						selectedFields, selectedFilters);
		}
		return null;
	}

	/**
	 * False when the session, the package content or the specification is null; otherwise the
	 * specification judges the parameters.
	 */
	private boolean isValidPackageParamters(Structure credential,
			String[] packagePath, List<String> selectedFields,
			List<String> selectedFilters, List<Structure> parameters) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			PackageContent packageContent = session
					.getPackageContent(packagePath);
			if (packageContent != null) {
				ParamterSpecifiaction paremeterSpecification = packageContent
						.getParameterSpecification(selectedFields,
								selectedFilters);
				if (paremeterSpecification != null)
					return paremeterSpecification.isValidParameters(parameters);
			}
		}
		return false;
	}

	/**
	 * Returns the report item the session finds at the converted path.
	 */
	public synchronized Element getReports(Structure credential,
			String reportPath) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportPath));
		return getReports(credential, path);
	}

	private Element getReports(Structure credential, String[] reportPath) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getReportItem(reportPath);
		return null;
	}

	/**
	 * With no path, returns the session's whole reports element.
	 */
	public synchronized Element getReports(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getReports();
		return null;
	}

	public synchronized Element getReportContainers(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getReportContainers();
		return null;
	}

	/**
	 * True only when the session reports the converted path as a report container.
	 */
	public synchronized boolean isValidReportDirectory(Structure credential,
			String reportPath) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportPath));
		return isValidReportDirectory(credential, path);
	}

	private boolean isValidReportDirectory(Structure credential,
			String[] reportPath) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			if (session.isReportContainer(reportPath)) {
				return true;
			}
		return false;
	}

	/**
	 * Splits the directory and the name as given and joins them; the search-path conversion
	 * happens later, in the private overload, on the joined path.
	 */
	public synchronized boolean isValidReport(Structure credential,
			String directoryName, String reportName) {
		String[] directory = Utilities.pathStringToPath(directoryName);
		String[] report = Utilities.pathStringToPath(reportName);
		String[] path = Utilities.combinePath(directory, report);
		return isValidReport(credential, path);
	}

	/**
	 * Turns the joined segments back into a string so that the conversion sees directory and name
	 * as one path, then splits the result again.
	 */
	private boolean isValidReport(Structure credential, String[] path) {
		String[] reportPath = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(Utilities.pathToPathString(path)));
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			if (session.isReport(reportPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * List-report counterpart of getReports(credential, reportPath).
	 */
	public synchronized Element getListReports(Structure credential,
			String reportPath) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportPath));
		return getListReports(credential, path);
	}

	private Element getListReports(Structure credential, String[] reportPath) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			return session.getListReportItem(reportPath);
		}
		return null;
	}

	/**
	 * Returns the session's whole list-reports element.
	 */
	public synchronized Element getListReports(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getListReports();
		return null;
	}

	public synchronized Element getListReportContainers(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getListReportContainners();
		return null;
	}

	/**
	 * Converts and splits the directory and the report name separately, and hands them to the
	 * session as two arrays rather than one joined path.
	 */
	public synchronized boolean isValidListReport(Structure credential,
			String directory, String reportName) {
		String[] reportDirectorypath = Utilities
				.pathStringToPath(CognosObject
						.simplePathToSearchPath(directory));
		String[] reportNamePath = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportName));
		return isValidListReport(credential, reportDirectorypath,
				reportNamePath);
	}

	private boolean isValidListReport(Structure credential,
			String[] reportDirectoryPath, String[] reportNamePath) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			if (session.isListReport(reportDirectoryPath, reportNamePath))
				return true;
		}
		return false;
	}

	/**
	 * True only when the session reports the converted path as a list-report container.
	 */
	public synchronized boolean isValidListReportDirectory(
			Structure credential, String reportPath) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportPath));
		return isValidListReportDirectory(credential, path);
	}

	private boolean isValidListReportDirectory(Structure credential,
			String[] reportPath) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			if (session.isListReportContainer(reportPath)) {
				return true;
			}
		return false;
	}

	/**
	 * Asks the session for the list report's parameter specification; whether that loads anything
	 * is up to the session.
	 */
	private ParamterSpecifiaction getParameterSpecificationFromReport(
			Structure credential, String[] reportDirectory, String[] reportName) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			return session.getListReportParamter(reportDirectory, reportName);
		}
		return null;
	}

	/**
	 * Converts the directory and the name separately, as isValidListReport does, before the
	 * lookup.
	 */
	public synchronized ParamterSpecifiaction getParamterSpecifiactionFromReport(
			Structure credential, String reportDirectory, String reportName) {
		String[] directory = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportDirectory));
		String[] name = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportName));
		return getParamterSpecifiactionFromReport(credential, directory, name);
	}

	/**
	 * Reads only a specification the session already holds, through getCachedListReportParameter,
	 * so it returns null on a miss instead of loading one.
	 */
	public synchronized ParamterSpecifiaction getCachedParamterSpecifiactionFromReport(
			Structure credential, String reportDirectory, String reportName) {
		String[] directory = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportDirectory));
		String[] name = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportName));
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			return session.getCachedListReportParameter(directory, name);
		}
		return null;
	}

	/**
	 * Returns the lookup's result unchanged, null included.
	 */
	private ParamterSpecifiaction getParamterSpecifiactionFromReport(
			Structure credential, String[] reportDirectory, String[] reportName) {
		ParamterSpecifiaction paramterSpecifiaction = getParameterSpecificationFromReport(
				credential, reportDirectory, reportName);
		if (paramterSpecifiaction != null)
			return paramterSpecifiaction;
		return null;
	}

	public synchronized boolean isValidReportParamters(Structure credential,
			String reportDirecotry, String reportName,
			List<com.obvezo.framework.common.core.Structure> paramters) {
		String[] directory = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportDirecotry));
		String[] name = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(reportName));
		return isValidReportParamters(credential, directory, name, paramters);
	}

	/**
	 * A null parameter list is rejected only once a specification exists; without a session or
	 * specification the answer is also false.
	 */
	private boolean isValidReportParamters(Structure credential,
			String[] reportDirectory, String[] reportName,
			List<com.obvezo.framework.common.core.Structure> paramters) {
		Session session = seesionCached.getSession(credential);
		if (session != null) {
			ParamterSpecifiaction reportParamterSpecification = session
					.getListReportParamter(reportDirectory, reportName);
			if (reportParamterSpecification != null) {
				if (paramters == null)
					return false;
				return reportParamterSpecification
						.isValidParameters(paramters);
			}
		}
		return false;
	}

	/**
	 * Returns the session's data source names, or null without a session.
	 */
	public synchronized List<String> getDataSources(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getDataSources();
		return null;
	}

	public synchronized Element getFolderAndPackage(Structure credential) {
		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.getFolderAndPackage();
		return null;
	}

	/**
	 * Converts the path once and lets the session judge it; false without a session.
	 */
	public synchronized boolean isValidFolderAndPackage(Structure credential,
			String pathString) {
		String[] path = Utilities.pathStringToPath(CognosObject
				.simplePathToSearchPath(pathString));

		Session session = seesionCached.getSession(credential);
		if (session != null)
			return session.isValidFolderAndPackage(path);
		return false;
	}

	/**
	 * Not synchronized and not cached; passes the interactor's error message straight through.
	 */
	public String getErrorMessage() {
		return getCognosInteractor().getErrorMessage();
	}

	public synchronized void clearCache() {
		seesionCached.clear();
	}

	/**
	 * Replaces the cache with one built from the feature's "cache" property, dropping the old
	 * cache's state. The cast assumes the property holds a String.
	 */
	public synchronized void load() {
		String xmlString = (String) getCognosFeaturePeer().getFeature()
				.getProperty("cache");
		seesionCached = SessionCache.createInstanceFromString(this, xmlString);
	}

	/**
	 * Serializes the whole cache under the same property that load reads. PackageContent calls
	 * this with a null credential whenever it stores a new parameter specification.
	 */
	public synchronized void save(Structure credential) {
		String xml = seesionCached.saveInstanceToString();
		getCognosFeaturePeer().getFeature().setProperty("cache", xml);
	}
}
