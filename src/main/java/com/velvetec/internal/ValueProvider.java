/*
 * Supplier-style interface that returns one value of unspecified type.
 */
package com.velvetec.internal;

public interface ValueProvider {
    Object get();
}
