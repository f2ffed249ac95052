/*
 * Exception subtype for a permission that was not granted, carrying an error code and message.
 */
package com.velvetec.client;

public class PermissionNotGrantedException extends VelveTecClientException
{
	private static final long serialVersionUID = -8208242848916166485L;

	public PermissionNotGrantedException(Error code, String message)
	{
		super(code, message);
	}
}
