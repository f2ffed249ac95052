package com.velvetec.oobeelib.sdk;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Subclass of SdkDynamic that dynamically loads the SDK version 2.6.0 DEX file.
 */

public class SdkDynamic260 extends SdkDynamic {

    /**
     * Package-private; the DEX file name comes from getVersion below.
     */
    SdkDynamic260(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(context);
    }

    @Override
    public String getVersion() {
        // Selects VelveTecLibrary-2.6.0.dex, and must stay a constant because the superclass
        // constructor calls it.
        return "2.6.0";
    }
}
