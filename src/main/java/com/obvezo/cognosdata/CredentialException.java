package com.obvezo.cognosdata;

import com.obvezo.framework.common.core.ResourceProvider;

/**
 * The exception for a failed connection.
 */

public class CredentialException extends Exception{
	private static final long serialVersionUID = 1L;
	
	private ResourceProvider provider;
	private String credentialName;
	
	/**
	 * Constructs the Exception.
	 * @param provider The resource provider used to localize the message.
	 * @param message The error message key.
	 * @param credentialName The name of the credential.
	 * */
	public CredentialException(ResourceProvider provider, String message, String credentialName) {
		super(message);
		this.provider = provider;		
		this.credentialName = credentialName;
	}
	
	 /**
     * Returns the name of the credential that failed.
     *
     * @return The credential name
     */
    public String getName() {
        return credentialName;
    }
    
	@Override
	public String getLocalizedMessage() {

		// The message is a resource key; the provider turns it into a format string, and a null
		// provider throws NullPointerException here.
		String format = provider.getString(getMessage());
		// The credential name fills the format string's placeholder.
		String message = String.format(format, credentialName);

		return message;
	}

}
