/*
 * Sends the two HTTP requests behind device registration and reports their outcome back to
 * RegisterService. getConfig asks the server whether the app log should be submitted and passes
 * the answer to getConfigResult. register posts the token, session, error state and optional log,
 * then passes the server's code and message to registerResult. Each request runs through an
 * anonymous HttpClientHelper whose processResponse handles the connection, while the Observer only
 * logs. The request body is built by hand with String.format, so string values go through
 * escapeJson first.
 */
package com.velvetec.oobeelib.registration;

import com.velvetec.oobeelib.OobeeError;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.net.HttpClientHelper;
import com.velvetec.oobeelib.server.ServerUtils;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Utilites;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Utilities class use to support register to Oobee server
 */
public class RegistrationUtils {

    /**
     * Register device token to Oobee server
     */
    public static void register(final String token, String oobee_url, String session_id, final RegisterService registerService, boolean isSubmitLogToServer) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json; charset=utf-8");

        HttpClientHelper.ExtraInfo extraInfo = ServerUtils.getExtraInfo();

        // app_log is the log as JSON text when submission is enabled, or an empty array []
        // otherwise, and it is inserted unquoted into the body.
        String params;
        // A null or empty token is still sent, but with the push-token error code and its table
        // message in deviceError; otherwise the error code is 0 with an empty message.
        if (token == null || token.isEmpty()) {
            params = getParamForRegister(token, session_id, OobeeError.ERR_NULL_PUSH_TOKEN, OobeeError.ErrorTable.getMessage(OobeeError.ERR_NULL_PUSH_TOKEN),
                    isSubmitLogToServer ? OBLog.getLog().toString() : "[]");
        } else {
            params = getParamForRegister(token, session_id, 0, "",
                    isSubmitLogToServer ? OBLog.getLog().toString() : "[]");
        }


        new HttpClientHelper(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                OBLog.d("update register: " + arg);
            }
        }) {
            @Override
            public Object processResponse(HttpURLConnection urlConnection) {
                if (urlConnection == null)
                {
                    return null;
                }
                try {
                    int responseCode = urlConnection.getResponseCode();
                    // Any status other than 200 is reported as ERR_CAN_NOT_CONNECT_OOBEE_SERVER; a
                    // 200 reply is read as JSON with code and message fields, and missing fields
                    // become 0 and an empty string.
                    if (responseCode != 200) {
                        OBLog.e("Can not connect server when register: " + responseCode);
                        OBLog.logServer("Can not connect server when register: " + responseCode);
                        registerService.registerResult(OobeeError.ERR_CAN_NOT_CONNECT_OOBEE_SERVER, OobeeError.ErrorTable.getMessage(OobeeError.ERR_CAN_NOT_CONNECT_OOBEE_SERVER));
                    } else {
                        String responseBody = Utilites.convertStreamToString(urlConnection.getInputStream());

                        JSONObject jsonObject = new JSONObject(responseBody);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        registerService.registerResult(code, message);
                    }
                } catch (Exception e) {
                    // Read or parse failures are also reported to the service, with the exception
                    // message in place of the table message.
                    OBLog.e("Error when register: " + e.getMessage());
                    registerService.registerResult(OobeeError.ERR_CAN_NOT_CONNECT_OOBEE_SERVER, e.getMessage());
                    e.printStackTrace();
                }

                return null;
            }
        }.execute(oobee_url + Constant.REGISTER_API, headers, params, "POST", extraInfo);
    }

    public static String getParamForRegister(String device_token, String session_id, int error_code, String error_message,
                                             String app_log) {
        // Example: token t1, session s1, code 0, empty message and log [] produce {"deviceToken":
        // "t1", "session":"s1", "os": "android", "deviceError": {"error_code": 0, "error_message":
        // ""}, "app_log": []}.
        return String.format("{\"deviceToken\": \"%s\", \"session\":\"%s\", \"os\": \"android\", " +
                        "\"deviceError\": {\"error_code\": %s, \"error_message\": \"%s\"}, \"app_log\": %s}",
                escapeJson(device_token), escapeJson(session_id), error_code, escapeJson(error_message), app_log);
    }

    /**
     * Escape a value for use inside a JSON string literal, null stays null
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote escapes the value and wraps it in double quotes, which the substring
        // strips because the format string supplies its own; for input a"b the result is a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Get config form server to know should send app log or not
     */
    public static void getConfig(String oobee_url, String session_id, final RegisterService registerService) {
        HashMap<String, String> headers = new HashMap<>();

        HttpClientHelper.ExtraInfo extraInfo = ServerUtils.getExtraInfo();

        new HttpClientHelper(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                OBLog.d("update register: " + arg);
            }
        }) {
            @Override
            public Object processResponse(HttpURLConnection urlConnection) {
                if (urlConnection == null)
                {
                    return null;
                }
                try {
                    int responseCode = urlConnection.getResponseCode();
                    // A non-200 reply, like any exception below, resolves to false, so
                    // registration still goes on, only without the log.
                    if (responseCode != 200) {
                        OBLog.e("Can not connect server when getConfig: " + responseCode);
                        registerService.getConfigResult(false);
                    } else {
                        String responseBody = Utilites.convertStreamToString(urlConnection.getInputStream());
                        OBLog.d("getConfig: " + responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // The data field is handed as a string to ServerUtils.isSubmitLogToServer,
                        // and a missing field becomes an empty string.
                        String dataString = jsonObject.optString("data");
                        boolean isSubmitLogToServer = ServerUtils.isSubmitLogToServer(dataString);
                        registerService.getConfigResult(isSubmitLogToServer);
                    }
                } catch (Exception e) {
                    registerService.getConfigResult(false);
                    OBLog.e("Error when getConfig: " + e.getMessage());
                    e.printStackTrace();
                }


                return null;
            }
        }.execute(oobee_url + Constant.GET_CONFIGURATION_API + session_id, headers, (String) null, "GET", extraInfo);
    }
}
