package com.velvetec.client;

/**
 * Thrown when the device has a network problem.
 */
public class NetworkConnectionException extends VelveTecClientException
{
	private static final long serialVersionUID = -7015249387439056756L;

	/**
	 * The caller picks the error code; there is no default.
	 */
	public NetworkConnectionException(Error code, String message)
	{
		super(code, message);
	}
}
