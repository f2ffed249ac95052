/*
 * Declares a single private static boolean flag, false by default, with no accessors.
 */
package com.velvetec.internal;

public class FlagHolder {
	private static boolean initialized;
}
