/*
 * Runs a single request on a new thread. open builds the connection from the URL, method, headers,
 * optional body and ExtraInfo settings, and returns null on any failure. processResponse then gets
 * that connection or the null. Its return value is passed to the observers, and the connection is
 * disconnected afterwards.
 */
package com.velvetec.oobeelib.net;

import com.velvetec.oobeelib.log.OBLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Sends one HTTP request off the main thread. The open connection goes to processResponse, or
 * null when the request could not be sent; what processResponse returns goes to the observer.
 */
public abstract class HttpClientHelper extends Observable {

    /**
     * Connection settings: caching, chunked streaming of the body (a negative size sends it
     * whole) and the timeouts in milliseconds.
     */
    public static class ExtraInfo {
        private boolean isUseCache = false;
        /**
         * A negative value leaves chunked streaming off; zero or more is passed to
         * setChunkedStreamingMode as the chunk length.
         */
        private int chunkedStreamingMode = -1;
        /**
         * Both timeouts default to 0, which HttpURLConnection treats as waiting with no limit.
         */
        private int socketTimeout = 0;
        private int connectionTimeout = 0;

        public void setIsUseCache(boolean isUseCache) {
            this.isUseCache = isUseCache;
        }

        public void setChunkedStreamingMode(int chunkedStreamingMode) {
            this.chunkedStreamingMode = chunkedStreamingMode;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        public void setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
        }
    }

    public HttpClientHelper(Observer observer) {
        // A null observer is not registered, so the result of processResponse then reaches no one.
        if (observer != null) {
            addObserver(observer);
        }
    }

    public abstract Object processResponse(HttpURLConnection urlConnection);

    public void execute(final String url, final Map<String, String> headers, final String body,
                        final String method, final ExtraInfo extraInfo) {
        // Each execute call starts its own thread, so observers are notified on that thread, not
        // on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = open(url, headers, body, method, extraInfo);
                try {
                    // processResponse is called even when open returned null, so a subclass must
                    // handle a null connection as a failed request.
                    Object result = processResponse(connection);
                    // Observable.notifyObservers does nothing unless setChanged has been called
                    // first.
                    setChanged();
                    notifyObservers(result);
                } finally {
                    // The connection is closed once processResponse returns, so processResponse
                    // must read everything it needs before returning.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url, Map<String, String> headers, String body,
                                          String method, ExtraInfo extraInfo) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Without ExtraInfo, HttpURLConnection's defaults for caching and timeouts apply.
            if (extraInfo != null) {
                connection.setUseCaches(extraInfo.isUseCache);
                connection.setReadTimeout(extraInfo.socketTimeout);
                connection.setConnectTimeout(extraInfo.connectionTimeout);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Chunked mode must be set before getOutputStream connects.
                if (extraInfo != null && extraInfo.chunkedStreamingMode >= 0) {
                    connection.setChunkedStreamingMode(extraInfo.chunkedStreamingMode);
                }
                // Writing the body connects and sends it here. Without a body, nothing is sent
                // until processResponse first reads the response, so that failure shows up there
                // instead of as a null.
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            return connection;
        } catch (IOException | RuntimeException e) {
            OBLog.e("Can not send " + method + " " + url + ". Details: " + e.getMessage());
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }
    }
}
