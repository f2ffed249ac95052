/*
 * Drives the client library's VelveTecClient entirely by reflection through a DexClassLoader, so
 * the library is loaded at run time rather than linked. The constructor creates the underlying
 * instance through its Context constructor, builds the three listener wrappers, and then looks up
 * every needed method once; later calls just invoke the cached Method objects on that instance.
 * The listener wrappers must exist before the listener setters are looked up, since their loaded
 * interface classes are the parameter types. Any exception thrown inside the library arrives
 * wrapped in InvocationTargetException by Method.invoke.
 */
package com.velvetec.oobeelib.sdk.wrapper;

import android.content.Context;

import com.velvetec.oobeelib.sdk.Sdk;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper to use the VelveTecClient class through reflection.
 */
public class VelveTecClient extends ReflectionClass {
    /**
     * The underlying client object; its type is known only through mClass, so it is held as
     * Object.
     */
    protected Object mInstance;
    protected VelveTecClientListener mVelveTecClientListener;
    protected VelveTecClientLogListener mVelveTecClientLogListener;
    protected VelveTecClientDeviceConfigListener mVelveTecClientDeviceConfigListener;
    /**
     * Method handles resolved once in the constructor; a missing or renamed library method fails
     * construction with NoSuchMethodException rather than failing at call time.
     */
    protected Method mSetLicenseMethod;
    protected Method mSetUserIdMethod;
    protected Method mSetUserPhoneNumberMethod;
    protected Method mSetGeolocationReasonMethod;
    protected Method mGetRequestUuidMethod;
    protected Method mGetCustomFieldsMethod;
    protected Method mSetEventListenerMethod;
    protected Method mSetLogEventListenerMethod;
    protected Method mSetDeviceConfigEventListenerMethod;
    protected Method mRequestGeolocationMethod;

    public VelveTecClient(Context context, DexClassLoader dexClassLoader)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {

        super(dexClassLoader, "com.velvetec.client.VelveTecClient");

        mInstance = createInstance(context);

        // These three must run before loadSetEventListener and its siblings, which read each
        // wrapper's reflected class; reversing the order would dereference null fields.
        mVelveTecClientListener = createVelveTecClientListener();
        mVelveTecClientLogListener = createVelveTecClientLogListener();
        mVelveTecClientDeviceConfigListener = createVelveTecClientDeviceConfigListener();

        mSetLicenseMethod = loadSetLicense();
        mSetUserIdMethod = loadSetUserId();
        mSetUserPhoneNumberMethod = loadSetUserPhoneNumber();
        mSetGeolocationReasonMethod = loadSetGeolocationReason();
        mGetRequestUuidMethod = loadGetRequestUuid();
        mGetCustomFieldsMethod = loadGetCustomFields();
        mSetEventListenerMethod = loadSetEventListener();
        mSetLogEventListenerMethod = loadSetLogEventListener();
        mSetDeviceConfigEventListenerMethod = loadSetDeviceConfigEventListener();
        mRequestGeolocationMethod = loadRequestGeolocation();
    }

    protected Object createInstance(Context context)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Context.class;

