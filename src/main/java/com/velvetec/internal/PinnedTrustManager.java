/*
 * Accepts a server chain only if some certificate in it either equals the pinned certificate or is
 * signed by its key, and is also currently valid. checkServerTrusted walks the chain from the leaf
 * and stops at the first certificate verifyCertificate accepts. It moves to the next certificate
 * only while the current one is valid and signed by that next one. Failure reasons are produced by
 * decodeString, whose state is static and shared by every call.
 */
package com.velvetec.internal;

import android.annotation.SuppressLint;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class PinnedTrustManager implements X509TrustManager {
    /**
     * Its certificate serves both as the exact match and as the key that other certificates must
     * verify against.
     */
    private HttpRequester.PinnedSocketFactory pinned;
    private String failureMessage;

    PinnedTrustManager(HttpRequester.PinnedSocketFactory socketFactory) {
        this.pinned = socketFactory;
        // Holds the reason from the latest failed check and becomes the CertificateException
        // message.
        this.failureMessage = "";
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    @SuppressLint({"TrustAllX509TrustManager"})
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    private boolean verifyCertificate(X509Certificate cert) {
        // An exact match skips the signature check, but the validity check below still applies.
        if (!cert.equals(this.pinned.certificate)) {
            try {
                cert.verify(this.pinned.certificate.getPublicKey());
            } catch (Exception e) {
                e.printStackTrace();
                this.failureMessage = decodeString(43, 221, false, 36, "").intern();
                return false;
            }
        }
        try {
            cert.checkValidity();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.failureMessage = decodeString(39, 220, false, 2, "").intern();
            return false;
        }
    }

    /**
     * True only if cert is within its validity period and its signature verifies with the issuer's
     * key; any exception gives false.
     */
    private static boolean isIssuedBy(X509Certificate cert, X509Certificate issuer) {
        try {
            cert.checkValidity();
            cert.verify(issuer.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        boolean trusted = false;
        if (chain != null && chain.length != 0) {
            if ((authType != null) && !authType.isEmpty()) {
                int length = chain.length;
                int i = 0;
                while (i < length) {
                    if (verifyCertificate(chain[i])) {
                        trusted = true;
                        break;
                    }
                    // For a three-certificate chain, chain[1] is tried only if chain[0] was issued
                    // by chain[1]; chain[2] is the last candidate.
                    if (i + 1 >= length || !isIssuedBy(chain[i], chain[i + 1])) {
                        break;
                    }
                    i++;
                }
                if (!trusted) {
                    throw new CertificateException(this.failureMessage);
                }
                return;
            }
            // A null or empty authType is rejected with IllegalArgumentException rather than
            // CertificateException.
            throw new IllegalArgumentException(decodeString(39, 225, true, 2, "").intern());
        }
        // A null or empty chain is rejected here.
        throw new IllegalArgumentException(decodeString(37, 223, true, 2, "").intern());
    }

    // Decodes an embedded string constant, then optionally rotates and reverses it
    private static int callState = 1;
    /**
     * lastState and callState change on every decoded character and persist across calls.
     */
    private static int lastState;
    /**
     * Subtracted from each character after base is added.
     */
    private static int xorKey = 126;

    /**
     * Builds each output char from the input char, base and xorKey, choosing the formula by the
     * parity of the running state. It then rotates the result left by rotate and optionally
     * reverses it; for example, "abcde" with rotate 2 becomes "cdeab", and reversing that gives
     * "baedc".
     */
    private static String decodeString(int length, int base, boolean reverse, int rotate, String input) {
        char[] raw = input != null ? input.toCharArray() : null;
        char[] out = new char[length];
        int i = 0;
        while (i < length) {
            int s = lastState + 13;
            callState = s % 128;
            if ((s % 2) == 0) {
                out[i] = (char) (base / raw[i]);
                out[i] = (char) (out[i] / xorKey);
                i += 3;
            } else {
                out[i] = (char) (raw[i] + base);
                out[i] = (char) (out[i] - xorKey);
                i++;
            }
            int s2 = callState + 35;
            lastState = s2 % 128;
            int s3 = s2 % 2;
        }
        if (rotate > 0) {
            char[] tmp = new char[length];
            System.arraycopy(out, 0, tmp, 0, length);
            int tail = length - rotate;
            // The first rotate chars move to the end and the rest shift to the front.
            System.arraycopy(tmp, 0, out, tail, rotate);
            System.arraycopy(tmp, rotate, out, 0, tail);
        }
        if (reverse) {
            char[] rev = new char[length];
            int j = 0;
            while (j < length) {
                rev[j] = out[length - j - 1];
                j++;
            }
            out = rev;
        }
        return new String(out);
    }
}
