package com.velvetec.client;

/**
 * The encryption operation failed.
 * For more information on the status codes, check {@link com.velvetec.client.Error}.
 */
public class EncryptRequestException extends VelveTecClientException {

    /**
     * Constructor for EncryptRequestException
     * @param cause A Throwable from the processing stage
     * @param shortDesc Short description
     */
    public EncryptRequestException(Throwable cause, String shortDesc) {
        // Every encryption failure is reported as Error.UNEXPECTED, whatever the cause was.
        super(Error.UNEXPECTED, shortDesc);
        // The cause is attached here so getCause() returns the processing failure;
        // Throwable.initCause may succeed only once per instance.
        this.initCause(cause);
    }

}
