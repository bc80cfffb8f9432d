// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.session;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import com.obvezo.core.application.callback.CallbackRequest;
import com.obvezo.core.application.callback.CallbackResponse;
import com.obvezo.core.application.callback.DecryptStringCallbackRequest;
import com.obvezo.core.application.callback.DecryptStringCallbackResponse;
import com.obvezo.core.application.callback.EncryptStringCallbackRequest;
import com.obvezo.core.application.callback.EncryptStringCallbackResponse;
import com.obvezo.core.application.callback.StoredCredentialCallbackRequest;
import com.obvezo.core.application.callback.StoredCredentialCallbackResponse;
import com.obvezo.core.application.callback.ValidateValueRequest;
import com.obvezo.core.application.callback.ValidateValueResponse;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.session.Session;

/**
 * A session of the application, answering the callbacks the extension makes.
 */
public class SessionImpl implements Session {
	/** Marks an encrypted string; the encoding is Base64, reversible and not secret. */
	private static final String ENCRYPTED_MARKER = "{standin-b64}";
	private static final String FIELD_NAME_VALIDATOR = "validate_field_name";
	private static final String STORED_CREDENTIALS_RESOURCE = "/stored_credentials.properties";

	private final Application application;
	private Properties storedCredentials;

	public SessionImpl(Application application) {
		this.application = application;
	}

	@Override
	public Application getApplication() {
		return application;
	}

	@Override
	public void handleCallback(CallbackRequest request, CallbackResponse response) {
		if (request instanceof EncryptStringCallbackRequest && response instanceof EncryptStringCallbackResponse) {
			String plain = ((EncryptStringCallbackRequest) request).getString();
			((EncryptStringCallbackResponse) response).setEncryptedString(encrypt(plain));
		} else if (request instanceof DecryptStringCallbackRequest && response instanceof DecryptStringCallbackResponse) {
			String encrypted = ((DecryptStringCallbackRequest) request).getString();
			((DecryptStringCallbackResponse) response).setDecryptedString(decrypt(encrypted));
		} else if (request instanceof ValidateValueRequest && response instanceof ValidateValueResponse) {
			validate((ValidateValueRequest) request, (ValidateValueResponse) response);
		} else if (request instanceof StoredCredentialCallbackRequest
				&& response instanceof StoredCredentialCallbackResponse) {
			locate(((StoredCredentialCallbackRequest) request).getCredentialName(),
					(StoredCredentialCallbackResponse) response);
		} else {
			throw new IllegalArgumentException("No callback for " + request.getClass().getName() + " and "
					+ response.getClass().getName());
		}
	}

	private static String encrypt(String plain) {
		if (plain == null)
			return null;
		return ENCRYPTED_MARKER + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Gives back what encrypt was given; a string without the marker was never encrypted and is kept as it is.
	 */
	private static String decrypt(String encrypted) {
		if (encrypted == null || !encrypted.startsWith(ENCRYPTED_MARKER))
			return encrypted;
		byte[] bytes = Base64.getDecoder().decode(encrypted.substring(ENCRYPTED_MARKER.length()));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * A field name is valid when it is non-empty and made of letters, digits and underscores; the correction
	 * replaces every other character with an underscore.
	 */
	private static void validate(ValidateValueRequest request, ValidateValueResponse response) {
		if (!FIELD_NAME_VALIDATOR.equals(request.getValidatorId()))
			throw new IllegalArgumentException("Unknown validator: " + request.getValidatorId());
		String name = request.getValue() == null ? "" : request.getValue();
		StringBuilder corrected = new StringBuilder();
		for (char c : name.toCharArray())
			corrected.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		if (corrected.length() == 0)
			response.setResult("Invalid field name", "field");
		else if (!corrected.toString().equals(name))
			response.setResult("Invalid field name", corrected.toString());
		else
			response.setResult(null, name);
	}

	/**
	 * Looks the name up in the stand-in's own list of stored credentials.
	 */
	private void locate(String credentialName, StoredCredentialCallbackResponse response) {
		Properties credentials = getStoredCredentials();
		if (credentialName == null || !credentials.containsKey(credentialName + ".user"))
			return;
		response.setCredential(credentials.getProperty(credentialName + ".namespace", ""),
				credentials.getProperty(credentialName + ".user"),
				credentials.getProperty(credentialName + ".password", ""));
	}

	private synchronized Properties getStoredCredentials() {
		if (storedCredentials == null) {
			Properties credentials = new Properties();
			try (InputStream in = SessionImpl.class.getResourceAsStream(STORED_CREDENTIALS_RESOURCE)) {
				if (in == null)
					throw new IllegalStateException(STORED_CREDENTIALS_RESOURCE + " is not on the classpath");
				credentials.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			storedCredentials = credentials;
		}
		return storedCredentials;
	}
}
