package com.velvetec.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The geolocation client's public surface: VelveTecClient implements it and forwards each call to
 * its engine, which implements it too.
 */
public interface IVelveTecClient {

    /**
     * The location services the device may have turned off. The order of the constants is the
     * order of the ordinals that the library hands on.
     */
    enum LocationServiceType {
        LOCATION
    }

    String getUserId();

    void setUserId(String userId);

    String getUserPhoneNumber();

    void setUserPhoneNumber(String userPhoneNumber);

    String getGeolocationReason();

    void setGeolocationReason(String geolocationReason);

    CustomFields getCustomFields();

    @Nullable VelveTecClientListener getEventListener();

    void setEventListener(@Nullable VelveTecClientListener eventListener);

    void setLicense(String license) throws InvalidLicenseFormatException;

    @Nullable VelveTecClientLogListener getLogEventListener();

    void setLogEventListener(@Nullable VelveTecClientLogListener logEventListener);

    @Nullable VelveTecClientDeviceConfigListener getDeviceConfigEventListener();

    void setDeviceConfigEventListener(@Nullable VelveTecClientDeviceConfigListener deviceConfigEventListener);

    void setStopUpdatingListener(@Nullable VelveTecClientStopUpdatingListener stopUpdatingListener);

    void setBluetoothListener(@Nullable VelveTecClientBluetoothListener bluetoothListener);

    void setSafetyNetApiKey(@NonNull String apiKey);

    boolean isLocationServicesEnabled(@NonNull LocationServiceType serviceType);

    boolean showAppUsageSettings();

    boolean hasAppUsagePermission();

    void startUpdating();

    void stopUpdating();

    boolean isUpdating();

    void requestGeolocation();

    void requestGeolocation(int timeout);

    String getRequestUUID();
}
