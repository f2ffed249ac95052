/*
 * Builds a dynamic proxy implementing the library's device-config listener interface, loaded
 * through the DexClassLoader, and forwards onLocationServicesDisabled to the app's Sdk.Callbacks
 * as a set of integer ordinals. The proxy is created on the first getCallback and cached, so it
 * keeps the callbacks from that first call.
 */
package com.velvetec.oobeelib.sdk.wrapper;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.sdk.Sdk;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper to use the VelveTecClientDeviceConfigListener interface (Device config listener)
 * through reflection.
 */
public class VelveTecClientDeviceConfigListener extends ReflectionClass {
    protected Object mCallback;

    public VelveTecClientDeviceConfigListener(DexClassLoader dexClassLoader)
            throws ClassNotFoundException {
        super(dexClassLoader, "com.velvetec.client.VelveTecClientDeviceConfigListener");
    }

    public Object getCallback(final Sdk.Callbacks sdkCallbacks) {
        if (mCallback == null) {
            mCallback = Proxy.newProxyInstance(
                    mDexClassLoader,
                    new Class[]{getReflectionClass()},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Methods are dispatched by name alone; any name not matched below
                            // returns null.
                            if (method.getName().equals("onLocationServicesDisabled")) {

                                if (sdkCallbacks.velveTecClientDeviceConfigCallback == null) {
                                    // With no device-config callback registered, the proxy answers
                                    // true to the client.
                                    return true;
                                }

                                Set<Integer> disabledCategories = new HashSet<>();
                                try {
                                    // The enum values come from the loaded library, so ordinal()
                                    // is called reflectively; e.g. values with ordinals 1 and 3
                                    // yield {1, 3}. If a cast or reflective call fails, the error
                                    // is logged and whatever was collected so far, possibly
                                    // nothing, is still forwarded.
                                    Set<Object> locationServicesEnum = (Set<Object>) args[0];

                                    for (Object enumValue : locationServicesEnum) {
                                        Method ordinalMethod = enumValue.getClass().getMethod("ordinal");
                                        int ordinalValue = (int) ordinalMethod.invoke(enumValue);
                                        disabledCategories.add(ordinalValue);
                                    }
                                } catch (Exception e) {
                                    OBLog.e("Can not extract the location services type. Details: " + e.getMessage());
                                }

                                return sdkCallbacks.velveTecClientDeviceConfigCallback.onLocationServicesDisabled(disabledCategories);
                            } else if (method.getName().equals("hashCode")) {
                                // hashCode and toString are answered by the handler object itself,
                                // and equals is identity with the proxy, so these never call into
                                // the library.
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
