/*
 * Builds a dynamic proxy implementing the library's log listener interface, loaded through the
 * DexClassLoader, and relays each log line with its level name to the app's
 * velveTecClientLogCallback. The proxy is built once on the first getCallback and then reused with
 * the callbacks captured at that point.
 */
package com.velvetec.oobeelib.sdk.wrapper;

import com.velvetec.oobeelib.sdk.Sdk;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wrapper to use the VelveTecClientLogListener interface (Log listener)
 * through reflection.
 */
public class VelveTecClientLogListener extends ReflectionClass {
    protected Object mCallback;

    public VelveTecClientLogListener(DexClassLoader dexClassLoader) throws ClassNotFoundException {
        super(dexClassLoader, "com.velvetec.client.VelveTecClientLogListener");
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
                            if (method.getName().equals("onLogUpdated")) {
                                // With no log callback registered, log events are dropped.
                                if (sdkCallbacks.velveTecClientLogCallback != null) {
                                    // The level is an enum from the loaded library, so its
                                    // constant name is fetched with a reflective name() call and
                                    // passed as a plain String alongside the log text taken from
                                    // the second argument.
                                    Object logLevel = args[0];
                                    Class logLevelClass = logLevel.getClass();

                                    String logLevelValue =
                                            (String) logLevelClass.getMethod("name").invoke(logLevel);
                                    String logMessage = (String) args[1];

                                    sdkCallbacks.velveTecClientLogCallback.onLogUpdated(logLevelValue, logMessage);
                                }
                            } else if (method.getName().equals("hashCode")) {
                                // Object methods are answered locally: hashCode and toString by
                                // the handler, equals by identity; anything else returns null.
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
