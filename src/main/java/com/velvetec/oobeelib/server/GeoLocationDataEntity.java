/*
 * Holds one geolocation request parsed from JSON and carries it across a Parcel. Two constructors
 * read the same data under different key styles: snake_case from a local server, and camelCase
 * from a push or deeplink, which also marks the simplified flow. Both pass the nested config
 * string to ServerUtils for the minimum SDK and app versions and the server-log flag. When the
 * request runs, custom fields are rebuilt from the app's base fields plus the request's key/value
 * arrays. The request is then sent through the Sdk that Util picks for the requested SDK version.
 */
package com.velvetec.oobeelib.server;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.sdk.Sdk;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationDataEntity implements GeoLocationData {
	private String sdkVersion;
	private String license;
	private String userId;
	private String reason;
	/**
	 * Defaults to 0 when the request has no timeout key.
	 */
	private int timeout;
	/**
	 * Set to the caller's port in the local-server flow and to Constant.EMPTY_PORT_VALUE in the
	 * push flow.
	 */
	private int oobeePort;
	private String requestAppPackageName; // The application package name

	/**
	 * True only for the push/deeplink constructor; it makes getCustomFields drop oobee_port and
	 * add web_server_ver.
	 */
	private boolean isSimplyfyFlow;
	private String userPhoneNumber;
	private String jsStringCustomFields; // {"key":["custom_key_1","custom_key_2",...],"value":[custom_value_1, custom_value_2,...]}
	private String serverVersion;

	private String minOobeeSdkVersion;
	private String minAppVersion;
	private boolean isSubmitLogToServer;


	/**
	 * Rebuilds an entity through the Parcel constructor, which must read fields in the same order
	 * writeToParcel writes them.
	 */
	public static final Creator<GeoLocationDataEntity> CREATOR = new Creator<GeoLocationDataEntity>() {
		@Override
		public GeoLocationDataEntity createFromParcel(Parcel in) {
			return new GeoLocationDataEntity(in);
		}

		@Override
		public GeoLocationDataEntity[] newArray(int size) {
			return new GeoLocationDataEntity[size];
		}
	};

	/**
	 * Local-server constructor: license, user id, reason and phone number become null when absent,
	 * because optString is given a null fallback; serverVersion is never set here and stays null.
	 */
	public GeoLocationDataEntity(JSONObject jsonData, int oobeePort, boolean isGlvApp) {
		OBLog.d("Geolocate Via Local Server | " + (isGlvApp ? "GLV App" : "TLA App"));
		OBLog.d("GeoLocationDataEntity: " +  jsonData);

		sdkVersion 		= jsonData.optString("sdk_version", "2.6.0");
		// optString's fallback covers only a missing key, so a key that is present but empty is
		// caught here and also becomes "2.6.0".
		if (TextUtils.isEmpty(sdkVersion)) {
			sdkVersion = "2.6.0";
		}
		license 		= jsonData.optString("license", null);
		userId 			= jsonData.optString("user_id", null);
		reason 			= jsonData.optString("reason", null);
		userPhoneNumber = jsonData.optString("user_phone_number", null);
		// With no fallback a missing key gives "", which getCustomFields fails to parse as JSON,
		// so only the base fields are used.
		jsStringCustomFields = jsonData.optString("custom_field");
		timeout 		= jsonData.optInt(Constant.KEY_TIMEOUT, 0);

		this.oobeePort = oobeePort;
		requestAppPackageName = jsonData.optString("app_package_name");

		isSimplyfyFlow = false;

		// The config value is read as a string; a GLV app takes the GLV minimum version and any
		// other app the TLA one.
		String configNode = jsonData.optString("config");
		minOobeeSdkVersion = ServerUtils.getMinOobeeSDKVersion(configNode);
		if (isGlvApp) {
			minAppVersion = ServerUtils.getMinGLVVersion(configNode);
		} else {
			minAppVersion = ServerUtils.getMinTLAVersion(configNode);
		}
		isSubmitLogToServer = ServerUtils.isSubmitLogToServer(configNode);
	}

	/**
	 * Push/deeplink constructor: optString has no fallback here, so missing text fields become ""
	 * rather than null, and requestAppPackageName is left unset.
	 */
	public GeoLocationDataEntity(JSONObject jsonData, boolean isGlvApp) {
		OBLog.d("Geolocate Via Push or Deeplink | " + (isGlvApp ? "GLV App" : "TLA App") );
		OBLog.d("GeoLocationDataEntity: " +  jsonData);

		sdkVersion = jsonData.optString("sdkVersion", "2.6.0");

		if (TextUtils.isEmpty(sdkVersion)) {
			sdkVersion = "2.6.0";
		}

		license 		= jsonData.optString("license");
		userId 			= jsonData.optString("userId");
		reason 			= jsonData.optString("reason");
		userPhoneNumber = jsonData.optString("phoneNumber");
		jsStringCustomFields = jsonData.optString("customFields");
		timeout 		= jsonData.optInt(Constant.KEY_TIMEOUT, 0);

		oobeePort = Constant.EMPTY_PORT_VALUE; // there is no this information in service flow

		// Defaults to "", which getCustomFields sends as web_server_ver.
		serverVersion = jsonData.optString("serverVersion", "");
		isSimplyfyFlow = true;

		String configNode = jsonData.optString("config");
		minOobeeSdkVersion = ServerUtils.getMinOobeeSDKVersion(configNode);
		if (isGlvApp) {
			minAppVersion = ServerUtils.getMinGLVVersion(configNode);
		} else {
			minAppVersion = ServerUtils.getMinTLAVersion(configNode);
		}

		isSubmitLogToServer = ServerUtils.isSubmitLogToServer(configNode);
	}

	/**
	 * Reads in exactly the order of writeToParcel; each boolean comes back from a byte, where any
	 * non-zero value is true.
	 */
	protected GeoLocationDataEntity(Parcel in) {
		sdkVersion 		= in.readString();
		license 		= in.readString();
		userId 			= in.readString();
		reason 			= in.readString();
		userPhoneNumber = in.readString();
		jsStringCustomFields = in.readString();
		timeout 		= in.readInt();
		oobeePort 		= in.readInt();
		requestAppPackageName = in.readString();

		serverVersion = in.readString();
		isSimplyfyFlow = in.readByte() != 0;
		minOobeeSdkVersion = in.readString();
		minAppVersion = in.readString();
		isSubmitLogToServer = in.readByte() != 0;
	}

	// Base custom fields plus the pairs from jsStringCustomFields; gcomply_srcid and oobee_port from the request are skipped.
	public HashMap<String, String> getCustomFields(Context context) {
		// Starts from the base fields for this port, package and app version, so request pairs can
		// override any base key except the two skipped below.
		HashMap<String, String> customFields = Util.getBaseCustomFields(oobeePort, Util.getAppPackageName(context), Util.getAppVersion(context));

		// The simplified flow has no port; it reports the server version instead
		if (isSimplyfyFlow) {
			customFields.remove("oobee_port");
			customFields.put("web_server_ver", serverVersion);
		}

		try {
			// Example: {"key":[" a ","oobee_port"],"value":["x","y"]} adds a=x, because the key is
			// trimmed and oobee_port is skipped. A value is paired with its key by index, and a
			// missing or non-string value is caught by the inner handler, so only that pair is
			// dropped. Bad JSON, a missing array or a non-string key falls to the outer handler,
			// which returns the fields gathered so far.
			JSONObject js = new JSONObject(jsStringCustomFields);
			JSONArray keys 		= js.getJSONArray("key");
			JSONArray values 	= js.getJSONArray("value");
			int length = keys.length();
			for (int i = 0 ; i < length; i++) {
				String key = ((String) keys.get(i)).trim();
				if (!"gcomply_srcid".equals(key) && !"oobee_port".equals(key)) {
					try {
						String value = (String) values.get(i);
						customFields.put(key, value);
					} catch (Exception e) {
						OBLog.logServer("Exception when parsing custom fields received from JS - CMD_SIMPLIFIED_GEOLOCATION. Details: " + e.getMessage());
						OBLog.e("Exception when parsing custom fields received from JS - CMD_SIMPLIFIED_GEOLOCATION. Details: " + e.getMessage());
					}
				}
			}
			return customFields;
		} catch (Exception e) {
			OBLog.logServer("Exception when parsing custom fields received from JS - CMD_SIMPLIFIED_GEOLOCATION. Details: " + e.getMessage());
			OBLog.e("Exception when parsing custom fields received from JS - CMD_SIMPLIFIED_GEOLOCATION. Details: " + e.getMessage());
			return customFields;
		}
	}

	public boolean isValidAppPackageName(Context context) {
		// Only the requested name is trimmed before it is compared with this app's package name.
		return Util.getAppPackageName(context).equals(requestAppPackageName.trim());
	}

	public void requestGeoLocation(Sdk.Callbacks cb, Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		// Custom fields are rebuilt on every call, so they reflect the app's current package and
		// version.
		Sdk sdk = Util.getSdk(context, sdkVersion);
		sdk.requestGeolocation(license, userId, userPhoneNumber, reason, getCustomFields(context), timeout, cb);
	}

	public boolean isValidMinOobeeSDKVersion() {
		// Compares the library's fixed version "2.6.0" with the configured minimum; the service
		// treats an exception thrown here as invalid request data.
		return ServerUtils.checkVersion("2.6.0", minOobeeSdkVersion);
	}

	public boolean isValidMinAppVersion(Context context) {
		// Apps that are neither GLV nor TLA always pass, whatever minimum is configured.
		if (!Util.isGLVApp(context) && !Util.isTLAApp(context)) {
			return true; // No need check for others
		}

		return ServerUtils.checkVersion(Util.getAppVersion(context), minAppVersion);
	}

	public void logDataToServer(Context context) {
		// When the config flag is off nothing is logged; an entry that fails to convert is logged
		// and left out of the JSON.
		if (isSubmitLogToServer) {
			OBLog.logServer("Username: " + userId);
			JSONObject js = new JSONObject();
			for (Map.Entry<String, String> entry : getCustomFields(context).entrySet()) {
				try {
					js.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					OBLog.logServer("Exception when convert CustomField to Json. Details: " + e.getMessage());
					OBLog.e("Exception when convert CustomField to Json. Details: " + e.getMessage());
					e.printStackTrace();
				}
			}
			OBLog.logServer("Custom Field Data: " + js.toString());
		}
	}

	public boolean isSubmitLogToServer() {
		return isSubmitLogToServer;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the Parcel, so no content flags are needed.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sdkVersion);
		dest.writeString(license);
		dest.writeString(userId);
		dest.writeString(reason);
		dest.writeString(userPhoneNumber);
		dest.writeString(jsStringCustomFields);
		dest.writeInt(timeout);
		dest.writeInt(oobeePort);
		dest.writeString(requestAppPackageName);

		dest.writeString(serverVersion);
		// Booleans are stored as bytes 1 or 0, which the Parcel constructor reads back with != 0.
		dest.writeByte((byte) (isSimplyfyFlow ? 1 : 0));
		dest.writeString(minOobeeSdkVersion);
		dest.writeString(minAppVersion);
		dest.writeByte((byte) (isSubmitLogToServer ? 1 : 0));
	}

	@Override
	public boolean isSupportSdkVersion() {
		// Every SDK version is accepted
		return true;
	}
}
