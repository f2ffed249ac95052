/*
 * Foreground service that handles one geolocation transaction sent by intent. onStartCommand
 * checks the transaction id, the server URL, the notification channel and permissions, then GETs
 * the transaction from the server. The reply becomes a GeoLocationDataEntity and passes the
 * version checks before a ForegroundGeoWorker geolocates on its own thread with a Looper. Every
 * outcome, whether error or location, is PUT back to the same transaction URL, and the service
 * stops after that update. The server URL and the log flag are fields shared by the request, the
 * worker and the error path, so they must be set before any response is sent.
 */
package com.velvetec.oobeelib.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.OobeeError;
import com.velvetec.oobeelib.R;
import com.velvetec.oobeelib.RequestPermissionActivity;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.net.HttpClientHelper;
import com.velvetec.oobeelib.sdk.Sdk;
import com.velvetec.oobeelib.sdk.SdkStatic;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.DexUtils;
import com.velvetec.oobeelib.utils.Util;
import com.velvetec.oobeelib.utils.Utilites;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONObject;

public class GeoWorkerForegroundService extends Service {
	public static final int NOTIFICATION_ID = 1;
	public static final String ACTION_GET_TRANSACTION = "com.velvetec.oobeelib.server.oobeeservice.ACTION_GET_TRANSACTION";
	/**
	 * Replaced by the intent's URL extra on each ACTION_GET_TRANSACTION; the GET and every later
	 * PUT use this value.
	 */
	private String oobee_server_url = "https://staging.example:3006";
	/**
	 * Set from the fetched transaction, before any validation error is reported, so error replies
	 * and worker replies both honour the config's log flag.
	 */
	private boolean isSubmitLogToServer = false;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is start-only; returning null refuses binding.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// On Oreo and later startForeground runs before any early return; if it fails the error is
		// logged and handling continues.
		if (Util.hasOreo()) {
			try {
				startForeground(NOTIFICATION_ID, Util.createForegroundNotificationWithChannelForGeoLocate(this));
			} catch (Exception e ) {
				OBLog.e("Can not start GeoWorkerForegroundService. Details: " + e.getMessage());
			}
		}

		String action;

		// The system restarts a START_STICKY service with a null intent, which leads to the
		// null-action branch and a stop.
		if (intent != null) {
			action = intent.getAction();
		} else {
			action = null;
		}

		if (action != null) {
			OBLog.d("Starting GeoWorkerForegroundService with action: " + action);
			switch (action) {
				case ACTION_GET_TRANSACTION:
					String transactionID = intent.getStringExtra(Constant.TRANSACTION_ID);
					oobee_server_url = intent.getStringExtra(Constant.OOBEE_URL);
					// A missing or empty id stops the service without reporting, since there is no
					// transaction to update.
					if (transactionID != null && !transactionID.isEmpty()) {
						if (oobee_server_url == null || oobee_server_url.isEmpty()) {
							// Every request goes to the Oobee server, so a transaction without its URL can not be handled
							stopServices();
							return START_STICKY;
						}

						// These checks run in order. Each failure PUTs its error code to the
						// transaction and stops the service; the SDKs are loaded between the
						// channel-exists check and the channel-enabled check.
						if (Util.hasOreo() && !Util.hasOobeeNotificationChannel(getApplicationContext())) {
							returnErrorAndStopService(transactionID, 61);
							return START_STICKY;
						}

						// Load the SDKs if they are not loaded yet
						if (!DexUtils.isLoadedVelveTecSdks(getApplicationContext())) {
							OobeeClient.loadVelveTecSdks(getApplicationContext());
						}

						if (Util.hasOreo() && !Util.isNotificationChannelEnabled(getApplicationContext())) {
							returnErrorAndStopService(transactionID, 60);
							return START_STICKY;
						}

						// On Android Q and later, refuse when this app is not the TrueLocation browser and an extended permission is missing
						if (Util.hasQ() && !Util.isTrueLocationBrowser(this) && Util.wasRequiredPermissionsGranted(this, RequestPermissionActivity.REQUIRED_PERMISSIONS_EXTENDED)) {
							returnErrorAndStopService(transactionID, OobeeError.ERR_ACCESS_BACKGROUND_LOCATION_NOT_GRANTED);
							return START_STICKY;
						}

						// The fetch is asynchronous; the service keeps running until a response
						// handler or the worker calls stopServices.
						getTransactionInfo(transactionID);
					} else {
						stopServices();
					}
					break;
				default:
					OBLog.w("GeoWorkerForegroundService -> Invalid action");
					stopServices();
					break;
			}
		} else {
			OBLog.w("GeoWorkerForegroundService -> Null intent or action");
			stopServices();
		}

