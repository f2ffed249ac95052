package com.velvetec.client;

/**
 * Certain Google services are required for New Geolocation to function properly.  This exception is thrown
 * if such services are not found on the device.
 */
public class DependenciesNotFoundException extends VelveTecClientException {
    private static final long serialVersionUID = -8208242848916166474L;

    /**
     * Constructor for DependenciesNotFoundException
     * @param value Error constant
     * @param shortDesc Short description
     */
    public DependenciesNotFoundException(Error value, String shortDesc) {
        // Forwards the error constant and description to the base exception unchanged.
        super(value, shortDesc);
    }
}
