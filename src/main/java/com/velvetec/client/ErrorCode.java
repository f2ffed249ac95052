/*
 * Defines numbered error conditions, each with an integer code, a short name and a readable
 * description, and maps raw integers back to them through fromCode. Each constant is one shared
 * instance, so a name changed through setName is seen by every caller in the process. getName
 * returns that field, which can differ from the built-in name() after setName.
 */
package com.velvetec.client;

public enum ErrorCode {
    /**
     * NONE, with code 0 and empty strings, is what fromCode returns for any unknown code below
     * 100.
     */
    NONE(0, "", ""),
    NO_INTERNET(1, "NO_INTERNET", "No internet connection when start geolocating"),
    CONNECTION_TIMEOUT(2, "CONNECTION_TIMEOUT", "No internet connection when submit data to engine"),
    INVALID_URL(3, "INVALID_URL", "Invalid url"),
    INVALID_CERT(4, "INVALID_CERT", "Invalid certificate"),
    CANNOT_UPDATE_CONFIG(5, "CANNOT_UPDATE_CONFIG", "Can not update the configuration changes"),
    SERVER_NOT_RESPONDING(6, "SERVER_NOT_RESPONDING", "Server is not responding or timeout"),
    INVALID_USER_ID(7, "INVALID_USER_ID", "Input user ID is invalid"),
    INVALID_PHONE(8, "INVALID_PHONE", "Input user phone number is invalid"),
    INVALID_REASON(9, "INVALID_REASON", "Input geolocation reason is invalid"),
    INVALID_CUSTOM_FIELDS(10, "INVALID_CUSTOM_FIELDS", "Input custom fields is invalid"),
    CANNOT_ESTABLISH_CONNECTION(11, "CANNOT_ESTABLISH_CONNECTION", "Can not establish connection to server"),
    LOCATION_DATA_EXPIRED(12, "LOCATION_DATA_EXPIRED", "Location data expired"),
    DEVICE_DATA_COLLECTION_ALERT(13, "DEVICE_DATA_COLLECTION_ALERT", "Device data collection alert"),
    FALLBACK_LICENSE_SERVICE_ERROR(14, "FALLBACK_LICENSE_SERVICE_ERROR", "License service error"),
    FALLBACK_RS_GENERATION_ERROR(15, "FALLBACK_RS_GENERATION_ERROR", "Random string generation error"),
    FALLBACK_AES_KEY_GENERATION_ERROR(16, "FALLBACK_AES_KEY_GENERATION_ERROR", "AES key generation error"),
    FALLBACK_UNSUPPORTED_FLOW_VERSION(17, "FALLBACK_UNSUPPORTED_FLOW_VERSION", "Unsupported flow version"),
    FALLBACK_CANNOT_CREATE_AES_ENCRYPTED_REQUEST(18, "FALLBACK_CANNOT_CREATE_AES_ENCRYPTED_REQUEST", "Cannot create AES encrypted request"),
    FALLBACK_CANNOT_CREATE_ENGINE_JSON_REQUEST(19, "FALLBACK_CANNOT_CREATE_ENGINE_JSON_REQUEST", "Cannot create engine JSON request"),
    FALLBACK_RESPONSE_DECRYPTION_ERROR(20, "FALLBACK_RESPONSE_DECRYPTION_ERROR", "Cannot decrypt engine response"),
    FALLBACK_ACCESS_SERVICE_TIMEOUT(21, "FALLBACK_ACCESS_SERVICE_TIMEOUT", "Access engine service timeout"),
    FALLBACK_ENGINE_HTTP_ERROR(22, "FALLBACK_ENGINE_HTTP_ERROR", "Engine service HTTP error"),
    FALLBACK_REQUEST_DECRYPTION_ERROR(23, "FALLBACK_REQUEST_DECRYPTION_ERROR", "Engine service decrypts request fail"),
    SERVICE_SIDE_EFFECT(24, "SERVICE_SIDE_EFFECT", "Side effect of service absent"),
    /**
     * Codes jump from 24 to 99 and 100, so fromCode maps 25 to 98 to NONE.
     */
    SERVER_RESPONSE_ALERT(99, "SERVER_RESPONSE_ALERT", "Logs collected due to engine response"),
    /**
     * This constant catches every code of 100 or more in fromCode.
     */
    SERVICE_HTTP_ERROR(100, "SERVICE_HTTP_ERROR", "Service HTTP error");
    
    private final int code;
    /**
     * name and description are not final; only name has a setter, and it mutates shared enum
     * state.
     */
    private String name;
    private String description;

    private ErrorCode(int code, String name, String description) {
        this.code = code;
        this.name = name;
        this.description = description;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Searches values() for an exact code, defaulting to NONE. For example, 7 gives
     * INVALID_USER_ID, -1 gives NONE, and 404 finds no match but returns SERVICE_HTTP_ERROR
     * through the check below.
     */
    public static ErrorCode fromCode(int code) {
        ErrorCode matchingCode = NONE;
        for (ErrorCode e : values()) {
            if (code == e.code) {
                matchingCode = e;
                break;
            }
        }
        // The threshold runs after the loop, so it overrides any exact match for codes of 100 or
        // more. For 100 both agree.
        return code >= SERVICE_HTTP_ERROR.code ? SERVICE_HTTP_ERROR : matchingCode;
    }
}
