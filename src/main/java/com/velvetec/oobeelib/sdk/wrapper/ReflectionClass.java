package com.velvetec.oobeelib.sdk.wrapper;

import dalvik.system.DexClassLoader;

/**
 * This is an abstract class that will be extended by any class that will wrap any VelveTecClient SDK class through reflection.
 */
public abstract class ReflectionClass {
    protected DexClassLoader mDexClassLoader;
    protected Class<?> mClass;

    /**
     * Loads the named class through the given DexClassLoader. Subclasses use the same loader for
     * proxies and nested lookups, so all their types come from one loader.
     */
    ReflectionClass(DexClassLoader dexClassLoader, String reflectionFullyQualifiedName)
            throws ClassNotFoundException {
        mDexClassLoader = dexClassLoader;
        mClass = mDexClassLoader.loadClass(reflectionFullyQualifiedName);
    }

    public Class<?> getReflectionClass() {
        return mClass;
    }
}
