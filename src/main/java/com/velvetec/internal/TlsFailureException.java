/*
 * SSLException that carries a message; only the message constructor is public, and the
 * cause-taking ones are private.
 */
package com.velvetec.internal;

import javax.net.ssl.SSLException;

public final class TlsFailureException extends SSLException {
    public TlsFailureException(String message) {
        super(message);
    }

    private TlsFailureException(Throwable cause) {
        super(cause);
    }

    private TlsFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
