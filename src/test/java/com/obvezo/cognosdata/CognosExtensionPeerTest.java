/*
 * Checks how the extension peer stores remembered connections in the user's preferences, using
 * hosts of two kinds. For "statistics", seven saves leave the five latest connections, which load
 * back with their passwords, and no stored password contains the plain text. For "modeler", a
 * saved connection loads back with an empty password. A statistics host that is created and
 * disposed leaves an encrypted password in the preferences unchanged.
 */
package com.obvezo.cognosdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.core.application.callback.EncryptStringCallbackRequest;
import com.obvezo.core.application.callback.EncryptStringCallbackResponse;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.stubs.host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The remembered connections, in the user's preferences.
 */
class CognosExtensionPeerTest {
	/**
	 * The tests read the stored entries below this node, under "/Connection/" plus the host name.
	 */
	private static final String PREFERENCES = "/com/obvezo/cognosdata/test";

	@AfterEach
	void removePreferences() throws BackingStoreException {
		// Removes the whole node after each test, so the next test starts with no stored
		// connections.
		Preferences.userRoot().node(PREFERENCES).removeNode();
	}

	private static Structure connection(int i) {
		return CredentialHelper.createCredential("http://localhost:930" + i + "/p2pd", CredentialHelper.CREDENTIAL,
				"CognosEx", "admin", "secret" + i);
	}

	/**
	 * Sorting makes the comparison independent of the load order. Each entry is the URL and the
	 * password, joined by one space.
	 */
	private static List<String> urlsAndPasswords(Host host) {
		List<String> connections = new ArrayList<>();
		for (Structure connection : host.getExtensionPeer().loadAllCredentialFromPreference(host.getSession()))
			connections.add(CredentialHelper.getUrl(connection) + " " + CredentialHelper.getPassword(connection));
		connections.sort(null);
		return connections;
	}

	@Test
	void fiveRecentConnectionsAreKeptWithTheirPasswordsOnlyInStatistics() throws Exception {
		Host statistics = new Host("statistics");
		// Saves indexes 0 to 6, pausing between saves; the expected list holds only 2 to 6.
		for (int i = 0; i < 7; i++) {
			statistics.getExtensionPeer().saveCredentialToPreference(connection(i), statistics.getSession());
			Thread.sleep(5);
		}
		assertEquals(Arrays.asList("http://localhost:9302/p2pd secret2", "http://localhost:9303/p2pd secret3",
				"http://localhost:9304/p2pd secret4", "http://localhost:9305/p2pd secret5",
				"http://localhost:9306/p2pd secret6"), urlsAndPasswords(statistics));
		Preferences stored = Preferences.userRoot().node(PREFERENCES + "/Connection/statistics");
		// "passwrod" is the key under which the test reads the stored password.
		for (String name : stored.childrenNames())
			assertTrue(!stored.node(name).get("passwrod", "").contains("secret"));

		Host modeler = new Host("modeler");
		modeler.getExtensionPeer().saveCredentialToPreference(connection(8), modeler.getSession());
		// The entry ends in a space because modeler loads the connection with an empty password.
		assertEquals(Arrays.asList("http://localhost:9308/p2pd "), urlsAndPasswords(modeler));
	}

	@Test
	void statisticsDefaultConnectionStaysAsStoredWhenNoNodeIsOpened() {
		Host statistics = new Host("statistics");
		EncryptStringCallbackResponse encrypted = new EncryptStringCallbackResponse();
		// Encrypts through the session callback and writes the entry directly, as a connection
		// stored earlier.
		statistics.getSession().handleCallback(new EncryptStringCallbackRequest("secret", null), encrypted);
		Preferences stored = Preferences.userRoot().node(PREFERENCES + "/Connection/statistics");
		stored.put("url", "http://localhost:9300/p2pd");
		stored.put("mode", "credentialMode");
		stored.put("passwrod", encrypted.getEncryptedString());

		new Host("statistics").dispose();
		assertEquals(encrypted.getEncryptedString(), stored.get("passwrod", ""));
	}
}
