/*
 * Publishes the build's version name as a public constant.
 */
package com.velvetec.oobeelib;

public class OBBuild {
    public final static String VERSION = BuildConfig.VERSION_NAME;
}
