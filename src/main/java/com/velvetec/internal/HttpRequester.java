package com.velvetec.internal;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

import com.velvetec.client.ClassResolver;
import com.velvetec.core.net.ResultCallback;
import com.velvetec.core.net.SslConfig;

/**
 * Internal HTTP request handler. Requests run on a background task and the
 * parsed result is handed to the registered observers.
 */
public abstract class HttpRequester extends Observable {

    private static char[] charTable;
    private static long hashSeed;
    @SuppressWarnings("unused")
    private static String stringBuffer;

    public static final AtomicBoolean aborted;

    public static final AtomicBoolean retrying;

    static {
        HttpRequester.initStatics();
    }

    static {
        aborted = new AtomicBoolean(false);
        retrying = new AtomicBoolean(false);
    }

    public HttpRequester() {
        super();
    }

    public HttpRequester(Observer callback) {
        super();

        if (callback != null) {
            addObserver(callback);
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class HttpTask extends BackgroundTask<Object, Void, Object> {

        private static final String TAG = "HttpTask";

        /* Positions of the task parameters */
        private static final int INDEX_URL = 0;
        private static final int INDEX_HEADERS = 1;
        private static final int INDEX_CONTENT = 2;
        private static final int INDEX_METHOD = 3;
        private static final int INDEX_CONFIG = 4;
        private static final int INDEX_CALLBACK = 5;

        private HttpTask() {
            super();
        }

        @Override
        public final Object doInBackground(Object... params) {
            final String urlString = (String)params[INDEX_URL];
            final Map<String,String> headers = (Map<String,String>)params[INDEX_HEADERS];
            final Object content = params[INDEX_CONTENT];
            final String method = (String)params[INDEX_METHOD];
            final ConnectionConfig config = (ConnectionConfig)params[INDEX_CONFIG];
            final ResultCallback callback = (ResultCallback)params[INDEX_CALLBACK];

            final HttpURLConnection conn = openConnection(urlString, headers, content, method, config);
            return parseResponse(conn, callback);
        }

        @Override
        public final void onResult(final Object result) {
            super.onResult(result);

            setChanged();
            notifyObservers(result);
            deleteObservers();
        }

    }

    public void executeAsync(final String url,
                             final Map<String,String> headers,
                             final String content,
                             final String method,
                             final ConnectionConfig config,
                             final ResultCallback callback) {
        new HttpTask().executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR,
                new Object[] { url, headers, content, method, config, callback });
    }

    private void executeWithHeaders(final String url, final Map<String,String> headers, Map<String,String> params, final String method, final ConnectionConfig config, final ResultCallback callback) {
        new HttpTask().executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR,
                new Object[] { url, headers, params, method, config, callback });
    }

