/*
 * Declares two server calls. One submits a transaction of thirteen string values plus any extra
 * values and returns an untyped result. The other sends certificates with a timeout and body, and
 * its outcome goes to a ResultCallback.
 */
package com.velvetec.core.net;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The requests the client sends to its servers.
 */
public interface Transport {
    Object submitTransaction(String url, String firstValue, String secondValue, String thirdValue,
            String fourthValue, String fifthValue, String sixthValue, String seventhValue, String eighthValue,
            String ninthValue, String tenthValue, String eleventhValue, String twelfthValue, String thirteenthValue,
            String[] extraValues);

    void sendCertificates(ResultCallback callback, String url, int timeout, String body,
            List<X509Certificate> certificates, SslConfig sslConfig);
}
