/*
 * Checked exception for a rejected port list, built only within this package.
 */
package com.velvetec.oobeelib;

public class InvalidPortException extends OobeeException {

    InvalidPortException(String message) {
        super(message);
    }
}