		// Every path returns START_STICKY.
		return START_STICKY;
	}

	/**
	 * GETs oobee_server_url + GET_TRANSACTION_API + id with no extra headers and no body;
	 * processResponse turns the reply into a request and either reports an error or starts the
	 * worker.
	 */
	private void getTransactionInfo(final String transactionID) {
		if (transactionID != null && !transactionID.isEmpty()) {

			String serviceUrl = oobee_server_url + Constant.GET_TRANSACTION_API + transactionID;

			HashMap<String,String> headers = new HashMap<>();
			HttpClientHelper.ExtraInfo ei = ServerUtils.getExtraInfo();
			HttpClientHelper client = new HttpClientHelper(new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					OBLog.d("update getTransactionInfo: " + data);
				}
			}) {

				@Override
				public Object processResponse(final HttpURLConnection response) {
					if (response != null) {
						try {
							int responseCode = response.getResponseCode();
							// Only status 200 is parsed; any other status is reported as
							// ERR_CAN_NOT_CONNECT_OOBEE_SERVER.
							if (responseCode == 200) {
								InputStream is 		= response.getInputStream();
								String responseData = Utilites.convertStreamToString(is);

								JSONObject jsonData 				= new JSONObject(responseData);

								// Uses the push/deeplink constructor, so the request runs in the
								// simplified flow and reports web_server_ver.
								final GeoLocationData geoLocationData = new GeoLocationDataEntity(jsonData, Util.isGLVApp(getApplicationContext()));

								// Logging and capturing the flag come before the checks, so a
								// rejected request is still logged when its config asks for it.
								geoLocationData.logDataToServer(getApplicationContext());
								isSubmitLogToServer = geoLocationData.isSubmitLogToServer();

								// The checks run in order: SDK support, minimum SDK version, then
								// minimum app version. An exception in a version check is reported
								// as ERR_WS_INVALID_REQUEST_DATA naming the config parameter that
								// failed.
								if (!geoLocationData.isSupportSdkVersion()) {
									returnErrorAndStopService(transactionID, OobeeError.ERR_WS_INVALID_REQUEST_SDK_VERSION);
									return null;
								}

								try {
									if (!geoLocationData.isValidMinOobeeSDKVersion()) {
										returnErrorAndStopService(transactionID, OobeeError.ERR_OOBEE_SDK_UPGRADING_REQUIRED);
										return null;
									}
								} catch (Exception e) {
									OBLog.logServer(String.format("Invalid parameter %s data | ", "oobee_android_min_ob_sdk_ver") + e.getMessage());
									OBLog.e(String.format("Invalid parameter %s data | ", "oobee_android_min_ob_sdk_ver") + e.getMessage());
									returnErrorAndStopService(transactionID, OobeeError.ERR_WS_INVALID_REQUEST_DATA, String.format("Invalid parameter %s data", "oobee_android_min_ob_sdk_ver"));
									return null;
								}

								try {
									if (!geoLocationData.isValidMinAppVersion(getApplicationContext())) {
										returnErrorAndStopService(transactionID, OobeeError.ERR_APP_UPGRADING_REQUIRED);
										return null;
									}
								} catch (Exception e) {
									OBLog.logServer(String.format("Invalid parameter %s data | ", Util.isGLVApp(getApplicationContext()) ? "oobee_android_min_glv_app_ver" : "oobee_android_min_tla_app_ver") + e.getMessage());
									OBLog.e(String.format(String.format("Invalid parameter %s data | ",Util.isGLVApp(getApplicationContext()) ? "oobee_android_min_glv_app_ver" : "oobee_android_min_tla_app_ver") + e.getMessage()));
									returnErrorAndStopService(transactionID, OobeeError.ERR_WS_INVALID_REQUEST_DATA, String.format("Invalid parameter %s data", Util.isGLVApp(getApplicationContext()) ? "oobee_android_min_glv_app_ver" : "oobee_android_min_tla_app_ver"));
									return null;
								}


								// geolocate blocks in Looper.loop until a callback quits it, so it
								// runs on a new thread of its own.
								Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										ForegroundGeoWorker worker = new ForegroundGeoWorker(getApplicationContext(), geoLocationData, transactionID);
										worker.geolocate();
									}
								});
								t.start();
							} else {
								OBLog.e("Can not connect server when getTransactionInfo: " + responseCode);
								OBLog.logServer("Can not connect server when getTransactionInfo: " + responseCode);
								returnErrorAndStopService(transactionID, OobeeError.ERR_CAN_NOT_CONNECT_OOBEE_SERVER);
								stopServices();
							}

						} catch (Exception e) {
							OBLog.e("Error when getTransactionInfo: " + e.getMessage());
							returnErrorAndStopService(transactionID, OobeeError.ERR_WS_INVALID_REQUEST_DATA);
						}
					}
					return null;
				}
			};
			client.execute(serviceUrl, headers, null, "GET", ei);
		} else {
			stopServices();
		}
	}

	/**
	 * Looks up the message for the code; for ERR_APP_UPGRADING_REQUIRED the message is a format
	 * string that is filled with this app's name.
	 */
	private void returnErrorAndStopService(String transactionID, int errCode) {
		String errMsg = OobeeError.ErrorTable.getMessage(errCode);
		String msg = errCode == OobeeError.ERR_APP_UPGRADING_REQUIRED ? String.format(errMsg, getString(R.string.app_name)) : errMsg;
		returnErrorAndStopService(transactionID, errCode, msg);
	}

	private void returnErrorAndStopService(String transactionID, int errorCode, String errorMessage) {
		OBLog.d("returnErrorAndStopService Code: " + errorCode + "| Message" + errorMessage);
		// Error replies carry empty response data, so the server sees only the code and message.
		updateTransactionStatus(transactionID, ServerUtils.createResponseData("", errorCode, errorMessage, getApplicationContext(), isSubmitLogToServer));
		stopServices();
	}

	/**
	 * PUTs the result to the same URL that was fetched. The JSON headers are added only when there
	 * is a body, and the handler stops the service whatever the response code, even when the
	 * response is null.
	 */
	private void updateTransactionStatus(String transactionID, String responseData) {
		if (transactionID != null && !transactionID.isEmpty()) {

			String serviceUrl = oobee_server_url + Constant.GET_TRANSACTION_API + transactionID;

			HashMap<String,String> headers = new HashMap<>();
			if (responseData != null) {
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "application/json; charset=utf-8");
			}

			HttpClientHelper.ExtraInfo ei = ServerUtils.getExtraInfo();
			HttpClientHelper client = new HttpClientHelper(new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					OBLog.d("update updateTransactionStatus: " + data);
				}
			}) {

				@Override
				public Object processResponse(final HttpURLConnection response) {
					if (response != null) {
						try {
							int responseCode = response.getResponseCode();
							if (responseCode != 200) {
								OBLog.e("Error when updateTransactionStatus: " + responseCode);
							}
						} catch (Exception e) {
							OBLog.e("Error when updateTransactionStatus: " + e.getMessage());
						}
					}
					stopServices();
					return null;
				}
			};
			client.execute(serviceUrl, headers, responseData, "PUT", ei);
		} else {
			stopServices();
		}
	}

	/**
	 * On Oreo and later stopForeground(true) also removes the notification posted by
	 * startForeground.
	 */
	private void stopServices() {
		if (Util.hasOreo()) {
			stopForeground(true);
		}
		stopSelf();
	}

	/**
	 * Inner (non-static) class, so it can call the service's updateTransactionStatus and read its
	 * isSubmitLogToServer field.
	 */
	public class ForegroundGeoWorker {
		private GeoLocationData mGeoLocationData;
		private Context mContext;
		private String transactionID = "";

		ForegroundGeoWorker(Context context, GeoLocationData geoLocationData, String transactionID) {
			mContext = context;
			mGeoLocationData = geoLocationData;
			this.transactionID = transactionID;
		}

		void geolocate() {
			OBLog.d("Preparing geolocation..");
			try {
				// Prepare a looper on this worker thread for the SDK callbacks
				Looper.prepare();
				// Success and failure both send one result to the server and then quit this
				// thread's looper, which ends geolocate.
				Sdk.VelveTecClientCallback callback = new Sdk.VelveTecClientCallback() {

					@Override
					public void onGeolocationFailed(int errorcode, String errorMessage) {
						OBLog.d("ForegroundGeoWorker::onGeolocationFailed with error code = " + errorcode + ", and error message = " + errorMessage);
						responseAfterGeoLocate("", errorcode, errorMessage);
						finishLooper();
					}

					@Override
					public void onGeolocationAvailable(String s) {
						OBLog.d("ForegroundGeoWorker::onGeolocationAvailable");
						// Success is sent as code 0 with the SUCCESS message, and the SDK's
						// location string becomes the response data.
						String msg = OobeeError.ErrorTable.getMessage(OobeeError.SUCCESS);
						responseAfterGeoLocate(s, 0, msg);
						finishLooper();
					}
				};
				Sdk.VelveTecClientLogCallback logCallback = new Sdk.VelveTecClientLogCallback() {
					@Override
					public void onLogUpdated(String level, String message) {
						// Maps the SDK's level names to OBLog levels; any other level is logged as
						// debug.
						if ("INFO".equals(level)) {
							OBLog.i("AndroidSDK", message);
						} else if ("WARNING".equals(level)) {
							OBLog.w("AndroidSDK", message);
						} else if ("ERROR".equals(level)) {
							OBLog.e("AndroidSDK", message);
						} else {
							OBLog.d("AndroidSDK", message);
						}
					}
				};

				Sdk.VelveTecClientDeviceConfigCallback deviceConfigCallback = new Sdk.VelveTecClientDeviceConfigCallback() {
					@Override
					public boolean onLocationServicesDisabled(Set<Integer> updateSettings) {
						OBLog.d("No auto-retry");
						return true;
					}
				};
				Sdk.Callbacks cb = new Sdk.Callbacks(callback, logCallback, deviceConfigCallback);
				// The request runs first and the loop starts only after it returns, so callbacks
				// on this thread are handled inside Looper.loop.
				mGeoLocationData.requestGeoLocation(cb, mContext);
				Looper.loop();
			} catch (Exception e) {
				OBLog.logServer("Exception when requesting geolocation. Details: " + e.getMessage());
				OBLog.e("Exception when requesting geolocation. Details: " + e.getMessage());
				// The exception is mapped to an Error; for code 602 the shared SdkStatic instance
				// is also dropped before the failure is reported.
				Error errObj = ServerUtils.getErrorCodeFromException(e);
				if (errObj.getErrorCode() == 602) {
					SdkStatic.removeInstance();
				}
				responseAfterGeoLocate("", errObj.getErrorCode(), errObj.getErrorMessage());
				finishLooper();
			}
		}

		private void responseAfterGeoLocate(String responseData, int errorCode, String errorMessage) {
			OBLog.d("responseAfterGeoLocate Code: " + errorCode + "| Message" + errorMessage);
			// Uses the enclosing service's log flag, which was set when the transaction was
			// fetched.
			String respData = ServerUtils.createResponseData(responseData, errorCode, errorMessage, getApplicationContext(), isSubmitLogToServer);
			GeoWorkerForegroundService.this.updateTransactionStatus(transactionID, respData);
		}

		private void finishLooper() {
			try {
				// Waits one second before quitting; an interruption only shortens the wait and is
				// logged.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				OBLog.e("InterruptedException when shutting down local server. Details: " + e.getMessage());
			}
			Looper.myLooper().quit();
		}
	}
}
