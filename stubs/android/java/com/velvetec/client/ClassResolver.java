/*
 * Stand-in for the SDK's decoder of hidden class names, which is not part of this source. It
 * decodes nothing: every key is answered with the engine stand-in, VelveTecEngine.
 */
package com.velvetec.client;

public final class ClassResolver {

    private ClassResolver() {
    }

    public static Object resolve(int offset, char key, int length) {
        return VelveTecEngine.class;
    }
}
