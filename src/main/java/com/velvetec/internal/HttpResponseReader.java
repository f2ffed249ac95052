/*
 * Sends HTTP requests through the HttpRequester base and turns each HttpURLConnection reply into a
 * result, a com.velvetec.client.Error kind and an ErrorCode. submitTransaction and sendJsonValue
 * build headers, a JSON body and a ConnectionConfig, then call send, which blocks and passes the
 * opened connection to parseResponse; sendCertificates instead goes through executeAsync. When a
 * Context is held, both paths first call isNetworkAvailable and, if it reports offline, answer
 * with the JSON built by buildNetworkErrorJson instead of connecting. Literal texts come from
 * decodeString, and several helpers are reached by reflection through ClassResolver, with a
 * failure unwrapped to its cause and rethrown through sneakyThrow. Nearly every method rewrites
 * the static seed and guard counters, so that state is shared by all instances and threads.
 */
package com.velvetec.internal;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velvetec.client.ErrorCode;
import com.velvetec.client.ClassResolver;
import com.velvetec.core.net.ResultCallback;
import com.velvetec.core.net.SslConfig;
import com.velvetec.core.net.Transport;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.security.cert.X509Certificate;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class HttpResponseReader extends HttpRequester implements Transport {
    private static final String marker = null;
    // Control-flow state shared by all methods of this class.
    private static int seed = 1;
    /**
     * Paired with seed: each method sets one of them to the other plus a constant, mod 128, so
     * both stay in 0..127; for example, parseResponse sets seed to (guard + 91) % 128, which is 91
     * while guard still holds 0.
     */
    private static int guard;
    /**
     * Read only by decodeString, together with keyChars, so every literal text in the class
     * depends on these two values.
     */
    private static long keyLong = -6054339232801111103L;
    private static char[] keyChars = {};

    /**
     * Stays null with the single-argument constructor, and that turns off the offline checks in
     * executeAsync and send.
     */
    private Context context;

    public HttpResponseReader(Context context, Observer observer) {
        super(observer);
        this.context = context;
    }

    public HttpResponseReader(Observer observer) {
        super(observer);
    }

    /**
     * Runs in three stages: decide the error state from the connection, produce a result, then
     * release the stream and connection in finally. A null callback makes the reflected
     * InputStream method the source of the result; otherwise the callback's return value is the
     * result.
     */
    @Override
    public final Object parseResponse(HttpURLConnection connection, ResultCallback callback) {
        try {
            int i = guard + 91;
            seed = i % 128;
            Object result = null;
            com.velvetec.client.Error error = com.velvetec.client.Error.NONE;
            ErrorCode code = ErrorCode.NONE;
            String message;
            InputStream stream = null;
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            // A null connection still reaches the callback below, with a null stream and the
            // CANNOT_ESTABLISH_CONNECTION code.
            if (connection == null) {
                error = com.velvetec.client.Error.SERVER_COMMUNICATION;
                code = ErrorCode.CANNOT_ESTABLISH_CONNECTION;
                message = com.velvetec.client.Error.SERVER_COMMUNICATION.getMessage();
                String logMessage = decodeString(52, 55, '\0').intern();
                // Calls the reflected single-String method with the text; an
                // InvocationTargetException is replaced by its cause so that the caller sees the
                // real exception.
                try {
                    Object[] args = {logMessage};
                    ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                            .invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int j = seed + 123;
                guard = j % 128;
            } else {
                try {
                    int responseCode = connection.getResponseCode();
                    // Any status of 400 or higher counts as failed, so the input stream is never
                    // requested for such replies and stays null.
                    boolean failed = isErrorCode(responseCode);
                    if (!failed) {
                        int j = seed + 17;
                        guard = j % 128;
                        stream = connection.getInputStream();
                        // A success status whose input stream is null is still treated as a
                        // failure.
                        failed = stream == null;
                    }
                    if (failed) {
                        String statusMessage = new StringBuilder().append(decodeString(0, 28, '\0').intern())
                                .append(responseCode).append(decodeString(28, 1, '\0').intern()).toString();
                        try {
                            Object[] args = {statusMessage};
                            ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                    .invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // On a failed status, stream is always null here, because it is fetched
                        // only on the success path, so this second message is passed too.
                        if (stream == null) {
                            String emptyStreamMessage = decodeString(29, 23, '\u8423').intern();
                            try {
                                Object[] args = {emptyStreamMessage};
                                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                        .invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                        // Only 404 gets its own code; other failing statuses such as 500 keep
                        // ErrorCode.NONE while error becomes SERVER_COMMUNICATION.
                        if (responseCode == 404) {
                            int j = seed + 35;
                            guard = j % 128;
                            code = ErrorCode.INVALID_URL;
                        }
                        error = com.velvetec.client.Error.SERVER_COMMUNICATION;
                    }
                    // The non-exception path never has a message, even when the status failed.
                    message = null;
                } catch (Exception e) {
                    // Exceptions from getResponseCode or getInputStream land here; the stream
                    // stays null and the message is the exception's own text.
                    String exceptionMessage = e.getMessage();
                    try {
                        Object[] args = {exceptionMessage};
                        ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                .invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // Only timeouts and handshake failures get a specific code; any other
                    // exception keeps ErrorCode.NONE.
                    if (e instanceof SocketTimeoutException) {
                        code = ErrorCode.SERVER_NOT_RESPONDING;
                    } else if (e instanceof SSLHandshakeException) {
                        int j = seed + 11;
                        guard = j % 128;
                        code = ErrorCode.INVALID_CERT;
                    }
                    error = com.velvetec.client.Error.SERVER_COMMUNICATION;
                    message = e.getMessage();
                }
            }

            try {
                // The callback is given the stream even when it is null, so it must handle the
                // error fields on its own.
                if (callback != null) {
                    result = callback.onResponse(stream, error, message, code);
                } else if (stream != null) {
                    int j = seed + 115;
                    guard = j % 128;
                    try {
                        Object[] args = {stream};
                        result = ((Class) ClassResolver.resolve(4421, '\u01e6', 24))
                                .getMethod("", InputStream.class).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                }
            } catch (IOException e) {
                // An IOException from reading is printed and the method returns null, or whatever
                // result was set before the throw.
                e.printStackTrace();
            } finally {
                // Runs on every path, including a null stream, so the reflected Closeable method
                // receives null whenever no stream was opened.
                try {
                    Object[] args = {stream};
                    ((Class) ClassResolver.resolve(4421, '\u01e6', 24)).getMethod("", Closeable.class)
                            .invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Disconnecting after the stream step frees the connection whether or not reading
                // succeeded.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        } catch (Throwable thrown) {
            // The checked Throwables rethrown from reflection leave here without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * When offline, observers get the error JSON and are then all removed, so this instance
     * notifies no one afterwards; otherwise the request goes to the base class.
     */
    @Override
    public final void executeAsync(String url, Map<String, String> requestProperties, String body,
            String requestMethod, ConnectionConfig config, ResultCallback callback) {
        int i = seed + 103;
        guard = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // The context check comes first because isNetworkAvailable reports false for a null
        // context, which would make every request look offline.
        if (context != null && !isNetworkAvailable()) {
            int j = seed + 41;
            guard = j % 128;
            setChanged();
            notifyObservers(buildNetworkErrorJson());
            deleteObservers();
            return;
        }
        super.executeAsync(url, requestProperties, body, requestMethod, config, callback);
        int j = guard + 55;
        seed = j % 128;
    }

    /**
     * Builds a one-key object holding Error.NETWORK_CONNECTION's code, then parses and prints it
     * again through JSONObject; returns null if either step throws.
     */
    private static String buildNetworkErrorJson() {
        String json;
        try {
            json = new JSONObject(new JSONStringer().object().key(decodeString(107, 4, '\ua51e').intern())
                    .value(com.velvetec.client.Error.NETWORK_CONNECTION.getCode()).endObject().toString())
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int i = seed + 81;
        guard = i % 128;
        return json;
    }

    /**
     * Synchronous counterpart of executeAsync: when offline, it returns the error JSON string
     * instead of a parsed reply, so callers may get either a String or the parseResponse result.
     */
    private Object send(String url, Map<String, String> requestProperties, String body, String requestMethod,
            ConnectionConfig config) {
        int i = guard + 125;
        seed = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (context != null && !isNetworkAvailable()) {
            String json = buildNetworkErrorJson();
            int j = guard + 115;
            seed = j % 128;
            if (j % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return json;
        }
        // A null callback makes parseResponse derive the result from the stream through its
        // reflected InputStream method.
        return parseResponse(openConnection(url, requestProperties, body, requestMethod, config), null);
    }

    /**
     * Builds the JSON body in a fixed key order, with parameters placed out of their declared
     * order, and posts it synchronously with 30-second connect and read timeouts.
     */
    @Override
    public final Object submitTransaction(String url, String firstValue, String secondValue, String thirdValue,
            String fourthValue, String fifthValue, String sixthValue, String seventhValue, String eighthValue,
            String ninthValue, String tenthValue, String eleventhValue, String twelfthValue, String thirteenthValue,
            String[] extraValues) {
        try {
            AbstractMap<String, String> requestProperties = new HashMap<>();
            // Sets one request header from two decoded texts; the same header name is reused by
            // sendCertificates and sendJsonValue with different values.
            requestProperties.put(decodeString(111, 12, '\0').intern(), decodeString(123, 30, '\0').intern());
            JSONStringer stringer = new JSONStringer();
            try {
                stringer.object();
                stringer.key(decodeString(153, 4, '\0').intern()).value(firstValue);
                stringer.key(decodeString(157, 3, '\0').intern()).value(thirteenthValue);
                stringer.key(decodeString(160, 12, '\u88f5').intern()).value(fifthValue);
                stringer.key(decodeString(172, 10, '\ub8f9').intern()).value(eighthValue);
                stringer.key(decodeString(182, 17, '\0').intern()).value(ninthValue);
                stringer.key(decodeString(199, 18, '\ub001').intern()).value(tenthValue);
                JSONStringer pendingKey = stringer.key(decodeString(217, 9, '\0').intern());
                String sentinel = decodeString(226, 13, '\u4cad').intern();
                String mappedValue = eleventhValue;
                // An eleventh value equal to the sentinel text is replaced by the fixed text at
                // table offset 239, the same replacement used for the twelfth, seventh and sixth
                // values.
                if (sentinel.equals(eleventhValue)) {
                    mappedValue = decodeString(239, 2, '\u31ae').intern();
                } else {
                    int i = guard + 27;
                    seed = i % 128;
                }
                pendingKey.value(mappedValue);
                stringer.key(decodeString(241, 5, '\ube08').intern())
                        .value(decodeString(246, 9, '\ucfa9').intern().equals(twelfthValue)
                                ? decodeString(239, 2, '\u31ae').intern() : twelfthValue);
                stringer.key(decodeString(255, 8, '\udc31').intern()).value(secondValue);
                stringer.key(decodeString(263, 4, '\0').intern()).value(thirdValue);
                stringer.key(decodeString(267, 8, '\u35b2').intern()).value(fourthValue);
                JSONStringer reflectedKey = stringer.key(decodeString(275, 9, '\0').intern());
                Object reflectedValue;
                try {
                    // This field's value comes from a reflected no-argument static method, not
                    // from any parameter.
                    reflectedValue = ((Class) ClassResolver.resolve(3124, '\0', 24))
                            .getMethod("", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                reflectedKey.value(reflectedValue);
                stringer.key(decodeString(284, 11, '\u05c6').intern())
                        .value(seventhValue == null ? decodeString(239, 2, '\u31ae').intern() : seventhValue);
                stringer.key(decodeString(295, 18, '\0').intern())
                        .value(sixthValue == null ? decodeString(239, 2, '\u31ae').intern() : sixthValue);
                // The array key is always written, so a null extraValues yields an empty array and
                // not a missing key.
                stringer.key(decodeString(313, 3, '\0').intern()).array();
                if (extraValues != null) {
                    int i = seed + 89;
                    guard = i % 128;
                    int count = extraValues.length;
                    for (int index = 0; index < count; index++) {
                        stringer.value(extraValues[index]);
                    }
                }
                stringer.endArray();
                stringer.endObject();
            } catch (JSONException e) {
                // After a JSONException the request is still sent, with whatever text the stringer
                // holds at that point as the body.
                e.printStackTrace();
            }
            ConnectionConfig config = new ConnectionConfig().setConnectTimeout(30000).setReadTimeout(30000);
            // The request method is a decoded text shared with sendCertificates and sendJsonValue.
            Object result = send(url, requestProperties, stringer.toString(), decodeString(316, 4, '\0').intern(),
                    config);
            int i = seed + 17;
            guard = i % 128;
            if (i % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs asynchronously through this class's own executeAsync, so the offline check applies, and
     * uses the caller's timeout for both connecting and reading.
     */
    @Override
    public final void sendCertificates(ResultCallback callback, String url, int timeout, String body,
            List<X509Certificate> certificates, SslConfig sslConfig) {
        try {
            AbstractMap<String, String> requestProperties = new HashMap<>();
            requestProperties.put(decodeString(111, 12, '\0').intern(), decodeString(320, 29, '\ud84f').intern());
            ConnectionConfig config = new ConnectionConfig().setConnectTimeout(timeout).setReadTimeout(timeout);
            try {
                CertificateSocketFactory trustFactory;
                try {
                    Object[] args = {certificates};
                    // The trust factory is built reflectively from the certificate list and stored
                    // on the config together with sslConfig.
                    trustFactory = (CertificateSocketFactory) ((Class) ClassResolver.resolve(3148, '\0', 24))
                            .getMethod("", List.class).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                config.setTrustFactory(trustFactory);
                config.setTask(sslConfig);
            } catch (Exception e) {
                String format = decodeString(349, 69, '\uef3a').intern();
                Object[] formatArgs = {e.getMessage()};
                try {
                    Object[] args = new Object[3];
                    args[2] = formatArgs;
                    args[1] = format;
                    args[0] = e;
                    ((Class) ClassResolver.resolve(4267, '\0', 25))
                            .getMethod("", Throwable.class, String.class, Object[].class).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            executeAsync(url, requestProperties, body, decodeString(316, 4, '\0').intern(), config, callback);
            int i = guard + 125;
            seed = i % 128;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Wraps value under one decoded key and posts it synchronously with 30-second timeouts,
     * returning whatever send returns.
     */
    public final Object sendJsonValue(String url, String value) {
        AbstractMap<String, String> requestProperties = new HashMap<>();
        requestProperties.put(decodeString(111, 12, '\0').intern(), decodeString(418, 16, '\ude75').intern());
        JSONObject object = new JSONObject();
        try {
            object.put(decodeString(434, 17, '\u9680').intern(), value);
        } catch (JSONException e) {
            // the body is sent without the value
        }
        ConnectionConfig config = new ConnectionConfig().setConnectTimeout(30000).setReadTimeout(30000);
        Object result = send(url, requestProperties, object.toString(), decodeString(316, 4, '\0').intern(), config);
        int i = guard + 43;
        seed = i % 128;
        return result;
    }

    /**
     * Returns false for a null context; otherwise it tests only whether an active network object
     * exists, not whether that network is actually connected.
     */
    private boolean isNetworkAvailable() {
        try {
            int i = seed + 5;
            guard = i % 128;
            if (i % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (context == null) {
                return false;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(decodeString(451, 12, '\ubddc').intern());
            boolean useActiveNetwork;
            try {
                // The reflected flag chooses between ConnectivityManager.getActiveNetwork and the
                // older getActiveNetworkInfo; each answer is based only on a non-null return.
                useActiveNetwork = ((Boolean) ((Class) ClassResolver.resolve(4372, '\0', 24))
                        .getMethod("", (Class[]) null).invoke(null, (Object[]) null)).booleanValue();
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            if (!useActiveNetwork) {
                return connectivityManager.getActiveNetworkInfo() != null;
            }
            int j = guard + 35;
            seed = j % 128;
            if (connectivityManager.getActiveNetwork() != null) {
                int k = seed + 21;
                guard = k % 128;
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * HTTP_BAD_REQUEST is 400, so 404 and 500 count as errors while 304 or 204 do not.
     */
    private static boolean isErrorCode(int responseCode) {
        return responseCode >= HttpURLConnection.HTTP_BAD_REQUEST;
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decodeString(int offset, int length, char mask) {
        // Takes length chars of keyChars starting at offset, mixing each with its index and the
        // mask; callers intern the result, so repeated decodes of the same range share one
        // instance.
        int i = seed + 35;
        guard = i % 128;
        char[] chars = new char[length];
        int index = 0;
        int j = seed + 125;
        guard = j % 128;
        while (index < length) {
            int k = seed + 23;
            guard = k % 128;
            if (k % 2 != 0) {
                chars[index] = (char) (keyChars[offset % index] ^ index / keyLong | mask);
                index += 16;
                continue;
            }
            // The low 16 bits of keyChars[offset + index] XOR index * keyLong XOR mask form each
            // char; at index 0 the product is 0, so the first char is keyChars[offset] XOR mask.
            chars[index] = (char) (keyChars[offset + index] ^ index * keyLong ^ mask);
            index++;
        }
        return new String(chars);
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so any Throwable escapes unchanged; callers
        // write throw sneakyThrow(t) so the compiler treats the call as ending the method.
        throw (T) thrown;
    }
}
