package com.velvetec.client;

/**
 * Receives the outcome of a geolocation request.
 */
public interface VelveTecClientListener {
    void onGeolocationAvailable(String geoData);

    void onGeolocationFailed(Error error, String geoData);
}
