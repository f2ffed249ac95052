/*
 * Declares an empty final class visible only inside com.velvetec.internal.
 */
package com.velvetec.internal;

final class Sentinel {
}
