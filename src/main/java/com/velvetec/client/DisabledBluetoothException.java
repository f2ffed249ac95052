package com.velvetec.client;

/**
 * This exception signals that Bluetooth has not been enabled by the user.
 * For more information on the status codes, check {@link com.velvetec.client.Error}.
 */
public class DisabledBluetoothException extends VelveTecClientException {

    /**
     * Constructor for DisabledBluetoothException
     * @param value Error constant
     * @param shortDesc Short description
     */
    private DisabledBluetoothException(Error value, String shortDesc) {
        // Private, so only code inside this class can create this exception.
        super(value, shortDesc);
    }
}
