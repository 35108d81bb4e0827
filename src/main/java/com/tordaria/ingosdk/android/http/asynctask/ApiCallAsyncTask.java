/*
 * Runs one JSON POST to the configured server on a background thread and turns every outcome into
 * a MobileStatusResponse. onPreExecute can show the callback's progress dialog for the request.
 * doInBackground then runs doCall, holding a class-wide lock when the task is blocking. doCall
 * checks connectivity, opens an instrumented connection to the server URL plus the request's
 * method name, and adds the session headers. It writes the body, reads the reply through
 * IngoAsyncTaskUtils and deserializes it into the request's response class. Failures become
 * synthetic responses: -1338 when offline, -1 for any exception. onPostExecute passes the result
 * to callback.onComplete, which dismisses the dialog.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiCallAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {
	private static final Logger logger = new Logger(ApiCallAsyncTask.class);

	protected final BaseApiCallAsyncTaskCallback callback;
	protected final BaseRequest baseRequest;
	protected final boolean showDialog;
	protected final boolean blocking;
	
	/**
	 * Static, so it is shared by every ApiCallAsyncTask instance, including subclasses. Blocking
	 * tasks therefore run their calls one at a time, while non-blocking tasks never touch it.
	 */
	protected static final Object LOCK = new Object();

	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest) {
		// Defaults are showDialog true and blocking false.
		this(callback, baseRequest, true);
	}
	
	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showDialog) {
		this(callback, baseRequest, showDialog, false);
	}

	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, boolean showDialog, boolean blocking) {
		this.callback = callback;
		this.baseRequest = baseRequest;
		this.showDialog = showDialog;
		this.blocking = blocking;
	}

	@Override
	protected MobileStatusResponse doInBackground(Object... params) {
		
		if(!blocking) {
			return doCall();
		} else {
			synchronized (LOCK) {
				return doCall();
			}
		}
	}
	
	private MobileStatusResponse doCall() {
		
		Activity activity = callback.getActivity();
		// The check is skipped entirely on an emulator. On a device, a missing or collected
		// Activity counts as offline, so no connection is opened.
		if(!DeviceUtils.isEmulator() && (activity == null || !NetworkUtil.isConnected(activity))) {
			MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
			// -1338 marks "no network" and is kept apart from -1, which is used for exceptions
			// during the call.
			mobileStatusResponse.errorCode = -1338;
			mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
			return mobileStatusResponse;
		}
		
		HttpURLConnection httpurlconnection = null;
		try {
			
			IngoBuildConfigs ingoBuildConfigs = ((IngoBuildConfigs)InstanceManager.getInstance().retrieveInstance(IngoBuildConfigs.class));
			
			// The method name is appended with no separator, so the configured server URL must
			// already end with whatever the method names expect.
			URL url = new URL( ingoBuildConfigs.getServerURL() + baseRequest.getMethodName());
			httpurlconnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
			// Both timeouts are 70000 ms, which is 70 seconds each, so a stalled server can hold
			// the task, and the lock when blocking, for over two minutes.
			httpurlconnection.setReadTimeout(70000);
			httpurlconnection.setConnectTimeout(70000);
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setDoInput(true);
			httpurlconnection.setDoOutput(true);
			httpurlconnection.addRequestProperty("Content-Type", "application/json");
			
			UserSession userSession = (UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
			
			// Each session header is sent only when its value is non-null. Absent values are
			// omitted rather than sent empty.
			if (userSession.getSessionID() != null) {
				httpurlconnection.addRequestProperty("SessionId", userSession.getSessionID());
			}
			
			if(userSession.getWelrovexBlackBox() != null) {
				httpurlconnection.addRequestProperty("WelrovexBlackBox", userSession.getWelrovexBlackBox());
			}

			// The body must be written before the response is read, because HttpURLConnection
			// refuses output once the input side has been opened.
			writeDataForRequestObject(httpurlconnection, baseRequest);
			
			String serverResponse = ((IngoAsyncTaskUtils)InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class)).getServerResponse(httpurlconnection, baseRequest);
		
			return ((JsonDeserializer)InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class)).deserializeJsonIntoType(serverResponse,baseRequest.getResponseClass());
		} catch (Exception e) {
			logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);

			MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
			mobileStatusResponse.errorCode = -1;
			mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			return mobileStatusResponse;
		} finally {
			// The connection is null when the failure happened before openConnection, hence the
			// guard.
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showDialog) {
			callback.safeShowProgressDialogForBaseRequest(baseRequest);
		}
	}

	@Override
	protected void onPostExecute(MobileStatusResponse result) {
		// Error cases reach the callback the same way as successes, as MobileStatusResponse
		// objects with errorCode set.
		callback.onComplete(result);
	}
	
	/**
	 * Protected so subclasses can replace how the request body is written without changing doCall.
	 */
	protected void writeDataForRequestObject(HttpURLConnection httpurlconnection,Object obj) throws IOException {
		((IngoAsyncTaskUtils)InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class)).writeDataForRequestObject(httpurlconnection,obj);
	}
}