    protected static HttpURLConnection openConnection(
                                    String targetUrl,
                                    Map<String,String> headers,
                                    Object content,
                                    String method,
                                    ConnectionConfig config) {
        try {
            decodeString(4, '\u6b73', 0).intern();
            decodeString(5, '\u0000', 4).intern();

            HttpRequester.aborted.set(false);
            HttpRequester.retrying.set(false);

            HttpURLConnection conn = null;
            Writer writer = null;

            try {

                Uri uri = Uri.parse(targetUrl);

                /* A non-empty map is sent as query parameters */
                if (content instanceof Map && !((Map)content).isEmpty()) {

                    Uri.Builder builder = new Uri.Builder();
                    Iterator i = ((Map)content).entrySet().iterator();

                    while (i.hasNext()) {
                        Map.Entry entry = (Map.Entry)i.next();
                        builder.appendQueryParameter((String)entry.getKey(), (String)entry.getValue());
                    }

                    targetUrl += ((uri.getQuery() == null ? decodeString(1, '\u0000', 9) : decodeString(1, '\u0000', 10)))
                            .intern() + builder.build().getEncodedQuery();
                }

                /* A string is sent as the request body */
                String serializedOutput = (content instanceof String
                    ? (String)content
                    : null);

                URL serverUrl = new URL(targetUrl);
                String scheme = uri.getScheme();

                if (scheme.equals(decodeString(4, '\u6b73', 0).intern())) {

                    conn = (HttpURLConnection) serverUrl.openConnection();

                } else if (scheme.equals(decodeString(5, '\u0000', 4).intern())) {
                    HttpsURLConnection httpsConn = null;

                    conn = httpsConn = (HttpsURLConnection) serverUrl.openConnection();
                    httpsConn.setHostnameVerifier(new StrictHostnameVerifier());

                    if (config == null) {
                        httpsConn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                    } else if (config.trustFactory != null) {
                        httpsConn.setSSLSocketFactory(config.trustFactory);
                    } else if (config.certificate != null) {

                        try {
                            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                            ks.load(null, null);

                            ks.setCertificateEntry(decodeString(8, '\u0000', 11).intern(), config.certificate);

                            TrustManagerFactory tmf = TrustManagerFactory
                                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                            tmf.init(ks);

                            // Create an SSLContext that uses our TrustManager
                            SSLContext context = SSLContext.getInstance(decodeString(3, '\u0000', 19).intern());
                            context.init(null, tmf.getTrustManagers(), null);

                            httpsConn.setSSLSocketFactory(context.getSocketFactory());
                        } catch (Exception e) {

                            String errorMessage = decodeString(58, '\u0000', 22).intern()
                                + config.certificate.toString();
                            try {
                                ((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("", Throwable.class, boolean.class,
                                    String.class, Object[].class).invoke(null, e, false,
                                    errorMessage, new Object[0]);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();

                                if (cause != null) {
                                    throw cause;
                                }

                                throw t;
                            }

                            // Fall back to OS-provided.
                            httpsConn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                        }
                    } else {
                        httpsConn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                    }
                }

                conn.setUseCaches(false);

                if (config != null) {
                    conn.setChunkedStreamingMode(0);

                    if (config.readTimeout != -1) {
                        conn.setReadTimeout(config.readTimeout);
                    }

                    if (config.connectTimeout != -1) {
                        conn.setConnectTimeout(config.connectTimeout);
                    }
                }

                conn.setRequestMethod(method);
                conn.setRequestProperty(decodeString(10, '\u0000', 80).intern(), decodeString(5, '\u0000', 90).intern());
                conn.setRequestProperty(decodeString(14, '\ua383', 95).intern(), decodeString(5, '\u65db', 109).intern());

                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                if (serializedOutput != null) {
                    conn.setDoOutput(true);
                    writer = new OutputStreamWriter(conn.getOutputStream(),
                        decodeString(5, '\u65db', 109).intern());

                    if (config != null && config.task != null) {
                        config.task.prepare();
                    }

                    writer.write(serializedOutput);
                    writer.flush();
                }

            } catch (TlsFailureException tlsFailure) {

                Object[] args = new Object[] { tlsFailure.getMessage() };
                String errorMessage = decodeString(37, '\uf0a5', 114).intern();
                try {
                    ((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("", Throwable.class, boolean.class,
                        String.class, Object[].class).invoke(null, tlsFailure, false,
                        errorMessage, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();

                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }

                if (conn != null) {

                    try {
                        conn.disconnect();
                    } catch (Exception e) {

                        Object[] args2 = new Object[] { e.getMessage() };
                        String errorMessage2 = decodeString(64, '\u91d3', 151).intern();
                        try {
                            ((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("", Throwable.class, boolean.class,
                                String.class, Object[].class).invoke(null, tlsFailure, false,
                                errorMessage2, args2);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();

                            if (cause != null) {
                                throw cause;
                            }

                            throw t;
                        }
                    }
                }

                conn = null;

            } catch (SSLHandshakeException sslHsError) {

                Object[] args = new Object[] { sslHsError.getMessage() };
                String errorMessage = decodeString(66, '\u0000', 215).intern();
                try {
                    ((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("", Throwable.class, boolean.class,
                        String.class, Object[].class).invoke(null, sslHsError, false,
                        errorMessage, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();

                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }

            } catch (SSLException sslError) {

                Object[] args = new Object[] { sslError.getMessage() };
                String errorMessage = decodeString(49, '\u0000', 281).intern();
                try {
                    ((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("", Throwable.class, boolean.class,
                        String.class, Object[].class).invoke(null, sslError, false,
                        errorMessage, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();

                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }

            } catch (IOException e) {

                Object[] args = new Object[] { e.getMessage() };
                String errorMessage = decodeString(62, '\u0000', 330).intern();
                try {
                    ((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("", Throwable.class, boolean.class,
                        String.class, Object[].class).invoke(null, e, false,
                        errorMessage, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();

                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }

            } finally {
                /* The writer is handed over for closing even when it is null */
                try {
                    ((Class<?>) ClassResolver.resolve(4421, '\u01e6', 24)).getMethod("", Closeable.class)
                    .invoke(null, writer);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();

                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }
            }

            return conn;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /* True for any status other than 200 and 201 */
    protected static boolean isErrorStatus(int code) {
        return code != 200 && code != 201;
    }

    public static final class ConnectionConfig {

        private int readTimeout = -1;
        private int connectTimeout = -1;
        @SuppressWarnings("unused")
        private int flags;
        @SuppressWarnings("unused")
        private boolean usesCache;

        private Certificate certificate = null;
        private CertificateSocketFactory trustFactory = null;

        private SslConfig task;

        public ConnectionConfig() {
            super();
            task = null;
        }

        /* Decoder offset */
        private static int state = 158;

        /* Decoder table */
        private static char[] charTable = {  };
        @SuppressWarnings("unused")
        private static int marker = -1;

        /* Decoder source selection */
        private static boolean useBytes = true;
        private static boolean useChars = true;

        private static String decodeIntArray(int[] intArray, int c, String deobfuscate, String bytesString) {
            final char[] chars = deobfuscate != null ? deobfuscate.toCharArray() : null;
            final byte[] bytes;
            try {
                bytes = bytesString != null ? bytesString.getBytes("ISO-8859-1") : null;
            } catch (UnsupportedEncodingException e) {
                throw rethrow(e);
            }
            final char[] src = chars;
            final char[] table = charTable;
            final int st = state;

            /* Use either the byte string, the char string or the int array */
            if (useBytes) {
                final int l = bytes.length;
                final char[] dst = new char[l];

                for (int i = 0; i < l; i++) {
                    dst[i] = (char)(table[bytes[l - 1 - i] + c] - st);
                }

                return new String(dst);
            }

            if (useChars) {
                final int l = src.length;
                final char[] dst = new char[l];

                for (int i = 0; i < l; i++) {
                    dst[i] = (char)(table[src[l - 1 - i] - c] - st);
                }

                return new String(dst);
            }

            final int[] array = intArray;

            {
                final int l = array.length;
                final char[] dst = new char[l];

                for (int i = 0; i < l; i++) {
                    dst[i] = (char)(table[array[l - 1 - i] - c] - st);
                }

                return new String(dst);
            }
        }

        public final ConnectionConfig setReadTimeout(int timeout) {
            if (timeout >= 0) {
                this.readTimeout = timeout;
            }

            return this;
        }

        public final ConnectionConfig setConnectTimeout(int timeout) {
            if (timeout >= 0) {
                this.connectTimeout = timeout;
            }

            return this;
        }

        private ConnectionConfig reset() {
            return this;
        }

        private ConnectionConfig finish() {
            return this;
        }

        private ConnectionConfig setCertificate(Certificate certificate) {
            this.certificate = certificate;
            return this;
        }

        public final ConnectionConfig setTrustFactory(CertificateSocketFactory factory) {
            this.trustFactory = factory;
            return this;
        }

        public final ConnectionConfig setTask(SslConfig task) {
            this.task = task;
            return this;
        }

        @Override
        public final String toString() {
            return String.format(decodeIntArray(null, 127, null, "").intern(),
                    Integer.valueOf(readTimeout), Integer.valueOf(connectTimeout), "false",
                    String.valueOf(this.certificate), String.valueOf(this.trustFactory));
        }

    }

    static final class PinnedSocketFactory extends CertificateSocketFactory {

        /* Keys of the name decoder */
        private static char keyA = '\u5ff8';
        private static char keyB = '\u74f8';
        private static char keyC = '\ud2b8';
        private static char keyD = '\u5474';

        private final SSLContext sslContext;

        @SuppressWarnings("unchecked")
        static private <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
            throw (T)t;
        }

        private static String decodeName(String textString) {
            final char[] chars = textString != null ? textString.toCharArray() : null;

            final char[] dst = new char[chars.length];
            final char[] scratch = new char[2];

            for (int i = 0; i < chars.length; i += 2) {
                scratch[0] = chars[i];
                scratch[1] = chars[i + 1];
                CharBlockDecoder.decryptRound(scratch, keyD, keyB, keyC, keyA);
                dst[i] = scratch[0];
                dst[i + 1] = scratch[1];
            }

            /* The first decoded char holds the length */
            return new String(dst, 1, dst[0]);
        }

        public PinnedSocketFactory(Certificate certificate) {
            super(certificate);

            try {
                final String protocol = decodeName("").intern();
                this .sslContext = SSLContext.getInstance(protocol);

                sslContext.init(null,
                    new TrustManager[] { new X509TrustManager() {

                        /* Trusts only chains that lead to the pinned certificate */
                        private X509TrustManager pinnedTrustManager() throws CertificateException {
                            try {
                                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                                ks.load(null, null);
                                ks.setCertificateEntry("pinned", PinnedSocketFactory.this.certificate);

                                TrustManagerFactory tmf = TrustManagerFactory
                                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                tmf.init(ks);

                                for (TrustManager manager : tmf.getTrustManagers()) {
                                    if (manager instanceof X509TrustManager) {
                                        return (X509TrustManager) manager;
                                    }
                                }
                            } catch (Exception e) {
                                throw new CertificateException(e);
                            }

                            throw new CertificateException();
                        }

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            pinnedTrustManager().checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            pinnedTrustManager().checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    } },
                    null /* Use default SecureRandom */);

            } catch (final Throwable e) {
                throw rethrow(e);
            }
        }

        @Override
        public final String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public final String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
                throws IOException {

            final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);

            sslSocket.setUseClientMode(true);
            sslSocket.setEnabledProtocols(secureProtocols(sslSocket));
            sslSocket.startHandshake();

            return sslSocket;
        }

        @Override
        public final Socket createSocket(final String host, final int port) {
            try {
                final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                    .createSocket(host, port);

                configureSocket(sslSocket);

                return sslSocket;
            } catch (final Throwable t) {
                throw rethrow(t);
            }
        }

        @Override
        public final Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort) {
            try {
                final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                    .createSocket(host, port, localAddress, localPort);

                sslSocket.setUseClientMode(true);
                sslSocket.setEnabledProtocols(secureProtocols(sslSocket));
                sslSocket.startHandshake();

                return sslSocket;
            } catch (final Throwable t) {
                throw rethrow(t);
            }
        }

        @Override
        public final Socket createSocket(final InetAddress host, final int port)
                throws IOException {

            final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                .createSocket(host, port);

            sslSocket.setUseClientMode(true);
            sslSocket.setEnabledProtocols(secureProtocols(sslSocket));
            sslSocket.startHandshake();

            return sslSocket;
        }

        @Override
        public final Socket createSocket(final InetAddress host, final int port, final InetAddress localHost, final int localPort) {
            try {
                final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                    .createSocket(host, port, localHost, localPort);

                sslSocket.setUseClientMode(true);
                sslSocket.setEnabledProtocols(secureProtocols(sslSocket));
                sslSocket.startHandshake();

                return sslSocket;
            } catch (final Throwable t) {
                throw rethrow(t);
            }
        }

        private static SSLSocket configureSocket(final SSLSocket sslSocket)
                throws IOException {

            sslSocket.setUseClientMode(true);
            sslSocket.setEnabledProtocols(secureProtocols(sslSocket));
            sslSocket.startHandshake();

            return sslSocket;
        }

        /* The protocols of TLS 1.2 and later that the platform supports */
        private static String[] secureProtocols(final SSLSocket sslSocket) {
            final List<String> protocols = new ArrayList<>();

            for (final String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) {
                    protocols.add(protocol);
                }
            }

            return protocols.toArray(new String[0]);
        }

    }

    public static abstract class CertificateSocketFactory extends SSLSocketFactory {
        protected Certificate certificate = null;

        public CertificateSocketFactory() {
            super();

            this .certificate = null;
        }

        public CertificateSocketFactory(Certificate certificateToPin) {
            super();

            this .certificate = certificateToPin;
        }

        private Certificate getCertificate() {
            return this .certificate;
        }

        private void setCertificate(Certificate certificate) {
            this .certificate = certificate;
        }

    }

    abstract public Object parseResponse(HttpURLConnection conn, ResultCallback callback);

    static void initStatics() {
        HttpRequester.charTable = new char[] {};
        HttpRequester.hashSeed = 2461133626992109784L;
    }

    private static CertificateSocketFactory wrapCertificate(final Certificate certificate) {
        return new PinnedSocketFactory(certificate);
    }

    private static String decodeString(int length, char key, int start) {
        char[] charBuffer = new char[length];
        int j = 0;

        while (j < length) {
            charBuffer[j] = (char)(HttpRequester.charTable[start + j] ^ j * HttpRequester.hashSeed ^ key);
            j++;
        }

        return new String(charBuffer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
