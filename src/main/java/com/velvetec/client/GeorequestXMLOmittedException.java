package com.velvetec.client;

/**
 * Unexpected error that carries the georequest XML.
 */
public class GeorequestXMLOmittedException extends VelveTecClientException
{

	private static final long serialVersionUID = -8208242848916166486L;

	private String georequestXml;

	public GeorequestXMLOmittedException(Throwable cause, String georequestXml, String message)
	{
		// The code is always UNEXPECTED, whatever the cause is.
		super(Error.UNEXPECTED, message);
		// The Exception(String) constructor leaves the cause unset, so initCause can be called
		// once here.
		initCause(cause);
		this.georequestXml = georequestXml;
	}

	/**
	 * @return The georequest XML.
	 */
	public String getGeorequestXml()
	{
		return georequestXml;
	}
}