        // getConstructor finds only a public constructor taking exactly a Context; newInstance
        // wraps anything that constructor throws in InvocationTargetException.
        Constructor constructor = mClass.getConstructor(parameterTypes);
        return constructor.newInstance(context);
    }

    protected VelveTecClientListener createVelveTecClientListener()
            throws ClassNotFoundException {
        // Constructing a wrapper loads its interface class immediately, so a missing interface
        // fails here with ClassNotFoundException.
        return new VelveTecClientListener(mDexClassLoader);
    }

    protected VelveTecClientLogListener createVelveTecClientLogListener()
            throws ClassNotFoundException {
        return new VelveTecClientLogListener(mDexClassLoader);
    }

    protected VelveTecClientDeviceConfigListener createVelveTecClientDeviceConfigListener()
            throws ClassNotFoundException {
        return new VelveTecClientDeviceConfigListener(mDexClassLoader);
    }

    protected Method loadSetLicense() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        // getDeclaredMethod finds only methods declared on this class itself, not inherited ones,
        // and matches the exact parameter list.
        return mClass.getDeclaredMethod("setLicense", parameterTypes);
    }

    protected Method loadSetUserId() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        return mClass.getDeclaredMethod("setUserId", parameterTypes);
    }

    protected Method loadSetUserPhoneNumber() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        return mClass.getDeclaredMethod("setUserPhoneNumber", parameterTypes);
    }

    protected Method loadSetGeolocationReason() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        return mClass.getDeclaredMethod("setGeolocationReason", parameterTypes);
    }

    protected Method loadGetRequestUuid() throws NoSuchMethodException {
        // Lookup with no parameter types matches only the zero-argument getRequestUUID.
        return mClass.getDeclaredMethod("getRequestUUID");
    }

    protected Method loadGetCustomFields() throws NoSuchMethodException {
        return mClass.getDeclaredMethod("getCustomFields");
    }

    protected Method loadSetEventListener() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        // The parameter type is the listener interface loaded by the same DexClassLoader; the same
        // interface loaded by any other loader would not match.
        parameterTypes[0] = mVelveTecClientListener.getReflectionClass();
        return mClass.getDeclaredMethod("setEventListener", parameterTypes);
    }

    protected Method loadSetLogEventListener() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = mVelveTecClientLogListener.getReflectionClass();
        return mClass.getDeclaredMethod("setLogEventListener", parameterTypes);
    }

    protected Method loadSetDeviceConfigEventListener() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = mVelveTecClientDeviceConfigListener.getReflectionClass();
        return mClass.getDeclaredMethod("setDeviceConfigEventListener", parameterTypes);
    }

    protected Method loadRequestGeolocation() throws NoSuchMethodException {
        Class[] parameterTypes = new Class[1];
        // Integer.TYPE is the primitive int, matching requestGeolocation(int); requestGeolocation
        // below passes a boxed Integer, which invoke unboxes.
        parameterTypes[0] = Integer.TYPE;
        return mClass.getDeclaredMethod("requestGeolocation", parameterTypes);
    }

    public void setLicense(String license)
            throws IllegalAccessException, InvocationTargetException {
        // Library exceptions, such as a rejected license, reach the caller wrapped in
        // InvocationTargetException, whose getCause holds the original.
        mSetLicenseMethod.invoke(mInstance, license);
    }

    public void setUserId(String userId)
            throws IllegalAccessException, InvocationTargetException {
        mSetUserIdMethod.invoke(mInstance, userId);
    }

    public void setUserPhoneNumber(String userId)
            throws IllegalAccessException, InvocationTargetException {
        mSetUserPhoneNumberMethod.invoke(mInstance, userId);
    }

    public void setGeolocationReason(String userId)
            throws IllegalAccessException, InvocationTargetException {
        mSetGeolocationReasonMethod.invoke(mInstance, userId);
    }

    protected Map<String, String> getCustomFields()
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Two reflective hops: the client's getCustomFields returns a holder object, and that
        // holder's own getCustomFields returns the map itself. The holder's method is looked up on
        // every call because the holder's class is only known at run time.
        Object velveTecClientData = mGetCustomFieldsMethod.invoke(mInstance);
        Method getCustomFieldsMethod = velveTecClientData.getClass().getDeclaredMethod("getCustomFields");
        return (HashMap<String, String>) getCustomFieldsMethod.invoke(velveTecClientData);
    }

    public void setCustomFields(Map<String, String> customFields)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Entries are added one at a time with the holder's public put(String, String); existing
        // entries are not removed, and a null or empty map adds nothing, though put must still
        // exist or NoSuchMethodException is thrown first.
        Object velveTecClientData = mGetCustomFieldsMethod.invoke(mInstance);

        Class[] putMethodParametersTypes = new Class[2];
        putMethodParametersTypes[0] = String.class;
        putMethodParametersTypes[1] = String.class;

        Method putCustomFieldsMethod = velveTecClientData.getClass().getMethod("put", putMethodParametersTypes);

        if (customFields != null && customFields.size() > 0) {
            for (Map.Entry<String, String> entry : customFields.entrySet()) {
                putCustomFieldsMethod.invoke(velveTecClientData, entry.getKey(), entry.getValue());
            }
        }
    }

    public String getRequestUUID() throws IllegalAccessException, InvocationTargetException {
        // A null result from the library passes through the cast as null.
        return (String) mGetRequestUuidMethod.invoke(mInstance);
    }

    public void setEventListener(final Sdk.Callbacks sdkCallbacks)
            throws IllegalAccessException, InvocationTargetException {
        // Each listener wrapper builds its proxy once and hands back the same object afterwards,
        // so the callbacks passed on the first call are the ones that receive events.
        mSetEventListenerMethod.invoke(mInstance, mVelveTecClientListener.getCallback(sdkCallbacks));
    }

    public void setLogEventListener(final Sdk.Callbacks sdkCallbacks)
            throws IllegalAccessException, InvocationTargetException {
        mSetLogEventListenerMethod.invoke(mInstance, mVelveTecClientLogListener.getCallback(sdkCallbacks));
    }

    public void setDeviceConfigEventListener(final Sdk.Callbacks sdkCallbacks)
            throws IllegalAccessException, InvocationTargetException {
        mSetDeviceConfigEventListenerMethod.invoke(mInstance, mVelveTecClientDeviceConfigListener.getCallback(sdkCallbacks));
    }

    public void requestGeolocation(int requestCode)
            throws IllegalAccessException, InvocationTargetException {
        mRequestGeolocationMethod.invoke(mInstance, requestCode);
    }
}
