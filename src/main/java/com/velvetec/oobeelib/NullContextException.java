/*
 * Checked exception carrying a message, built only within this package.
 */
package com.velvetec.oobeelib;

public class NullContextException extends OobeeException {

    NullContextException(String message) {
        super(message);
    }
}
