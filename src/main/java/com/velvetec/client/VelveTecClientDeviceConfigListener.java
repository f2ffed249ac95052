package com.velvetec.client;

import java.util.Set;

/**
 * Told which location services are off; returns whether the request goes on without them.
 */
public interface VelveTecClientDeviceConfigListener {
    boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> locationServiceTypes);
}
