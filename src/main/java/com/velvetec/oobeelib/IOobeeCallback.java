package com.velvetec.oobeelib;

public interface IOobeeCallback {

    /**
     * Action Code on Intent when the client is initialized
     */
    String ACTION_INITIALIZED_CLIENT = "com.velvetec.oobeelib.callback.ACTION_INITIALIZED_CLIENT";

    /**
     * Action Code on Intent when server is stopped
     */
    String ACTION_SERVER_STOPPED = "com.velvetec.oobeelib.callback.ACTION_SERVER_STOPPED";

    void onInitOobeeClient(int errorCode, String errorMessage);
    void onStopOobeeClient(int errorCode, String errorMessage);
}
