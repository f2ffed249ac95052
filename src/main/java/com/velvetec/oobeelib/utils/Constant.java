/*
 * Shared string, number and format constants for the client library: package names compared with
 * the running app, server API paths, preference and JSON keys, HTTP header values, and
 * printf-style JSON templates that callers fill with String.format before sending.
 */
package com.velvetec.oobeelib.utils;

public class Constant {
    /**
     * Compared with the running app's package name by the package checks in Util, and by
     * getBaseCustomFields, which adds browser fields for this package.
     */
    public static final String TRUE_LOCATION_BROWSER_PACKAGE_NAME = "com.velvetec.tlb";
    public static final String TRUE_GLV_PACKAGE_NAME = "com.velvetec.oobeeapp";
    public static final String TRUE_TLA_PACKAGE_NAME = "com.velvetec.plv";

    public static final String DEFAULT_OOBEE_SERVER_URL = "https://test-server.example:3006";

    /**
     * Suffix appended to the app's package name to build the notification channel id, so
     * "com.example.app" becomes "com.example.app.OOBEE".
     */
    public static final String OOBEE_SUB_NOTIFICATION_CHANNEL = ".OOBEE";

    public static final boolean SUPPORT_MULTIPLE_SDK = false;

    public static final String REGISTER_API = "/v2/register";
    /**
     * The trailing slash means a value appended directly becomes its own path segment.
     */
    public static final String GET_TRANSACTION_API = "/v2/transaction/";
    public static final String GET_CONFIGURATION_API = "/v2/configuration/";

    public static final String USING_LOCAL_SERVER = "using_local_server";
    public static final String ERROR_CODE = "errorCode";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String WEB_SERVER_VER = "web_server_ver";
    public static final String PORTS = "ports";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_PHONE_NUMBER = "user_phone_number";
    public static final String KEY_LICENSE = "license";
    public static final String KEY_KEY = "key";
    public static final String KEY_VALUE = "value";

    /**
     * Five %s slots in order: deviceToken, session, error_code, error_message, app_log. error_code
     * and app_log are inserted unquoted, so they must already be valid JSON values such as a
     * number and an object or array. The quoted slots are inserted without any escaping.
     */
    public static final String DATA_FORMAT_FOR_REGISTRATION = "{\"deviceToken\": \"%s\", \"session\":\"%s\", \"os\": \"android\", \"deviceError\": {\"error_code\": %s, \"error_message\": \"%s\"}, \"app_log\": %s}";

    /**
     * Six %s slots in order: error_code (unquoted), error_message, data, app_ver and app_bundle_id
     * (all quoted), then app_log (unquoted, raw JSON).
     */
    public static final String DATA_FORMAT_FOR_UPDATE_STATUS = "{\"geolocateData\":{\"error_code\":%s, \"error_message\":\"%s\", \"data\": \"%s\"}, " +
            "\"extra_infos\":{\"app_ver\":\"%s\", \"app_bundle_id\":\"%s\"}, \"app_log\": %s}";

    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ACCEPT_TYPE = "Accept";
    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json; charset=utf-8";

    // Json field
    public static final String API_FIELD_USER_ID = "userId";
    /**
     * camelCase names for JSON bodies, unlike the snake_case KEY_ constants below, several of
     * which share the same words.
     */
    public static final String API_FIELD_LICENSE = "license";
    public static final String API_FIELD_SDK_VERSION = "sdkVersion";
    public static final String API_FIELD_TIMEOUT = "timeout";
    public static final String API_FIELD_REASON = "reason";
    public static final String API_FIELD_PHONE_NUMBER = "phoneNumber";
    public static final String API_FIELD_SERVER_VERSION = "serverVersion";
    public static final String API_FIELD_CUSTOM_FIELD = "custom_field";
    public static final String API_FIELD_CUSTOM_FIELDS = "customFields";

    public static final String COMMA = ",";

    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_APP_PACKAGE_NAME = "app_package_name";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_REASON = "reason";

    public static final String APP_BUNDLE_ID = "appBundleId";

    public static int MAX_LOG_SIZE = 2048;

    /**
     * 60 * 1000 = 60000, which is one minute when read as milliseconds.
     */
    public static final int CONNECTION_TIMEOUT = 60 * 1000;

    public static int EMPTY_PORT_VALUE = -1;

    public static final String OOBEE = "oobee";
    /**
     * Key under which getBaseCustomFields stores the source value, either TRUE_LOCATION or OOBEE.
     */
    public static final String VELVETEC_OOBEE = "gcomply_srcid";
    public static final String OOBEE_SDK = "oobee_sdk";
    public static final String TRUE_LOCATION = "TrueLocationBrowser";
    public static final String BROWSER_VERSION = "tlbrowser_ver";
    public static final String OOBEE_PORT = "oobee_port";
    public static final String PUSH_TOKEN = "push_token";
    public static final String SESSION_ID = "session_id";

    public static final String OOBEE_URL = "oobee_url";

    public static final String SHARE_KEY_FIREBASE_TOKEN = "firebase_token";

    public static final String SHARE_KEY_LOG = "log_data";

    public static final String IS_SUBMIT_LOG_TO_SERVER = "is_submit_log_to_server";
    public static final String SHARE_SSL_VALIDITY = "ssl_validity";

    /**
     * These two values make up DexUtils.SUPPORTED_SDK_VERSIONS. 2.6.0 is the default there and the
     * version getBaseCustomFields reports.
     */
    public interface SDKVersion {
        String SDK_2_5_0 = "2.5.0";
        String SDK_2_6_0 = "2.6.0";
    }

    /**
     * Scheme names only, without "://".
     */
    public interface URLScheme {
        String OOBEE = "oobee";
        String OOBEE_APP = "oobeeapp";
        String OOBEE_SETTINGS = "oobeesettings";
        String OOBEE_REGISTRATION = "oobeeregistration";
        String OOBEE_TRANSACTION = "oobeetransaction";
    }
}
