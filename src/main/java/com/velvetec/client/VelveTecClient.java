/*
 * Implements IVelveTecClient as a front that keeps the caller's settings and listeners in its own
 * fields and forwards work through reflection to a delegate object whose class comes from
 * ClassResolver.resolve. Setters mostly just store values. Operations such as startUpdating and
 * requestGeolocation first refuse to run if the delegate reports a geolocation in progress or
 * isUpdating is true. They may then replace the delegate with a new instance of a different
 * resolved class, and call syncSettings to push every stored value onto it before invoking the
 * operation. Each reflective call unwraps the cause of a wrapped failure and rethrows it through
 * sneakyThrow, so callers see the delegate's own exceptions unchecked.
 */
package com.velvetec.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Getters answer from the local fields, not the delegate. The delegate only receives those values
 * when syncSettings runs, or, for the license, when setLicense forwards it directly.
 */
public class VelveTecClient implements IVelveTecClient {

    private static final String TAG = "VelveTecClient";
    /**
     * Replaced by startUpdating and requestGeolocation, which is why every reflective call reads
     * this field at call time rather than holding an earlier reference.
     */
    private IVelveTecClient delegate;
    /**
     * Listener fields are only stored here. A change made while a delegate is running does not
     * reach it until the next start or request calls syncSettings.
     */
    private @Nullable VelveTecClientListener eventListener;
    private @Nullable VelveTecClientLogListener logEventListener;
    private @Nullable VelveTecClientDeviceConfigListener deviceConfigListener;
    private @Nullable VelveTecClientBluetoothListener bluetoothListener;
    /**
     * Empty-string defaults mean syncSettings passes a non-null string to the delegate unless a
     * caller has set null.
     */
    private String geolocationReason = "";
    private String userId = "";
    private String userPhoneNumber = "";
    /**
     * Created in the constructor and never reassigned. Callers edit its entries through
     * getCustomFields, and syncSettings copies them into the delegate's own CustomFields.
     */
    private @Nullable CustomFields customFields;
    private String license = "";
    /**
     * Kept so startUpdating and requestGeolocation can construct replacement delegates with the
     * same Context.
     */
    private Context context;
    private String cachedValue;
    /**
     * Stored trimmed by setSafetyNetApiKey and only handed to the delegate by syncSettings.
     */
    private String safetyNetApiKey = "";
    private @Nullable VelveTecClientStopUpdatingListener stopUpdatingListener;

