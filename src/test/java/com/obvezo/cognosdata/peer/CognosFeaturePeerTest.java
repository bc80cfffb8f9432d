/*
 * Checks how genCombinedBackendCredential merges the node's connection credential with a stored
 * credential into the backend structure whose five attributes assertBackend compares. The
 * connection's mode decides the result: anonymous clears the identity, and an explicit user and
 * password win over the stored credential. In stored mode, or with a null connection, the result
 * depends on the stored name, which the Host resolves or rejects with a CredentialException
 * carrying a readable message.
 */
package com.obvezo.cognosdata.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvezo.cognosdata.CredentialException;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.stubs.host.Host;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The node's two connection properties made into the credential sent to the server.
 */
class CognosFeaturePeerTest {
	static final String URL = "http://localhost:9300/p2pd/servlet/dispatch";

	private final CognosFeaturePeer peer = (CognosFeaturePeer) new Host("modeler").createNode("import")
			.getExtensionObjectPeer();

	/**
	 * The five values are compared as one list, so a failure shows every attribute at once.
	 */
	private static void assertBackend(Structure backend, boolean anonymous, String namespace, String user, String password) {
		assertEquals(Arrays.asList(URL, anonymous, namespace, user, password),
				Arrays.asList(backend.getAttributeValue("server_url"), backend.getAttributeValue("anonymous_login"),
						backend.getAttributeValue("namespace"), backend.getAttributeValue("user_name"),
						backend.getAttributeValue("password")));
	}

	private static Structure stored(String name) {
		return CredentialHelper.createStoredCredential(URL, CredentialHelper.STORED_CREDENTIAL, name);
	}

	@Test
	void anonymousAndUserPasswordModes() throws CredentialException {
		// Anonymous mode gives an empty namespace, user and password, even though the credential
		// carries "ns", "user" and "pwd".
		assertBackend(peer.genCombinedBackendCredential(
				CredentialHelper.createCredential(URL, CredentialHelper.ANONYMOUS, "ns", "user", "pwd"), null),
				true, "", "", "");
		// With a user and password given, the stored credential passed alongside is ignored.
		assertBackend(peer.genCombinedBackendCredential(
				CredentialHelper.createCredential(URL, CredentialHelper.CREDENTIAL, "CognosEx", "admin", "secret"),
				stored("adminStored")), false, "CognosEx", "admin", "secret");
		// With neither credential there is nothing to send, so the result is null rather than an
		// exception.
		assertNull(peer.genCombinedBackendCredential(null, null));
	}

	@Test
	void storedCredentialIsResolvedByTheHost() throws CredentialException {
		Structure credential = CredentialHelper.createCredential(URL, CredentialHelper.STORED_CREDENTIAL, "", "", "");
		assertBackend(peer.genCombinedBackendCredential(credential, stored("analystStored")),
				false, "CognosEx", "analyst", "report123");
		// A null connection falls back to the stored credential alone.
		assertBackend(peer.genCombinedBackendCredential(null, stored("adminStored")), false, "CognosEx", "admin", "secret");
		// A stored credential with an empty name resolves to null instead of throwing.
		assertNull(peer.genCombinedBackendCredential(credential, stored("")));
	}

	@Test
	void unusableStoredCredentialThrowsItsMessage() {
		// Each unusable stored credential throws with a message that names the credential and says
		// what is missing.
		assertEquals("The stored credential \"nobody\" cannot be found.", assertThrows(CredentialException.class,
				() -> peer.genCombinedBackendCredential(null, stored("nobody"))).getLocalizedMessage());
		assertEquals("The namespace of the stored credential \"noNamespace\" is empty.",
				assertThrows(CredentialException.class,
						() -> peer.genCombinedBackendCredential(null, stored("noNamespace"))).getLocalizedMessage());
		assertEquals("The user name of the stored credential \"noUser\" is empty.", assertThrows(CredentialException.class,
				() -> peer.genCombinedBackendCredential(null, stored("noUser"))).getLocalizedMessage());
	}

	@Test
	void userPasswordCredentialWrittenAndReadBackIsNotAnonymous() {
		// The text form does not carry the password: when read back, the password is empty, while
		// the mode stays non-anonymous.
		assertBackend(CredentialHelper.parseCredential(CredentialHelper.toString(
				CredentialHelper.createCredential(URL, CredentialHelper.CREDENTIAL, "CognosEx", "admin", "secret"))),
				false, "CognosEx", "admin", "");
	}
}
