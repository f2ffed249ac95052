package com.velvetec.core.net;

/**
 * Work done on a pinned connection once it is open, before the request body is written.
 */
public interface SslConfig {
    void prepare();
}