    public VelveTecClient(@NonNull Context context) {
        // The whole construction sits in one outer try, so any failure, checked or not, surfaces
        // through sneakyThrow and aborts the constructor.
        try {
            // zero a static field of the client class via reflection
            ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getDeclaredField("\u02b9").setInt(null, 0);
            try {
                // The initial delegate is an instance of the class resolved with first argument
                // 759, built through its Context constructor. requestGeolocation later recreates
                // this same type.
                delegate = (IVelveTecClient) ((Class<?>) ClassResolver.resolve(759, '\u0288', 22)).getDeclaredConstructor(Context.class).newInstance(context);
            }
            catch (Throwable e) {
                // Reflective construction and invocation wrap the target's exception, so its cause
                // is rethrown to expose the real failure. When there is no cause, the throwable
                // itself propagates.
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            this.context = context;
            // Starts empty, so getCustomFields returns a usable object as soon as the client
            // exists.
            customFields = new CustomFields();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    @Override
    public synchronized void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    @Override
    public String getGeolocationReason() {
        return geolocationReason;
    }

    @Override
    public synchronized void setGeolocationReason(String geolocationReason) {
        this.geolocationReason = geolocationReason;
    }

    @Override
    public synchronized CustomFields getCustomFields() {
        return customFields;
    }

    @Override
    public @Nullable
    VelveTecClientListener getEventListener() {
        return eventListener;
    }

    @Override
    public synchronized void setEventListener(@Nullable VelveTecClientListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public synchronized void setLicense(String license) throws InvalidLicenseFormatException {
        this.license = license;
        try {
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setLicense", String.class).invoke(delegate, license);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public @Nullable
    VelveTecClientLogListener getLogEventListener() {
        return logEventListener;
    }

    @Override
    public synchronized void setLogEventListener(@Nullable VelveTecClientLogListener logEventListener) {
        this.logEventListener = logEventListener;
    }

    @Override
    public @Nullable
    VelveTecClientDeviceConfigListener getDeviceConfigEventListener() {
        return deviceConfigListener;
    }

    @Override
    public synchronized void setDeviceConfigEventListener(@Nullable VelveTecClientDeviceConfigListener deviceConfigEventListener) {
        this.deviceConfigListener = deviceConfigEventListener;
    }

    @Override
    public synchronized void setStopUpdatingListener(@Nullable VelveTecClientStopUpdatingListener stopUpdatingListener) {
        this.stopUpdatingListener = stopUpdatingListener;
    }

    @Override
    public void setBluetoothListener(@Nullable VelveTecClientBluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
    }

    @Override
    public void setSafetyNetApiKey(@NonNull String apiKey) {
        this.safetyNetApiKey = TextUtils.isEmpty(apiKey) ? "" : apiKey.trim();
    }

    @Override
    public synchronized boolean isLocationServicesEnabled(@NonNull LocationServiceType serviceType) {
        try {
            try {
                return (boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("isLocationServicesEnabled", LocationServiceType.class).invoke(delegate, serviceType);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean showAppUsageSettings() {
        try {
            try {
                return (boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("showAppUsageSettings").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean hasAppUsagePermission() {
        try {
            try {
                return (boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("hasAppUsagePermission").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public synchronized void startUpdating() {
        try {
            /* block if geolocation process is in progress */
            boolean inProgress;
            try {
                // A true result raises GeolocationInProgressException. It is thrown inside the
                // outer try, caught there and rethrown unchanged by sneakyThrow.
                inProgress = (Boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("\u02ca\u02ca").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            if (inProgress) {
                throw new GeolocationInProgressException(Error.GEOLOCATION_IN_PROGRESS, Error.GEOLOCATION_IN_PROGRESS.getMessage());
            }
            // Calling start while already updating raises IsUpdatingLocationException, based on
            // isUpdating of the current delegate.
            checkNotUpdating();

            // If the delegate is still of the type the constructor built (first argument 759), it
            // is replaced with a fresh instance of the class resolved with first argument 467. A
            // delegate already of another type is kept.
            if (((Class<?>) ClassResolver.resolve(759, '\u0288', 22)).isInstance(delegate)) {
                try {
                    delegate = (IVelveTecClient) ((Class<?>) ClassResolver.resolve(467, '\0', 22)).getDeclaredConstructor(Context.class).newInstance(context);
                }
                catch (Throwable e) {
                    Throwable error = e.getCause();
                    if (error != null) {
                        throw error;
                    }
                    throw e;
                }
            }
            // A replacement delegate starts with none of the caller's state, so every stored value
            // is replayed here.
            syncSettings();
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("startUpdating").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public synchronized void stopUpdating() {
        try {
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("stopUpdating").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isUpdating() {
        try {
            try {
                return (boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("isUpdating").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Performs the same in-progress guard that startUpdating and both requestGeolocation overloads
     * perform inline.
     */
    private void checkNotInProgress() {
        try {
            /* block if geolocation process is in progress */
            boolean inProgress;
            try {
                inProgress = (Boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("\u02ca\u02ca").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            if (inProgress) {
                throw new GeolocationInProgressException(Error.GEOLOCATION_IN_PROGRESS, Error.GEOLOCATION_IN_PROGRESS.getMessage());
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * IsUpdatingLocationException is declared checked. Any reflective failure inside isUpdating
     * arrives here already unchecked.
     */
    private void checkNotUpdating() throws IsUpdatingLocationException {
        if (isUpdating()) {
            throw new IsUpdatingLocationException(Error.IS_UPDATING_LOCATION, Error.IS_UPDATING_LOCATION.getMessage());
        }
    }

    @Override
    public synchronized void requestGeolocation() {
        try {
            /* block if geolocation process is in progress */
            boolean inProgress;
            try {
                inProgress = (Boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("\u02ca\u02ca").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            if (inProgress) {
                throw new GeolocationInProgressException(Error.GEOLOCATION_IN_PROGRESS, Error.GEOLOCATION_IN_PROGRESS.getMessage());
            }
            checkNotUpdating();

            if (((Class<?>) ClassResolver.resolve(559, '\0', 22)).isInstance(delegate)
                    || ((Class<?>) ClassResolver.resolve(467, '\0', 22)).isInstance(delegate)) {
                try {
                    delegate = (IVelveTecClient) ((Class<?>) ClassResolver.resolve(759, '\u0288', 22)).getDeclaredConstructor(Context.class).newInstance(context);
                }
                catch (Throwable e) {
                    Throwable error = e.getCause();
                    if (error != null) {
                        throw error;
                    }
                    throw e;
                }
            }

            syncSettings();
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("requestGeolocation").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Requests a geolocation, passing {@code timeout} on to the delegate.
     *
     * @param timeout
     */
    @Override
    public synchronized void requestGeolocation(int timeout) {

        // Runs the same guards, swap and sync as the no-argument overload. Only the final call
        // differs, passing timeout through with no range check in this method.
        try {
            /* block if geolocation process is in progress */
            boolean inProgress;
            try {
                inProgress = (Boolean) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("\u02ca\u02ca").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            if (inProgress) {
                throw new GeolocationInProgressException(Error.GEOLOCATION_IN_PROGRESS, Error.GEOLOCATION_IN_PROGRESS.getMessage());
            }
            checkNotUpdating();

            if (((Class<?>) ClassResolver.resolve(559, '\0', 22)).isInstance(delegate)
                    || ((Class<?>) ClassResolver.resolve(467, '\0', 22)).isInstance(delegate)) {
                try {
                    delegate = (IVelveTecClient) ((Class<?>) ClassResolver.resolve(759, '\u0288', 22)).getDeclaredConstructor(Context.class).newInstance(context);
                }
                catch (Throwable e) {
                    Throwable error = e.getCause();
                    if (error != null) {
                        throw error;
                    }
                    throw e;
                }
            }

            syncSettings();
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("requestGeolocation", int.class).invoke(delegate, timeout);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getRequestUUID() {
        try {
            try {
                return (String) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("getRequestUUID").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Pushes every stored value onto the current delegate in a fixed sequence: license, user id,
     * phone number, reason, SafetyNet key, the five listeners, then custom fields. The first
     * failing setter stops the sequence, leaving later values unset on that delegate. Every caller
     * is a synchronized method, so it runs under the object lock.
     */
    private void syncSettings() {
        try {
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setLicense", String.class).invoke(delegate, license);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setUserId", String.class).invoke(delegate, userId);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setUserPhoneNumber", String.class).invoke(delegate, userPhoneNumber);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setGeolocationReason", String.class).invoke(delegate, geolocationReason);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setSafetyNetApiKey", String.class).invoke(delegate, safetyNetApiKey);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setEventListener", VelveTecClientListener.class).invoke(delegate, eventListener);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setLogEventListener", VelveTecClientLogListener.class).invoke(delegate, logEventListener);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setDeviceConfigEventListener", VelveTecClientDeviceConfigListener.class).invoke(delegate, deviceConfigListener);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setStopUpdatingListener", VelveTecClientStopUpdatingListener.class).invoke(delegate, stopUpdatingListener);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            try {
                ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("setBluetoothListener", VelveTecClientBluetoothListener.class).invoke(delegate, bluetoothListener);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }

            // This local shadows the field: the local refers to the delegate's CustomFields, while
            // this.customFields below is the caller's copy.
            CustomFields customFields;
            try {
                customFields = (CustomFields) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("getCustomFields").invoke(delegate);
            }
            catch (Throwable e) {
                Throwable error = e.getCause();
                if (error != null) {
                    throw error;
                }
                throw e;
            }
            // Clearing first makes the delegate's entries an exact copy. With local {"a":"1"} and
            // delegate {"b":"2"}, the delegate ends up holding only {"a":"1"}.
            customFields.clear();
            if (this.customFields != null) {
                for (Map.Entry<String, String> e : this.customFields.getCustomFields().entrySet()) {
                    try {
                        // The delegate's CustomFields is fetched again for each entry before the
                        // put, and entries are copied by key and value rather than by handing over
                        // the local object.
                        customFields = (CustomFields) ((Class<?>) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("getCustomFields").invoke(delegate);
                    }
                    catch (Throwable ex) {
                        Throwable error = ex.getCause();
                        if (error != null) {
                            throw error;
                        }
                        throw ex;
                    }
                    customFields.put(e.getKey(), e.getValue());
                }
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts checked
        // exceptions passing through here. The declared RuntimeException return lets callers write
        // throw sneakyThrow(t) so their paths end in a throw, although the method itself never
        // returns.
        throw (T) thrown;
    }
}
