package com.velvetec.client;

/**
 * Thrown when Bluetooth is not supported or not usable.
 */
public class UnsupportedBluetoothException extends VelveTecClientException
{

	/**
	 * The constructor is private, so only this class can create instances.
	 */
	private UnsupportedBluetoothException(Error code, String message)
	{
		super(code, message);
	}

}
