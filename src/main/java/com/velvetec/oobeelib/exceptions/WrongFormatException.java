package com.velvetec.oobeelib.exceptions;

import com.velvetec.oobeelib.OobeeException;

/**
 * Thrown when a version string is missing or malformed.
 */
public class WrongFormatException extends OobeeException {

    public WrongFormatException(String value) {
        super("Wrong format: " + value);
    }
}
