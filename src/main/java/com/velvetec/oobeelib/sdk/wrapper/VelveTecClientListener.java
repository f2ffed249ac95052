/*
 * Builds a dynamic proxy implementing the library's event listener interface, loaded through the
 * DexClassLoader, and relays geolocation success and failure to the app's velveTecClientCallback.
 * The proxy is built on the first getCallback and cached, so later calls return it unchanged and
 * it keeps forwarding to the callbacks captured then.
 */
package com.velvetec.oobeelib.sdk.wrapper;

import com.velvetec.oobeelib.sdk.Sdk;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wrapper to use the VelveTecClientListener interface (Event listener)
 * through reflection.
 */
public class VelveTecClientListener extends ReflectionClass {
    protected Object mCallback;

    public VelveTecClientListener(DexClassLoader dexClassLoader)
            throws ClassNotFoundException {
        super(dexClassLoader, "com.velvetec.client.VelveTecClientListener");
    }

    public Object getCallback(final Sdk.Callbacks sdkCallbacks) {
        if (mCallback == null) {
            mCallback = Proxy.newProxyInstance(
                    mDexClassLoader,
                    new Class[]{getReflectionClass()},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws IllegalAccessException, NoSuchMethodException,
                                InvocationTargetException {
                            if (method.getName().equals("onGeolocationFailed")) {
                                if (sdkCallbacks.velveTecClientCallback != null) {
                                    // The error object's class exists only in the loaded library,
                                    // so its code and message are read through reflective getCode
                                    // and getMessage calls; only these two reach the app, and any
                                    // further argument is ignored.
                                    Object error = args[0];
                                    Class errorClass = error.getClass();
                                    int code = (int) errorClass.getMethod("getCode").invoke(error);
                                    String message = (String) errorClass.getMethod("getMessage").invoke(error);
                                    sdkCallbacks.velveTecClientCallback.onGeolocationFailed(code, message);
                                }
                            } else if (method.getName().equals("onGeolocationAvailable")) {
                                // With no velveTecClientCallback registered, both events are
                                // dropped silently.
                                if (sdkCallbacks.velveTecClientCallback != null) {
                                    // The first argument is cast to String and passed on unchanged
                                    // as the geolocation data.
                                    sdkCallbacks.velveTecClientCallback.onGeolocationAvailable((String) args[0]);
                                }
                            } else if (method.getName().equals("hashCode")) {
                                // hashCode and toString come from the handler itself and equals is
                                // identity, so Object methods on the proxy never reach the
                                // library; every other call returns null, matching the listener's
                                // void methods.
                                return hashCode();
                            } else if (method.getName().equals("toString")) {
                                return toString();
                            } else if (method.getName().equals("equals")) {
                                return proxy == args[0];
                            }
                            return null;
                        }
                    }
            );
        }

        return mCallback;
    }
}
