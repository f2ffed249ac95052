package com.velvetec.client;

/**
 * Thrown when a geolocation is requested or updating is started while the client is updating.
 */
public class IsUpdatingLocationException extends VelveTecClientException {

    public IsUpdatingLocationException(Error code, String message) {
        super(code, message);
    }
}
