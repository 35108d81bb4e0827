/*
 * Uploads one image to the transaction image endpoint and hands the parsed status to the callback.
 * onPreExecute can show the callback's progress dialog, doInBackground runs doCall (holding a
 * shared static lock when blocking is set), and onPostExecute passes the result to
 * callback.onComplete. doCall checks connectivity and opens a POST to the address built by
 * constructUrl. It writes either the raw byte array or a JPEG stream chosen from the info object,
 * then reads the body and deserializes it into a MobileStatusResponse. An Exception inside the
 * request becomes a response with errorCode -1 instead of propagating, so the callback gets a
 * result unless the task is cancelled mid-upload.
 */
package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.ImageUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Special API Call AsyncTask that allows uploading raw image bytes instead of some
 * json data as the post
 */
public class StoreImageBytesApiCallAsyncTask extends AsyncTask<StoreImageBytesApiCallAsyncTask.StoreImageBytesInfo, Void, MobileStatusResponse>
{
	private static final Logger logger = new Logger(ApiCallAsyncTask.class);
	
	protected final BaseApiCallAsyncTaskCallback callback;
	protected final StoreImageBytesInfo imageBytesInfo;
	/**
	 * When true, onPreExecute asks the callback to show a progress dialog for imageBytesInfo,
	 * which it accepts because StoreImageBytesInfo is a BaseRequest.
	 */
	protected final boolean showDialog;
	/**
	 * When true, doInBackground holds the static LOCK for the whole call, so blocking uploads from
	 * all instances run one at a time while non-blocking ones never wait.
	 */
	protected final boolean blocking;
	
	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo imageBytesInfo) {
		// Defaults: show the progress dialog and do not serialize with other blocking uploads.
		this(callback, imageBytesInfo, true, false);
	}
	
	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo imageBytesInfo, boolean showDialog) {
		this(callback, imageBytesInfo, showDialog, false);
	}
	
	public StoreImageBytesApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, StoreImageBytesInfo imageBytesInfo, boolean showDialog, boolean blocking) {
		super();
		this.callback = callback;
		this.imageBytesInfo = imageBytesInfo;
		this.showDialog = showDialog;
		this.blocking = blocking;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(showDialog){
		    callback.safeShowProgressDialogForBaseRequest(imageBytesInfo);
		}
	}
	
	/**
	 * Runs on the background thread and reports problems as responses instead of throwing. Lost
	 * connectivity returns the network-disabled message, and any Exception in the try block
	 * returns the network-issue message, both with errorCode -1, which the base callback routes to
	 * onFailure. It returns null only when the task is cancelled during a streamed upload.
	 */
	private MobileStatusResponse doCall() {
	    Activity activity = callback.getActivity();
        // On an emulator the connectivity check is skipped entirely; on a device a missing
        // activity is treated the same as no network, since isConnected needs a context.
        if(!DeviceUtils.isEmulator() && (activity == null || !NetworkUtil.isConnected(activity))) {
            MobileStatusResponse r = new MobileStatusResponse();
            r.errorCode = -1;
            r.errorMessage = InstanceManager.getBuildConfigs().getNetworkDisabledMessage();
            return r;
        }
        
        HttpURLConnection con = null;
        try {
            IngoBuildConfigs configs = InstanceManager.getInstance().retrieveInstance(IngoBuildConfigs.class);
           
            // FirebasePerfUrlConnection.instrument returns Object, so the result is cast back
            // through URLConnection to HttpURLConnection; the request is then measured by Firebase
            // Performance.
            con = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(constructUrl()).openConnection());
            // Both timeouts are 70 000 ms, so a stalled connect or read ends in the catch block
            // after about 70 s and yields the network-issue response.
            con.setReadTimeout(70 * 1000);
            con.setConnectTimeout(70 * 1000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            
            // The body is raw image bytes rather than JSON, hence the octet-stream content type.
            con.addRequestProperty("Content-Type", "application/octet-stream");
           
            // put session on it
            UserSession session = InstanceManager.getInstance().retrieveInstance(UserSession.class);
                       // Each session header is sent only when its value is non-null, so a request
                       // with no session id or black box carries neither header.
                       if (session.getSessionID() != null) {
                con.addRequestProperty("SessionId", session.getSessionID());
            }
            if (session.getWelrovexBlackBox() != null) {
                con.addRequestProperty("WelrovexBlackBox", session.getWelrovexBlackBox());
            }
                       
            // Set only on the imageFile path, so the decoded bitmap can be recycled after the
            // upload to release its pixel memory.
            Bitmap bitmapChecked = null;
                       // A non-empty byte array takes priority over the other sources: imageFile
                       // and the stored front or back images are ignored for the body, though
                       // imageSide and imageType still go into the URL. The array is written in
                       // one call with no cancellation check.
                       if (null != imageBytesInfo.bytes && imageBytesInfo.bytes.length > 0) {
                con.getOutputStream().write(imageBytesInfo.bytes);
            }
            else {
                       
                       
                InputStream uploadStream = null;
    
                // imageType 0 with no file streams the stored front JPEG (side 0) or back JPEG
                // (side 1); imageType 0 with a file re-encodes that file. Any other type or side
                // leaves uploadStream null, e.g. type 0, side 2, no file gives null, then "Invalid
                // Image Type", then an errorCode -1 response.
                if(imageBytesInfo.imageType == 0 && imageBytesInfo.imageFile == null){
                    if(imageBytesInfo.imageSide == 0){
                        uploadStream = FilesUtil.getFrontJpgInputStream(callback.getContext());
                    } else if(imageBytesInfo.imageSide == 1){
                        uploadStream = FilesUtil.getBackJpgInputStream(callback.getContext());
                    }
                } else if(imageBytesInfo.imageType == 0 && imageBytesInfo.imageFile != null){
                                String filePath = imageBytesInfo.imageFile.getPath();
                    // The file is decoded scaled and recompressed at JPEG quality 100, so the
                    // uploaded bytes are the scaled image, not the file's original content.
                    Bitmap bmp = ImageUtils.getScaledBitmapFromFile(filePath);
                                bitmapChecked = bmp;
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                    uploadStream = new ByteArrayInputStream(bs.toByteArray());
                    // replace the file on disk with the re-encoded JPEG
                    imageBytesInfo.imageFile.delete();
                    imageBytesInfo.imageFile.createNewFile();
                    FileOutputStream rw = new FileOutputStream(imageBytesInfo.imageFile);
                    try {
                        byte[] bt = new byte[4096];
                        int read = uploadStream.read(bt);
                        while (read > 0) {
                            rw.write(bt, 0, read);
                            read = uploadStream.read(bt);
                        }
                        rw.flush();
                    } finally {
                        rw.close();
                    }
                    // A ByteArrayInputStream with no mark resets to position 0, so the same bytes
                    // just copied to disk are read again for the upload.
                    uploadStream.reset();
                }
    
                if(uploadStream == null){
                    throw new Exception("Invalid Image Type");
                }
                           
                DataOutputStream dos = null;
                try {
                byte[] buf = new byte[4096];
                // The first chunk is read before the output stream is opened; an empty source
                // (read returns 0 or -1) still opens the output stream but writes nothing.
                int c = uploadStream.read(buf);
                dos = new DataOutputStream(con.getOutputStream());

                while (c > 0)
                {
                    // bail if we've been cancelled
                    if (isCancelled()) {
                        // Cancellation is checked before each 4096-byte chunk; the streams and
                        // connection are shut and null is returned without reading a response.
                        // AsyncTask then calls onCancelled instead of onPostExecute, so
                        // callback.onComplete is not invoked.
                        try {
                            dos.flush();
                        } catch (Exception e8) {
                            logger.error("Exception Flushing Data", e8);
                        }
                        try {
                            dos.close();
                        } catch (Exception e7){
                            logger.error("Exception closing data", e7);
                        }
                        try{
                            con.disconnect();
                        } catch (Exception e6){
                            logger.error("Exception closing connection", e6);
                        }
                        return null;
                    }
                        
                    logger.debug("About to write " + c + " bytes");
                    dos.write(buf, 0, c);
                    logger.debug("Wrote " + c + " bytes");
                    c = uploadStream.read(buf);
                }
                dos.flush();

                dos.close();
                } catch (Exception e5) {
                    // On a write failure the data stream is closed and the exception is rethrown
                    // to the outer catch, which disconnects and returns the network-issue
                    // response. The finally block closes the source stream on every path,
                    // including the cancellation return.
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (Exception e7) {
                            logger.error("Exception closing data", e7);
                        }
                    }
                    throw e5;
                } finally {
                    try {
                        uploadStream.close();
                    } catch (Exception e9) {
                        logger.error("Exception closing image stream", e9);
                    }
                }
            }

            // Only the imageFile path sets bitmapChecked; the pixels are no longer needed once
            // compressed into the byte stream.
            if(bitmapChecked != null && !bitmapChecked.isRecycled()){
                bitmapChecked.recycle();
            }
            
            IngoAsyncTaskUtils asyncUtils = InstanceManager.getInstance().retrieveInstance(IngoAsyncTaskUtils.class);
            String serverResponse = asyncUtils.getServerResponse(con, null);
            
            JsonDeserializer deserializer = InstanceManager.getInstance().retrieveInstance(JsonDeserializer.class);
            MobileStatusResponse response = deserializer.deserializeJsonIntoType(serverResponse, MobileStatusResponse.class);
            
            // If the body does not parse, the HTTP status message is tried as JSON as a second
            // chance; only when both fail does the call throw, and the catch turns that into the
            // network-issue response.
            if (null == response) {
                String responseMessage = con.getResponseMessage();
                response = deserializer.deserializeJsonIntoType(responseMessage, MobileStatusResponse.class);
                if(response == null) {
                    throw new Exception("Bad response from server, couldn't parse response");
                }
            }

            return response;
            
        } catch (Exception e) {
            // Exceptions from URL building, connecting, file handling, writing or parsing all end
            // here; the caller sees errorCode -1 and the configured network-issue message, never
            // the exception itself.
            logger.error("Encountered Exception while trying to execute request: " + e.toString(), e);
            if (con != null) {
                con.disconnect();
            }
            
            MobileStatusResponse response = new MobileStatusResponse();
            response.errorCode = -1;
            response.errorMessage = InstanceManager.getBuildConfigs().getNetworkIssueMessage();
            return response;
        }
       
	}
	
	/**
	 * Builds the endpoint from the configured REST base URL. With transactionId "42": isVoid true
	 * gives base + "Transaction/42/FrankedImage" with no query; isVoid false, no attempt id, side
	 * 1, type 0 gives base + "Transaction/42/Image?&imageSide=1&imageType=0".
	 */
	public String constructUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        
        // construct the URL - start with the base
        urlBuilder.append(InstanceManager.getBuildConfigs().getRestURL());
        urlBuilder.append("Transaction/");
        urlBuilder.append(imageBytesInfo.transactionId);
        
        if (imageBytesInfo.isVoid) {
            urlBuilder.append("/FrankedImage");
        }
        
        else {
            urlBuilder.append("/Image?");
            if (!TextUtils.isEmpty(imageBytesInfo.transactionAttemptId)) {
                urlBuilder.append("&transactionAttemptId=").append(imageBytesInfo.transactionAttemptId);
            }
            urlBuilder.append("&imageSide=").append(imageBytesInfo.imageSide);
                   
                   // append the imageType parameter
            urlBuilder.append("&imageType=").append(imageBytesInfo.imageType);
        }
        
        String url = urlBuilder.toString();
        logger.debug("Constructed URL: " + url);
        
        return url;
    }
	
	@Override
	protected MobileStatusResponse doInBackground(StoreImageBytesInfo... imageBytesInfo) {
        // The varargs argument is ignored; the upload always uses the info passed to the
        // constructor.
        if (!blocking) {
            return doCall();
        } else {
            // Holding the lock through the response read means a second blocking upload starts
            // only after the first has fully finished.
            synchronized (LOCK) {
                return doCall();
            }
        }
    }
	
	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		// Runs on the main thread; response is non-null here, because the only null return comes
		// from cancellation, which leads to onCancelled instead.
		callback.onComplete(response);
	}
	
	/**
	 * Shared monitor for blocking uploads; being static, it serializes them across every task
	 * instance.
	 */
	protected static final Object LOCK = new Object();
	
	/**
	 * Sub-classes {@link BaseRequest} so it can be recognized as a BaseRequest for dialog handling purposes
	 */
	public static class StoreImageBytesInfo extends BaseRequest {
	    /**
	     * Added as a query parameter only when non-empty and isVoid is false.
	     */
	    public String transactionAttemptId;
	    public boolean isColor;
	    /**
	     * Used when bytes is empty and imageFile is null: 0 picks the stored front image and 1 the
	     * back. It is also sent as the imageSide query parameter.
	     */
	    public int imageSide;
	    /**
	     * When bytes is empty, only 0 produces an upload stream; it is also sent as the imageType
	     * query parameter.
	     */
	    public int imageType;
	    public String transactionId;
	    /**
	     * When true the upload goes to the FrankedImage endpoint, and the attempt id, side and
	     * type are not sent.
	     */
	    public boolean isVoid;
	    /**
	     * When non-empty, uploaded as-is; it takes precedence over imageFile and the stored
	     * images.
	     */
	    public byte[] bytes;
	    /**
	     * With imageType 0 and empty bytes, the file is scaled, re-encoded as JPEG and overwritten
	     * in place before upload, so the caller's file changes on disk.
	     */
	    public File imageFile;

	    @Override
	    public String getMethodName() {
	    	// The task builds its own address in constructUrl, so this request has no method name,
	    	// and calling this throws.
	    	throw new RuntimeException("StoreImageBytesInfo should not have getMethodName invoked");
        }

		/**
		 * Get the message to display on the progress dialog when this request is sent.
		 * 
		 * @return	a non-null progress message
		 */
		@Override
		public String getProgressMessage(Context context) {
			return context.getString(R.string.json_request_store_image);
		}		
	}
}
