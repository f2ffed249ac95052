package com.velvetec.oobeelib;

import java.util.Hashtable;

public interface OobeeError {

    public static class ErrorTable {
        private static Hashtable<Integer, String> mErrorTable = new Hashtable<>();

        static {
            mErrorTable.put(OobeeError.ERR_UNKNOWN, "Unknown");
            mErrorTable.put(OobeeError.ERR_CMD_NOT_FOUND, "Command not found");
            mErrorTable.put(OobeeError.ERR_OB_CAN_NOT_START_LOCAL_SERVER, "Can not start local server");
            mErrorTable.put(OobeeError.ERR_OB_CAN_NOT_STOP_LOCAL_SERVER, "Can not stop local server");
            mErrorTable.put(OobeeError.ERR_GC_UNEXPECTED, "Unexpected error occurs");
            mErrorTable.put(OobeeError.ERR_OB_DISABLE_NOTIFICATION_CHANNEL, "Disable notification channel");
            mErrorTable.put(OobeeError.ERR_OB_NOT_OPEN_APP, "Require app initialized");
            mErrorTable.put(OobeeError.ERR_WS_INVALID_REQUEST_DATA, "Invalid request data");
            mErrorTable.put(OobeeError.ERR_WS_INVALID_REQUEST_APP_BUNDLE_ID, "Invalid app package name");
            mErrorTable.put(OobeeError.ERR_WS_INVALID_REQUEST_SDK_VERSION, "Invalid request SDK version");
            mErrorTable.put(OobeeError.ERR_GEOLOCATION_IN_PROGRESS, "Geolocation in progress");
            mErrorTable.put(OobeeError.ERR_ACCESS_BACKGROUND_LOCATION_NOT_GRANTED, "Background location permission not granted");
            mErrorTable.put(OobeeError.ERR_OOBEE_SDK_UPGRADING_REQUIRED, "Oobee SDK upgrading required");
            mErrorTable.put(OobeeError.ERR_APP_UPGRADING_REQUIRED, "%s App upgrading required");
            mErrorTable.put(OobeeError.ERR_NULL_PUSH_TOKEN, "Invalid push token");
            mErrorTable.put(OobeeError.ERR_CAN_NOT_CONNECT_OOBEE_SERVER, "Can not connect to Oobee Server");
            mErrorTable.put(OobeeError.SUCCESS, "Success");
        }

        public static String getMessage(int code) {
            return mErrorTable.containsKey(code) ? mErrorTable.get(code) : mErrorTable.get(OobeeError.ERR_UNKNOWN);
        }
    }

    /**
     * Success code
     */
    public static final int SUCCESS = 0;

    /**
     * Unknown error
     */
    public static final int ERR_UNKNOWN = -1;

    public static final int ERR_CMD_NOT_FOUND = 404;

    /**
     * Error code when the client can not start up the local server on mobile
     */
    public final static int ERR_OB_CAN_NOT_START_LOCAL_SERVER = 701;

    /**
     * Error code when the client can not stop the local server on mobile
     */
    public final static int ERR_OB_CAN_NOT_STOP_LOCAL_SERVER = 702;

    /**
     * Unexpected error
     */
    public final static int ERR_GC_UNEXPECTED = 600;

    /**
     * The app must be initialized first
     */
    int ERR_OB_NOT_OPEN_APP = 61;

    /**
     * The Oobee SDK must be upgraded
     */
    int ERR_OOBEE_SDK_UPGRADING_REQUIRED = 801;

    /**
     * The app must be upgraded
     */
    int ERR_APP_UPGRADING_REQUIRED = 802;

    /**
     * Error code for Notification Channel if the user disable
     */
    int ERR_OB_DISABLE_NOTIFICATION_CHANNEL = 60;

    /**
     * Invalid request data
     */
    public final static int ERR_WS_INVALID_REQUEST_DATA = 91;

    /**
     * Invalid app package name in the request
     */
    public final static int ERR_WS_INVALID_REQUEST_APP_BUNDLE_ID = 92;

    /**
     * Invalid SDK version in the request
     */
    public final static int ERR_WS_INVALID_REQUEST_SDK_VERSION = 93;

    /**
     * Geolocation is running
     */
    public final static int ERR_GEOLOCATION_IN_PROGRESS = 614;

    /**
     * Invalid push token
     */
    public final static int ERR_NULL_PUSH_TOKEN = 322;

    /**
     * Can not connect to Oobee Server
     */
    public final static int ERR_CAN_NOT_CONNECT_OOBEE_SERVER = 603;

    /**
     * Background location permission not granted
     */
    public final static int ERR_ACCESS_BACKGROUND_LOCATION_NOT_GRANTED = 615;
}
