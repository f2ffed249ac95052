package com.velvetec.client;

/**
 * This exception is thrown if there is no ClientDeviceConfigListener set when a device config request is made.
 * For more information on the status codes, check {@link com.velvetec.client.Error}.
 */
public class ClientDeviceConfigListenerNotFoundException extends VelveTecClientException {
    private static final long serialVersionUID = 1028491776932231097L;

    /**
     * Passes the error constant and description unchanged to the base exception.
     */
    public ClientDeviceConfigListenerNotFoundException(Error value, String shortDesc) {
        super(value, shortDesc);
    }
}
