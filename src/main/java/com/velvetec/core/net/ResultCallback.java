package com.velvetec.core.net;

import com.velvetec.client.Error;
import com.velvetec.client.ErrorCode;

import java.io.InputStream;

/**
 * Turns a server's answer into the caller's result. The stream is null when the request failed,
 * and then error, message and code tell why.
 */
public interface ResultCallback {
    Object onResponse(InputStream stream, Error error, String message, ErrorCode code);
}
