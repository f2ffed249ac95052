package com.velvetec.internal;

import javax.net.ssl.SSLException;

public final class TlsFailureException extends SSLException {
    public TlsFailureException(String str) {
        super(str);
    }

    private TlsFailureException(Throwable th) {
        super(th);
    }

    private TlsFailureException(String str, Throwable th) {
        super(str, th);
    }
}
