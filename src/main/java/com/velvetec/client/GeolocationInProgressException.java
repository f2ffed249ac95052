package com.velvetec.client;

/**
 * Thrown when a geolocation is requested while another one is still in progress.
 */
public class GeolocationInProgressException extends VelveTecClientException {

    public GeolocationInProgressException(Error code, String message) {
        super(code, message);
    }
}
