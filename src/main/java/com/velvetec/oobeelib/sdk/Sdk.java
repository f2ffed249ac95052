/*
 * Declares the geolocation entry point that each SDK loader implements. It also declares the
 * callback interfaces through which results, log lines and location-service problems come back to
 * the caller.
 */
package com.velvetec.oobeelib.sdk;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;

public interface Sdk {

    interface VelveTecClientCallback {
        /**
         * Receives the result text of a successful geolocation.
         */
        void onGeolocationAvailable(String result);

        /**
         * Receives an error code and message when geolocation fails.
         */
        void onGeolocationFailed(int errorCode, String errorMessage);
    }

    /**
     * A Callback invoked when location services are disabled
     */
    interface VelveTecClientDeviceConfigCallback {
        /**
         * disabledCategories holds the integer codes of the disabled location categories.
         */
        boolean onLocationServicesDisabled(Set<Integer> disabledCategories);
    }

    public interface VelveTecClientLogCallback {
        void onLogUpdated(String level, String log);
    }

    /**
     * Bundles all three listener kinds, so one object can be handed to each listener setter of
     * VelveTecClient.
     */
    class Callbacks {
        public VelveTecClientCallback velveTecClientCallback;
        public VelveTecClientLogCallback velveTecClientLogCallback;
        public VelveTecClientDeviceConfigCallback velveTecClientDeviceConfigCallback;

        public Callbacks(VelveTecClientCallback velveTecClientCallback, VelveTecClientLogCallback velveTecClientLogCallback, VelveTecClientDeviceConfigCallback velveTecClientDeviceConfigCallback) {
            this.velveTecClientCallback = velveTecClientCallback;
            this.velveTecClientLogCallback = velveTecClientLogCallback;
            this.velveTecClientDeviceConfigCallback = velveTecClientDeviceConfigCallback;
        }
    }

    /**
     * Runs one geolocation request with the given identity fields, optional custom fields and
     * timeout in seconds, and reports through the listeners in callbacks.
     */
    void requestGeolocation(String license, String userId, String userPhoneNumber, String reason, Map<String, String> map, int timeoutInSeconds, Callbacks callbacks) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
}
