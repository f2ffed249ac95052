package com.velvetec.client;

/**
 * Base class of the client's exceptions.
 */
public class VelveTecClientException extends Exception
{

	private static final long serialVersionUID = -8755910400998019002L;

	/**
	 * The error code.
	 */
	private Error code;

	/**
	 * Instantiates a VelveTecClientException.
	 * @param code The error code.
	 * @param message The more detailed message associated with the error code.
	 */
	public VelveTecClientException(Error code, String message)
	{
		// The message becomes getMessage(); the code is kept separately.
		super(message);

		this.code = code;
	}

	/**
	 * @return The error code.
	 */
	public Error getCode()
	{
		// This is null if the exception was built with a null code.
		return code;
	}

}
