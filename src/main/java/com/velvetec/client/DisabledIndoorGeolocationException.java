package com.velvetec.client;

/**
 * This exception signals that the Indoor Location Service has not been enabled by the user.
 * For more information on the status codes, check {@link com.velvetec.client.Error}.
 */
public class DisabledIndoorGeolocationException extends VelveTecClientException {

    /**
     * Constructor for DisabledIndoorGeolocationException
     * @param value Error constant
     * @param shortDesc Short description
     */
    private DisabledIndoorGeolocationException(Error value, String shortDesc) {
        // Private, so instances can be created only by code within this class itself.
        super(value, shortDesc);
    }
}
