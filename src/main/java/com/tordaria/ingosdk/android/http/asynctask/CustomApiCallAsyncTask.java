/*
 * Performs one HTTP call to a caller-supplied URL, as a POST with a JSON body or as a bodiless
 * GET, and turns the outcome into a MobileStatusResponse. The lifecycle matches ApiCallAsyncTask:
 * an optional progress dialog, an optional class-wide lock and delivery to callback.onComplete.
 * This class has its own LOCK, so its blocking tasks do not queue behind those of
 * ApiCallAsyncTask. After the reply is read, an optional HttpStatusHandler sees the status code
 * and may substitute its own response. Otherwise the body is deserialized, falling back to the
 * HTTP reason phrase when the body is empty. Socket failures map to -1338 and other exceptions to
 * -1.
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
import java.net.SocketException;
import java.net.URL;

public class CustomApiCallAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {
	private static final Logger logger = new Logger(ApiCallAsyncTask.class);

	protected final BaseApiCallAsyncTaskCallback callback;
	protected final BaseRequest baseRequest;
	protected final boolean showDialog;
	protected final boolean blocking;
	protected final String url;
	protected final boolean post;
	
	/**
	 * Not final and set after construction, so it must be assigned before execute for doCall to
	 * see it. When null, the status is ignored.
	 */
	protected HttpStatusHandler handler;
	
	protected static final Object LOCK = new Object();
	
	/**
	 * Returning a non-null response replaces the deserialized body. Returning null lets normal
	 * deserialization proceed.
	 */
	public interface HttpStatusHandler {
		public MobileStatusResponse handleHttpStatus(int status);
	}

	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean post) {
		// Defaults are showDialog true and blocking false. The post flag alone decides the method
		// and whether a body is sent.
		this(callback, baseRequest, url, true, post);
	}
	
	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean showDialog, boolean post) {
		this(callback, baseRequest, url, showDialog, false, post);
	}

	public CustomApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest, String url, boolean showDialog, boolean blocking, boolean post) {
		this.callback = callback;
		this.baseRequest = baseRequest;
		this.showDialog = showDialog;
		this.blocking = blocking;
		this.url = url;
		this.post = post;

	}
	
	public void setHttpStatusHandler(HttpStatusHandler handler) {
		this.handler = handler;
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
		if(!DeviceUtils.isEmulator() && (activity == null || !NetworkUtil.isConnected(activity))) {
			MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
			mobileStatusResponse.errorCode = -1338;
			mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
			return mobileStatusResponse;
		}
		
		HttpURLConnection httpurlconnection = null;
		try {
			
			IngoBuildConfigs ingoBuildConfigs = ((IngoBuildConfigs)InstanceManager.getInstance().retrieveInstance(IngoBuildConfigs.class));
			
			// The field this.url is used here because the local variable shadows it.
			URL url = new URL(this.url);
			httpurlconnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
			httpurlconnection.setReadTimeout(70000);
			httpurlconnection.setConnectTimeout(70000);
			httpurlconnection.setRequestMethod(this.post ? "POST" : "GET");
			httpurlconnection.setDoInput(true);
			// Output is enabled only for POST. For GET no body is written.
			httpurlconnection.setDoOutput(this.post);
			httpurlconnection.addRequestProperty("Content-Type", "application/json");
			
			UserSession userSession = (UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
			
			if (userSession.getSessionID() != null) {
				httpurlconnection.addRequestProperty("SessionId", userSession.getSessionID());
			}
			
			if(userSession.getWelrovexBlackBox() != null) {
				httpurlconnection.addRequestProperty("WelrovexBlackBox", userSession.getWelrovexBlackBox());
			}

			
			if(this.post) {
				writeDataForRequestObject(httpurlconnection, baseRequest);
			}
			
			String serverResponse = ((IngoAsyncTaskUtils)InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class)).getServerResponse(httpurlconnection, baseRequest);
			
			// An empty or null body falls back to the status line's reason phrase, for example
			// "Not Found" for a 404. That text then goes to the deserializer unless the handler
			// answers first.
			if (serverResponse == null || serverResponse.length() < 1) {
				
				serverResponse = httpurlconnection.getResponseMessage();	
				
			}
			
			// The handler runs after the response has been read, so getResponseCode returns the
			// status already received rather than starting a new request.
			if ( handler != null ) {
				
				// A handler that returns a response for, say, status 401 ends the call here, and
				// the body is never deserialized.
				MobileStatusResponse r = handler.handleHttpStatus(httpurlconnection.getResponseCode());
				if ( r != null ) {

					return r;

				}
			}
		
			return ((JsonDeserializer)InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class)).deserializeJsonIntoType(serverResponse,baseRequest.getResponseClass());
		} 
		catch (SocketException socketException) {
			
			logger.error("Encountered Socket Exception while trying to execute request: " + socketException.toString(), socketException);

			MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
			mobileStatusResponse.errorCode = -1338;
			mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			return mobileStatusResponse;

		}
		catch (Exception e) {
			// Any other exception, including a deserialization failure on a reason-phrase
			// fallback, becomes a -1 response, so the task does not throw.
			logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);

			MobileStatusResponse mobileStatusResponse = new MobileStatusResponse();
			mobileStatusResponse.errorCode = -1;
			mobileStatusResponse.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			return mobileStatusResponse;
		} finally {
			// The connection is null when the failure happened before openConnection.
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
		// Handler-supplied, deserialized and synthetic error responses all arrive here by the same
		// path.
		callback.onComplete(result);
	}
	
	/**
	 * Called only for POST requests. Subclasses may override it to change how the body is written.
	 */
	protected void writeDataForRequestObject(HttpURLConnection httpurlconnection,Object obj) throws IOException {
		((IngoAsyncTaskUtils)InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class)).writeDataForRequestObject(httpurlconnection,obj);
	}
}
