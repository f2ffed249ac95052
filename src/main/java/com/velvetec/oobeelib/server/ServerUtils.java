/*
 * Helpers for the local server. They build the JSON response string and read configuration values
 * from a conf_resp XML document, falling back to per-key defaults. They also compare dotted
 * version strings, map exceptions to error entities and build HTTP request options. The version
 * getters all go through getDataByKey, which walks the XML with a pull parser, using
 * readDataFromSettings, readText and skip. checkVersion relies on compareStringVersion, which
 * rethrows format errors unchecked through sneakyThrow.
 */
package com.velvetec.oobeelib.server;

import android.content.Context;
import android.util.Xml;

import com.velvetec.oobeelib.OobeeError;
import com.velvetec.oobeelib.exceptions.WrongFormatException;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.net.HttpClientHelper;
import com.velvetec.oobeelib.sdk.InvalidRequestSdkVersion;
import com.velvetec.oobeelib.sdk.SdkDynamic;
import com.velvetec.oobeelib.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerUtils {
    /**
     * A null namespace matches every element, because getXmlPullParser turns namespace processing
     * off.
     */
    private static final String NAME_SPACE = null;
    private static final String XML_OOBEE_MIN_OB_SDK_VERSION = "oobee_android_min_ob_sdk_ver";
    private static final String XML_OOBEE_MIN_TLA_VERSION = "oobee_android_min_tla_app_ver";
    private static final String XML_OOBEE_MIN_GLV_VERSION = "oobee_android_min_glv_app_ver";
    private static final String XML_OOBEE_JS_ANDROID_SUBMIT_APP_LOG = "oobee_js_android_submit_app_log";
    private static final String XML_ID_ATTRIBUTE = "id";
    /**
     * These defaults are returned by getDataByKey when the XML cannot be parsed or lacks the
     * setting.
     */
    public static final String DEFAULT_MIN_OOBEE_SDK_VERSION = "2.3.8";
    public static final String DEFAULT_MIN_OOBEE_TLA_VERSION = "2.4.10";
    public static final String DEFAULT_MIN_OOBEE_GLV_VERSION = "2.4.10";
    public static final String DEFAULT_OOBEE_JS_ANDROID_SUBMIT_APP_LOG = "0";
    /**
     * Default for any key outside the four known ones.
     */
    public static final String DEFAULT_VALUE_OF_GET_DATA_BY_KEY = "0.0.0";

    public static String createResponseData(String data, int errorCode, String message, Context context, boolean hasLogToServer) {
        // Fills a fixed JSON template. errorCode appears as a bare number. message and data are
        // put between quotes as they are, so they must hold no characters that need JSON escaping.
        // app_log is inserted unquoted, so OBLog.getLog must return a JSON value; without logging
        // it is an empty array.
        String responseData = String.format(Locale.ENGLISH, "{" +
                        "\"geolocateData\":{" +
                            "\"error_code\":%s, " +
                            "\"error_message\":\"%s\", " +
                            "\"data\": \"%s\"" +
                        "}, " +
                        "\"extra_infos\":{" +
                            "\"app_ver\":\"%s\", " +
                            "\"app_bundle_id\":\"%s\"" +
                        "}, " +
                        "\"app_log\": %s" +
                "}",
                errorCode,
                message,
                data,
                Util.getAppVersion(context),
                Util.getAppPackageName(context),
                hasLogToServer ? OBLog.getLog() : "[]");

        return responseData;
    }

    public static String getMinOobeeSDKVersion(String xml) {
        return getDataByKey(xml, XML_OOBEE_MIN_OB_SDK_VERSION);
    }

    public static String getMinGLVVersion(String xml) {
        return getDataByKey(xml, XML_OOBEE_MIN_GLV_VERSION);
    }

    public static String getMinTLAVersion(String xml) {
        return getDataByKey(xml, XML_OOBEE_MIN_TLA_VERSION);
    }

    public static boolean isSubmitLogToServer(String xml) {
        // True only for the exact text 1. A missing setting gives the default 0, and so false.
        return getDataByKey(xml, XML_OOBEE_JS_ANDROID_SUBMIT_APP_LOG).equals("1");
    }

    public static boolean checkVersion(String version1, String version2) {
        // True when version1 is at least version2. For example, 2.4.10 against 2.4.9 compares 10
        // with 9 in the third part and gives 1, so true; 2.4 against 2.4.0 treats the missing part
        // as 0 and gives 0, so also true.
        int ret = compareStringVersion(version1, version2);
        return (ret >= 0);
    }

    /**
     * InvalidRequestSdkVersion maps to 93. A wrapped VelveTecClientException keeps its own code
     * and message. Anything else, or a failed reflective read, maps to 600.
     */
    public static Error getErrorCodeFromException(Exception exception) {
        Error error;

        if (exception instanceof InvalidRequestSdkVersion) {
            error = new ErrorEntity(OobeeError.ERR_WS_INVALID_REQUEST_SDK_VERSION);
        } else if (exception instanceof InvocationTargetException) {
            Throwable throwable = ((InvocationTargetException) exception).getTargetException();

            if (SdkDynamic.instanceOf(throwable, "com.velvetec.client.VelveTecClientException")) {
                try {
                    // The exception's getCode returns an object whose own getCode and getMessage
                    // hold the values. They are read by reflection because the exception class is
                    // matched only by name.
                    Object errorObject = throwable.getClass().getMethod("getCode").invoke(throwable);
                    int errorCode = (int) errorObject.getClass().getMethod("getCode").invoke(errorObject);
                    String message = (String) errorObject.getClass().getMethod("getMessage").invoke(errorObject);
                    error = new ErrorEntity(errorCode, message);
                } catch (Exception ex) {
                    OBLog.e("Can not reflect error object from VelveTecClientException. Details: " + ex.getMessage());
                    error = new ErrorEntity(OobeeError.ERR_GC_UNEXPECTED);
                }
            } else {
                OBLog.e("InvocationTargetException when request geolocation. Details: " + throwable.getMessage());
                error = new ErrorEntity(OobeeError.ERR_GC_UNEXPECTED);
            }
        } else {
            error = new ErrorEntity(OobeeError.ERR_GC_UNEXPECTED);
        }

        return error;
    }

    /**
     * Chooses a default from the key, then returns the text of the setting element whose id equals
     * the key. Parse failures of any kind end in that default.
     */
    private static String getDataByKey(String xml, String key) {
        String defaultValue;
        int keyId = -1;
        XmlPullParser parser = getXmlPullParser(xml);

        switch (key) {
            case XML_OOBEE_MIN_OB_SDK_VERSION:
                keyId = 0;
                break;
            case XML_OOBEE_MIN_TLA_VERSION:
                keyId = 1;
                break;
            case XML_OOBEE_MIN_GLV_VERSION:
                keyId = 2;
                break;
            case XML_OOBEE_JS_ANDROID_SUBMIT_APP_LOG:
                keyId = 3;
                break;
        }

        // Keys 1 and 2 share one default; both constants hold the same value.
        switch (keyId) {
            case 0:
                defaultValue = DEFAULT_MIN_OOBEE_SDK_VERSION;
                break;
            case 1:
            case 2:
                defaultValue = DEFAULT_MIN_OOBEE_TLA_VERSION;
                break;
            case 3:
                defaultValue = DEFAULT_OOBEE_JS_ANDROID_SUBMIT_APP_LOG;
                break;
            default:
                defaultValue = DEFAULT_VALUE_OF_GET_DATA_BY_KEY;
        }

        // A null or malformed document returns the default without parsing.
        if (parser == null)
            return defaultValue;

        String result = defaultValue;

        try {
            // Expects a shape such as conf_resp containing settings, which holds elements like
            // setting id="oobee_android_min_ob_sdk_ver" with text 2.4.0.
            parser.require(XmlPullParser.START_TAG, NAME_SPACE, "conf_resp");

            while (parser.next() != XmlPullParser.END_TAG) {
                // Event type 2 is XmlPullParser.START_TAG, so text and other events between
                // children are passed over.
                if (parser.getEventType() != 2)
                    continue;

                String name = parser.getName();

                if (name.equals("settings")) {
                    // Only the first settings element is read. result is assigned only after it
                    // returns, so an exception inside leaves the default.
                    result = readDataFromSettings(parser, key, defaultValue);
                    break;
                } else {
                    skip(parser);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Scans the setting children in order and returns the text of the first one that matches id.
     * It returns configVersion when none matches.
     */
    private static String readDataFromSettings(XmlPullParser parser, String id, String configVersion) throws IOException, XmlPullParserException {
        boolean configMatch = false;
        String configRet = configVersion;
        parser.require(XmlPullParser.START_TAG, NAME_SPACE, "settings");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();

            if (name.equals("setting")) {
                parser.require(XmlPullParser.START_TAG, NAME_SPACE, "setting");

                // Only a setting whose sole attribute is id can match; one with extra attributes
                // never does.
                if ((parser.getAttributeCount() == 1) &&
                        XML_ID_ATTRIBUTE.equals(parser.getAttributeName(0))) {
                    if (id.equals(parser.getAttributeValue(0))) {
                        configMatch = true;
                    }
                }

                // Leaves the parser on the setting's end tag when the element held only text. An
                // empty matched setting yields an empty string, not the default.
                String text = readText(parser);

                if (configMatch) {
                    configRet = text;
                    break;
                }

                // A setting with child elements leaves readText on the child's start tag, so this
                // require throws and getDataByKey falls back to the default.
                parser.require(XmlPullParser.END_TAG, NAME_SPACE, "setting");
            } else {
                skip(parser);
            }
        }

        return configRet;
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // An empty element gives END_TAG here, so the parser already stands on the end tag and the
        // empty string is returned.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private static XmlPullParser getXmlPullParser(String xml) {
        XmlPullParser parser;

        try {
            // A null xml throws here and, like malformed input, gives a null parser.
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag, which getDataByKey then requires to be conf_resp.
            parser.nextTag();
        } catch (Exception e) {
            parser = null;
        }

        return parser;
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Must start on a start tag; it ends on the matching end tag.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting depth. For a, b, /b, /a, depth goes 1, 2, 1, 0, and the loop stops on the
        // end tag of a.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }

    private static int compareStringVersion(String version1, String version2) {
        int ret = 0;

        try {
            // A null on either side is treated as a format error.
            if (version1 == null || version2 == null)
                throw new WrongFormatException(version2);

            version1 = version1.trim();
            version2 = version2.trim();
            String versionRegEx = "^(\\d+\\.)?(\\d+\\.)?(\\*|\\d+)$";

            if (!version1.matches(versionRegEx))
                throw new WrongFormatException(version2);

            if (!version2.matches(versionRegEx))
                throw new WrongFormatException(version2);

            String version1ar[] = version1.split("\\.");
            String version2ar[] = version2.split("\\.");
            // The shorter version is padded with zeros, and the first differing part decides the
            // result.
            int commonLen = Math.max(version1ar.length, version2ar.length);

            for (int i = 0; i < commonLen; ++i) {
                int oneRevVer = 0;
                int twoRevVer = 0;

                try {
                    if (i >= version1ar.length)
                        oneRevVer = 0;
                    else
                        oneRevVer = Integer.parseInt(version1ar[i].trim());

                    if (i >= version2ar.length)
                        twoRevVer = 0;
                    else
                        twoRevVer = Integer.parseInt(version2ar[i].trim());
                } catch (NumberFormatException ex) {
                    // An asterisk passes the regex but cannot be parsed, so it fails here.
                    throw new WrongFormatException(version2);
                }

                if (oneRevVer > twoRevVer) {
                    ret = 1;
                    break;
                } else if (oneRevVer < twoRevVer) {
                    ret = -1;
                    break;
                }
            }
        } catch (Throwable e) {
            // Every throwable, including the format errors above, leaves unchanged and undeclared,
            // so checkVersion callers can receive it without a throws clause.
            throw sneakyThrow(e);
        }

        return ret;
    }

    public static HttpClientHelper.ExtraInfo getExtraInfo() {
        // A new object on each call, so a caller may change it without affecting others.
        HttpClientHelper.ExtraInfo extraInfo = new HttpClientHelper.ExtraInfo();

        extraInfo.setIsUseCache(false);
        extraInfo.setChunkedStreamingMode(0);
        extraInfo.setSocketTimeout(60000);
        extraInfo.setConnectionTimeout(60000);

        return extraInfo;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is erased, so this cast never fails. Callers write throw sneakyThrow(e) so that the
        // compiler sees the statement end there.
        throw (T) throwable;
    }
}
