/*
 * Loads a versioned SDK DEX through a DexClassLoader and drives it through the VelveTecClient
 * wrapper. The constructor builds the class loader from the file named by the subclass's
 * getVersion and creates the client. requestGeolocation then copies the caller's settings into
 * that client and starts the request. getSdk maps a version string to the matching subclass, and
 * instanceOf compares class names along a superclass chain.
 */
package com.velvetec.oobeelib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.sdk.wrapper.VelveTecClient;
import com.velvetec.oobeelib.utils.DexUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Implementation of Sdk that dynamically loads the SDK DEX file.
 */

public abstract class SdkDynamic implements Sdk {
    protected Context mContext;
    protected VelveTecClient mVelveTecClient;
    protected DexClassLoader mDexClassLoader;

    /**
     * Loads VelveTecLibrary-<version>.dex, e.g. VelveTecLibrary-2.5.0.dex for SdkDynamic250. The
     * app's class loader is the parent. getVersion is called before subclass fields are set, so it
     * must return a constant.
     */
    protected SdkDynamic(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // store a reference to the application context
        mContext = context.getApplicationContext();
        // The DEX file is looked up in the optimized-dex directory, for example
        // <dir>/VelveTecLibrary-2.5.0.dex; optimized output goes to a separate directory, and no
        // native library path is given.
        File velveTecDexAsset = new File(DexUtils.getOptimizedDexPath(context), "VelveTecLibrary-" + getVersion() + ".dex");
        mDexClassLoader = new DexClassLoader(
                velveTecDexAsset.getAbsolutePath(),
                DexUtils.getOptimizedOutDexPath(context).getAbsolutePath(),
                null, context.getClassLoader());
        if (null == mVelveTecClient) {
            // Class-loading and reflection exceptions declared by the wrapper's constructor
            // propagate out of this constructor, so a failed load yields no Sdk object.
            mVelveTecClient = createVelveTecClient();
            OBLog.d("Initialized VelveTecClient");
        }
    }

    private VelveTecClient createVelveTecClient() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new VelveTecClient(mContext, mDexClassLoader);
    }

    public abstract String getVersion();

    @Override
    public void requestGeolocation(String license, String userId, String userPhoneNumber, String reason, Map<String, String> map, int timeoutInSeconds, Callbacks callbacks) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The license is always set, while user id, phone number and reason are set only when
        // non-empty, and custom fields only when the map has entries.
        mVelveTecClient.setLicense(license);
        if (TextUtils.isEmpty(userId)) {
            OBLog.d("No userId found, won't set");
        } else {
            mVelveTecClient.setUserId(userId);
            OBLog.d("Set userId: " + userId);
        }

        if (TextUtils.isEmpty(userPhoneNumber)) {
            OBLog.d("No userPhoneNumber found, won't set");
        } else {
            mVelveTecClient.setUserPhoneNumber(userPhoneNumber);
            OBLog.d("Set userPhoneNumber: " + userPhoneNumber);
        }

        if (TextUtils.isEmpty(reason)) {
            OBLog.d("No reason found, won't set");
        } else {
            mVelveTecClient.setGeolocationReason(reason);
            OBLog.d("Set reason: " + reason);
        }

        if (map != null && map.size() != 0) {
            mVelveTecClient.setCustomFields(map);
        } else {
            OBLog.d("No custom fields found, won't set");
        }

        // The same Callbacks object is registered for all three listener kinds before the request
        // is started.
        mVelveTecClient.setEventListener(callbacks);
        mVelveTecClient.setLogEventListener(callbacks);
        mVelveTecClient.setDeviceConfigEventListener(callbacks);
        mVelveTecClient.requestGeolocation(timeoutInSeconds);

        OBLog.d("Started VelveTec transaction: " + mVelveTecClient.getRequestUUID());
        OBLog.logServer("Started VelveTec transaction: " + mVelveTecClient.getRequestUUID());
    }

    static public Sdk getSdk(Context context, String version) throws InvalidRequestSdkVersion, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Only SDK version 2.5.0 is currently supported
        switch (version) {
            // A null version throws NullPointerException from the switch before the default branch
            // can run.
            case "2.5.0":
                return new SdkDynamic250(context);
            default:
                String error = "Operator specifies an unsupported SDK version: " + version;
                OBLog.w(error);
                throw new InvalidRequestSdkVersion(error);
        }
    }

    /**
     * Walks the superclass chain comparing fully qualified names, so a class with the same name
     * from another class loader still matches. Interfaces are not checked, and the walk stops at
     * Exception or Object. instanceOf(new java.io.IOException(), "java.io.IOException") is true,
     * but the same call with "java.lang.Throwable" is false because Exception is reached first.
     */
    public static boolean instanceOf(Object instance, String className) {
        Class<?> c = instance.getClass();
        do {
            String cName = c.getName();

            if (className.equals(cName)) {
                return true;
            } else if ("java.lang.Exception".equals(cName)) {
                // Special case, stop comparing when we reach Exception class
                return false;
            } else if ("java.lang.Object".equals(cName)) {
                // Special case, stop comparing when we reach Object class
                return false;
            }
            c = c.getSuperclass();
        } while (c != null);

        return false;
    }
}
