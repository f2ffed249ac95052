package com.velvetec.client;

/**
 * Thrown when the license has an invalid format.
 */
public class InvalidLicenseFormatException extends VelveTecClientException
{

	private static final long serialVersionUID = -3659895593586651789L;

	/**
	 * The caller picks the error code; there is no default.
	 */
	public InvalidLicenseFormatException(Error code, String message)
	{
		super(code, message);
	}

}
