/*
 * Fetches image bytes off the main thread. The URL is built from the info object, doInBackground
 * reads the whole body into memory, and onPostExecute hands either the bytes result or an error
 * response to the callback's onComplete. The callback's onSuccess casts the response to the bytes
 * result before calling onImageResult. A progress dialog is shown first only when showDialog is
 * true.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads an image from the REST service: a side of a transaction's check, or a card's art
 * by its hash. Errors come back as a MobileStatusResponse with a negative errorCode.
 */
public class GetImageBytesAsyncTask extends AsyncTask<Object, Void, MobileStatusResponse> {
	private static final Logger logger = new Logger(GetImageBytesAsyncTask.class);

	/** What to fetch. */
	public static class GetImageBytesInfo {
		/**
		 * Chooses the URL form: true uses transactionId, imageSide and imageType, and false uses
		 * only hashId.
		 */
		public boolean isTransactionImage;
		public String transactionId;
		public int imageSide;
		public int imageType;
		public String hashId;
	}

	/** The image's bytes. */
	public static class GetImageBytesResult extends MobileStatusResponse {
		public byte[] image;
	}

	/** Gets the image on success; a failure takes the usual error handling. */
	public abstract static class GetImageBytesCallback extends BaseApiCallAsyncTaskCallback {

		public GetImageBytesCallback(Activity activity) {
			super(activity);
		}

		public abstract void onImageResult(GetImageBytesResult result);

		@Override
		protected void onSuccess(MobileStatusResponse response) {
			// doInBackground returns a GetImageBytesResult on every path that is not an error,
			// which is what this cast relies on.
			onImageResult((GetImageBytesResult) response);
		}
	}

	private final GetImageBytesCallback callback;
	private final GetImageBytesInfo info;
	private final boolean showDialog;

	public GetImageBytesAsyncTask(GetImageBytesCallback callback, GetImageBytesInfo info, boolean showDialog, boolean blocking) {
		this.callback = callback;
		this.info = info;
		this.showDialog = showDialog;
	}

	/**
	 * Both ids are URL-encoded as UTF-8, and the REST base is prefixed with no separator. For
	 * example, transactionId "a b" with side 1 and type 2 gives base +
	 * Transaction/a+b/Image?imageSide=1&imageType=2. A null id throws here, and doInBackground
	 * turns that into the error response.
	 */
	private String imageUrl() throws Exception {
		String base = InstanceManager.getBuildConfigs().getRestURL();
		if (info.isTransactionImage) {
			// The image that StoreImageBytesApiCallAsyncTask uploads to the same address.
			return base + "Transaction/" + URLEncoder.encode(info.transactionId, "UTF-8")
					+ "/Image?imageSide=" + info.imageSide + "&imageType=" + info.imageType;
		}
		return base + "CardArt?hashId=" + URLEncoder.encode(info.hashId, "UTF-8");
	}

	@Override
	protected MobileStatusResponse doInBackground(Object... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl()).openConnection();
			// Both timeouts are 70 seconds, given in milliseconds.
			connection.setConnectTimeout(70000);
			connection.setReadTimeout(70000);
			UserSession userSession = InstanceManager.getUserSession();
			// Without a session or a session id, the request is sent without the SessionId header.
			if (userSession != null && userSession.getSessionID() != null) {
				connection.addRequestProperty("SessionId", userSession.getSessionID());
			}
			// Any status other than 200, including other 2xx codes, becomes an exception and takes
			// the error path.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int read;
				// Reads in 8 KB chunks until end of stream, and the stream is closed even if a
				// read fails.
				while ((read = is.read(buffer)) != -1) {
					baos.write(buffer, 0, read);
				}
			} finally {
				is.close();
			}
			GetImageBytesResult result = new GetImageBytesResult();
			result.image = baos.toByteArray();
			return result;
		} catch (Exception e) {
			logger.error("Could not fetch the image: " + e, e);
			MobileStatusResponse response = new MobileStatusResponse();
			// Every failure, whatever its cause, yields errorCode -1 with the configured network
			// message; the exception itself is only logged.
			response.errorCode = -1;
			response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
			return response;
		} finally {
			// Disconnect runs on success and failure alike. connection is still null if building
			// the URL or opening the connection failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			callback.safeShowProgressDialogForMessage(null);
		}
	}

	@Override
	protected void onPostExecute(MobileStatusResponse result) {
		callback.onComplete(result);
	}
}
