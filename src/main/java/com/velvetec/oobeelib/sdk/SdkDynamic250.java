package com.velvetec.oobeelib.sdk;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Subclass of SdkDynamic that dynamically loads the SDK version 2.5.0 DEX file.
 */

public class SdkDynamic250 extends SdkDynamic {

    /**
     * Package-private; created through SdkDynamic.getSdk for version "2.5.0".
     */
    SdkDynamic250(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(context);
    }

    @Override
    public String getVersion() {
        // Must stay a constant because the superclass constructor calls it to pick the DEX file.
        return "2.5.0";
    }
}
