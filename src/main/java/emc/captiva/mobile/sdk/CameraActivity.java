/*
 * Hosts a full-screen camera preview in a root RelativeLayout, hands it to the capture window
 * taken from the shared picture parameters, and runs a capture cycle. beginTakePicture starts a
 * background task that waits out the capture delay, then polls the hardware sensor flags until
 * three checks in a row pass, the deadline passes or the task is cancelled, and then asks the
 * surface to take a picture on the UI thread. The picture callback restarts the preview and starts
 * a second background task. That task crops, decodes, quality-tests and compares the frame,
 * applies the return modes and calls the user's single or continuous callback. Its onPostExecute
 * then either finishes the activity or loops back into beginTakePicture. The sensor flag array,
 * the previous frame, the load-return image (guarded by their own locks) and the cancel flag are
 * shared between the UI thread and these tasks.
 */
package emc.captiva.mobile.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Camera activity that shows a CameraSurface, watches the sensors and
 * captures single pictures or runs a continuous capture loop.
 */
public final class CameraActivity extends Activity
{

    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. When non-null and picture cropping is enabled,
     * loadCropImage crops to its GetImageCropRectangle() result; otherwise frames pass through
     * uncropped.
     */
    static DimensionMapper DimensionMapper;
    /**
     * Bundle key under which onSaveInstanceState stores the torch state, read back by
     * setupCameraSurface so a recreated activity keeps the torch setting.
     */
    private final String TORCH_KEY = "CameraActivityTorch";
    private final int PICTURE_DELAY = 50;
    private final DateFormat df;
    /**
     * One flag per entry of _sensorNames, indexed as listed above areAllSensorsValid. The sensor
     * callback writes index sensorType - 1, the quality test writes index 4, and startSensor sets
     * every flag to true.
     */
    private boolean[] _sensorStatus;
    RelativeLayout _rootLayout;
    private CameraSurface _cameraSurface;
    private CaptureWindow _window;
    private SensorHelper _sensorHelper;
    /**
     * The sensor-wait task created by beginTakePicture. onPause and onBackPressed cancel it with
     * interruption so its sleeps end early.
     */
    private AsyncTask<Void, Void, Void> _pictureTask;
    /**
     * Task started for each taken picture. Its onPostExecute decides whether to loop into another
     * beginTakePicture or to finish.
     */
    private AsyncTask<byte[], Void, UserCaptureCallbackResult> _continuousCaptureTask;
    /**
     * Set by cancelPicture and cleared each time a picture callback starts. The processing task
     * checks it before applying return modes, and processReturnModes checks it after writing so
     * the just-written file can be deleted.
     */
    private boolean _cancelCalled;
    /**
     * Gray, decimated copy of the last accepted continuous-capture frame, compared with each new
     * good frame to compute similarity. Read, compared and freed under _previousImageLock.
     */
    private RawImage _previousContinuousCaptureImage = null;
    private final Object _previousImageLock = new Object();

    /**
     * The current picture load return image. Used to support
     * the load return mode (4) on TakePictureParameters.
     */
    private RawImage _loadReturnImage = null;
    /**
     * Guards _loadReturnImage between the processing task, the cancel path and onDestroy; every
     * set, free and hand-over of that image synchronizes on it.
     */
    private Object _loadReturnImageLock = new Object();
    /**
     * Used for the periodic sensor-state log line; its length (six) also sets the size of
     * _sensorStatus.
     */
    private static final String[] _sensorNames = {
            "Light", "Movement", "Level", "Focus", "Quality", "Gravity"
    };

    /**
     * The flag array starts all false; startSensor sets every flag to true before sensor
     * registration in setupSensor and onResume.
     */
    public CameraActivity() {
        df = new SimpleDateFormat("yyyyMMdd_hhmmss_SSSS", Locale.US);
        _sensorStatus = new boolean[_sensorNames.length];
    }

    protected void onDestroy() {
        // Releases a decoded load-return image that was never handed to CaptureImage, for example
        // when the activity is destroyed mid-capture.
        super.onDestroy();

        // Cleanup.
        freeLoadReturnImage("onDestroy load return image being freed");
    }

    /**
     * Result of the background processing of a captured picture.
     */
    class UserCaptureCallbackResult {
        /**
         * Bytes later passed to the user callback. It is null when return mode 1 is not set,
         * because processReturnModes then returns null.
         */
        public byte[] imageData;
        /**
         * Stays null in single-picture mode and for frames that fail the quality test;
         * onPostExecute only reads it when goodQuality is true.
         */
        public ContinuousCaptureCallback.ContinuousCaptureOperation continueCapture;
    }

    /**
     * Entry point after the surface takes a picture. It validates the callbacks and data, restarts
     * the preview, and moves all image work into a background AsyncTask so the UI thread is not
     * blocked.
     */
    private Camera.PictureCallback _pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera currentCamera) {
            Log.d(TAG, "(UI) Step 4: Entered Camera.PictureCallback onPictureCallback() to process captured image.");

            // Marks the capture as in progress. Every exit path below must undo this, either
            // through finishCamera or through resetCapturingMode in a catch block.
            CoreHelper.setCaptureMode();

            final TakePictureParameters pictureParameters = CaptureImage.getPictureParameters();
            final PictureCallbackBase pictureCallback = pictureParameters.getPictureCallback();
            final ContinuousCaptureCallback continuousCaptureCallback = pictureParameters.getContinuousCaptureCallback();
            final Map<String, Object> dataArgs = new HashMap<>();

            try {
                // With no callback there is nobody to deliver the image or a cancel to, so the
                // activity just finishes; finishCamera also resets the capturing mode.
                if (pictureCallback == null && continuousCaptureCallback == null) {
                    Log.e(TAG, "Both the picture callback and continuous capture callbacks are null in Camera.PictureCallback().");
                    // Nowhere to go - just finish.
                    finishCamera();
                    return;
                }
                // Single picture callback vs continuous capture callback mode.
                Log.d(TAG, String.format("The Camera's onPictureCallback is in %s mode", (pictureCallback != null) ? "single picture " : "continuous capture"));

                // Without picture data or camera there is nothing to process, so cancel the capture.
                if (data == null || currentCamera == null) {
                    // Reason 2 goes unchanged to the single-picture callback and is also kept as 2
                    // for the continuous callback in GetCallbackAndCallOnCanceled.
                    cancelPicture(2);
                    Log.d(TAG, "In continuous capture mode and the Camera.PictureCallback has null data or null camera.  Activity finished and exiting the callback.");
                    return;
                }

                // Restart the preview for the next capture.
                Log.d(TAG, "Step 5: Starting camera preview back up.");
                // The Android camera stops its preview after taking a picture, so the preview must
                // be restarted before any next capture in the loop can run.
                currentCamera.startPreview();
            } catch (Exception e) {
                // Leave the capturing state when this callback fails.
                CoreHelper.resetCapturingMode();

                // Rethrow the exception to allow it be handled the default way.
                throw e;
            }

            // Either a single picture or a continuous capture loop will be started here.
            _cancelCalled = false;
            // goodQuality defaults to true, so when the quality sensor is off every frame is
            // treated as good. similarity stays 0 when there is no previous frame to compare
            // against.
            _continuousCaptureTask = new AsyncTask<byte[], Void, UserCaptureCallbackResult>() {
                boolean goodQuality = true;
                double similarity = 0;

                @Override
                protected void onCancelled() {
                    Log.d(TAG, "CC - AsyncTask.onCancelled() for _continuousCaptureTask.");
                    freePreviousImage();
                    freeLoadReturnImage("CC - AsyncTask.onCancelled freeing load return image");
                }

                @Override
                protected UserCaptureCallbackResult doInBackground(final byte[]... current) {
                    Log.d(TAG, "Step 5.1: In Continuous capture task: " + _continuousCaptureTask);
                    final UserCaptureCallbackResult previous = new UserCaptureCallbackResult();
                    try {
                        // Also stores the decoded image as the load-return image when return mode
                        // 4 is selected on its own, which the decode step below relies on.
                        previous.imageData = loadCropImage(data, pictureParameters);

                        // Only unpack the image data if QualitySensor or Continuous Capture
                        // callback is being used.
                        int[] qCorners = new int[8];
                        RawImage decoded = null;
                        RawImage decimated = null;
                        // Decoding is only needed when the quality test or the similarity
                        // comparison will read the pixels. Otherwise decoded and decimated stay
                        // null and the free calls below do nothing.
                        boolean useRI = pictureParameters.useQualitySensor() || continuousCaptureCallback != null;
                        if (useRI) {
                            if (pictureParameters.isReturnMode(4)) {
                                // Reuses the image loadCropImage already decoded instead of
                                // decoding the same bytes again. It stays owned by
                                // _loadReturnImage and so is not freed below.
                                decoded = _loadReturnImage;
                            } else {
                                decoded = FileHelper.decode(previous.imageData);
                            }

                            // -1 means every configured measure passed; any other returned value
                            // marks the frame bad and is logged. qCorners receives four x,y pairs
                            // in the order top-left, top-right, bottom-right, bottom-left.
                            int qt = -1;
                            if (pictureParameters.useQualitySensor()) {
                                Log.d(TAG, "CC - testQuality. Measures: " + Arrays.toString(pictureParameters.getQualityMeasures()) +
                                        ", thresholds: " + Arrays.toString(pictureParameters.getQualityThresholds()));
                                qt = decoded.testQuality(pictureParameters.getQualityMeasures(),
                                        pictureParameters.getQualityThresholds(), qCorners);
                                goodQuality = (qt == -1);
                                Log.d(TAG, String.format("CC - quad points: tl (%d, %d), tr(%d, %d), br (%d, %d), bl(%d,%d)", qCorners[0], qCorners[1],
                                        qCorners[2], qCorners[3], qCorners[4], qCorners[5], qCorners[6], qCorners[7] ));
                                Log.d(TAG, "CC - testQuality: " + ((goodQuality) ? "good" : ("bad (" + qt + ")")));
                            }
                            // Publishes the result to the quality slot read by areAllSensorsValid.
                            // If the quality sensor is unused, this stores true.
                            _sensorStatus[4] = goodQuality;

                            // Similarity is only computed for good frames in continuous mode. Bad
                            // frames leave the stored previous frame untouched.
                            if (continuousCaptureCallback != null && goodQuality) {
                                Log.d(TAG, "Step 6: Created background thread to process the continuously captured image and send it to the user callback.");
                                // Compute the similarity between current and previous image
                                decimated = new RawImage();
                                decoded.decimateToGray(2, decimated);

                                Log.d(TAG, String.format("CC - Similarity - previous image addr: %d, current image addr: %d, good quality: %b",
                                        (_previousContinuousCaptureImage != null) ? _previousContinuousCaptureImage.getAddress() : -1,
                                        decimated.getAddress(), goodQuality));

                                synchronized (_previousImageLock) {
                                    // The comparison runs under the lock because onPause, back or
                                    // cancel can free the previous frame from another thread.
                                    // Example: a compareTo result of 0.87 becomes 87 after
                                    // scaling, and the debug file is named
                                    // currentCompare_similarity87.
                                    similarity = (_previousContinuousCaptureImage != null) ? decimated.compareTo(_previousContinuousCaptureImage) : 0;
                                    CoreHelper.DebugSaveRawImageToFile(getActivity(), _previousContinuousCaptureImage, "previousCompare");
                                }
                                similarity *= 100;
                                CoreHelper.DebugSaveRawImageToFile(getActivity(), decimated, "currentCompare" + String.format("_similarity%d", (int)similarity));

                                // The continuous capture callback only gets images that meet the quality thresholds.
                                Log.d(TAG, String.format("CC - Sending image and similarity data to the user callback newImage().  Similarity: %s", Double.toString(similarity)) );
                            }
                        }

                        // The decoded RawImage is no longer needed and can now be freed,
                        // unless it is the load return image.
                        if (!pictureParameters.isReturnMode(4)) {
                            // Frees the per-frame decode; the load-return image is skipped because
                            // processReturnModeLoad still has to hand it to CaptureImage.
                            freeRawImage(decoded);
                        }

                        // Window updates must run on the UI thread. qCorners and goodQuality are
                        // captured by the Runnable, so they reflect this frame.
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // Update the capture window with the continuous mode state and the quality result.
                                if (goodQuality) {
                                    // Set the visible window state here.
                                    Log.d(TAG, "CC - Setting continuous capture state to CALLBACK.");
                                    _window.onShowContinuousMode(2);
                                }

                                if (pictureParameters.useQualitySensor()) {
                                    Log.d(TAG, "CC - Set quality sensor: " + goodQuality);
                                    PointF[] qa = {
                                            new PointF(qCorners[0], qCorners[1]),
                                            new PointF(qCorners[2], qCorners[3]),
                                            new PointF(qCorners[4], qCorners[5]),
                                            new PointF(qCorners[6], qCorners[7])  };

                                    // This local map shadows the picture data parameter. Corner
                                    // points are only added when requested, so the window may
                                    // receive an empty map.
                                    Map<String, Object> data = new HashMap<>();
                                    // return corners only when they were requested
                                    if (pictureParameters.hasQualityCorners()) {
                                        data.put("QualityCorners", qa);
                                    }
                                    // Quality is reported as sensor type 5, which matches index 4
                                    // in _sensorStatus under the sensorType - 1 mapping used by
                                    // the hardware sensors.
                                    _window.onSensorChange(5, goodQuality, null, data);
                                }
                            }
                        });

                        // Only good frames that were not cancelled meanwhile get return modes
                        // applied and are handed to a callback. Bad frames fall through and are
                        // retried by onPostExecute.
                        if (goodQuality && !_cancelCalled) {
                            previous.imageData = processReturnModes(previous.imageData, pictureParameters, dataArgs);

                            // If writing the picture failed, save the error in the CaptureImage
                            // as the last error property for the picture.
                            if (dataArgs.containsKey("error")) {
                                // dataArgs still carries the error, so a PictureCallback2 or the
                                // continuous callback can also see it.
                                CaptureImage.setLastError(0, (Throwable) dataArgs.get("error"));
                            }

                            // For continuous capture, send the callback while still in the AsyncTask background loop.
                            // This is done so that the user can process the image and return their response in the callback.
                            if (continuousCaptureCallback != null) {
                                // The load-return image is handed to CaptureImage before newImage
                                // so the user callback can read it. Similarity is sent as the
                                // scaled value, from 0 for the first frame.
                                dataArgs.put("Similarity", similarity);
                                processReturnModeLoad(pictureParameters);
                                previous.continueCapture = continuousCaptureCallback.newImage(previous.imageData, dataArgs);
                                Log.d(TAG, String.format("CC - User callback newImage() returned: %s .  Exiting the background image capture thread.", previous.continueCapture));

                                // Keep the current decimated image for the next comparison
                                // unless the previous one is to be kept.
                                if (previous.continueCapture != ContinuousCaptureCallback.ContinuousCaptureOperation.ContinuousCaptureContinueWithPrevious) {
                                    freePreviousImage();
                                    _previousContinuousCaptureImage = decimated;
                                    Log.d(TAG, String.format("CC - Similarity, replaced previous with current"));
                                    decimated = null;
                                }
                            }
                        }
                        // Frees the gray frame when it was not kept as the new reference,
                        // including bad-quality and cancelled frames.
                        freeRawImage(decimated);
                    } catch (Exception e) {
                        // This needs to be called here in the error case to avoid leaving it in a captured state.
                        CoreHelper.resetCapturingMode();

                        // Rethrow the exception to allow it be handled the default way.
                        throw e;
                    }
                    return previous;
                }

                @Override
                protected void onPostExecute(final UserCaptureCallbackResult result) {
                    try {
                        Log.d(TAG, "CC - onPostExecute, isCancelled: " + isCancelled());
                        boolean cycleContinuousCapture = true;
                        if (goodQuality) {
                            cycleContinuousCapture = (result.continueCapture == ContinuousCaptureCallback.ContinuousCaptureOperation.ContinuousCaptureContinue
                                    || result.continueCapture == ContinuousCaptureCallback.ContinuousCaptureOperation.ContinuousCaptureContinueWithPrevious);
                        }

                        // Continue or Finish the continuous capture. Or Finish.  This single image capture mode is when continuousCaptureCallback is null.
                        // The Single image capture result will be sent as the callback up to the parent activity to be returned as a successful image callback.
                        if (!cycleContinuousCapture) {
                            // Finish the activity and deliver the single picture result.
                            Log.d(TAG, "CC - Exiting continuous capture by calling finish() on the CameraActivity.");
                            // The activity is finished before the user callback runs; finishCamera
                            // also resets the capturing mode.
                            finishCamera();

                            if (pictureCallback != null) {
                                processReturnModeLoad(pictureParameters);

                                // PictureCallback2 also receives dataArgs (FileName, error), while
                                // plain PictureCallback only gets the bytes, which may be null
                                // when return mode 1 is not set.
                                if (pictureCallback instanceof PictureCallback2)
                                    ((PictureCallback2) pictureCallback).onPictureTaken2(result.imageData, dataArgs);
                                else if (pictureCallback instanceof PictureCallback)
                                    ((PictureCallback) pictureCallback).onPictureTaken(result.imageData);
                            }

                            // Releases the reference frame once the loop has ended, since no
                            // further comparison will use it.
                            freePreviousImage();
                        } else {
                            if (goodQuality) {
                                // Set the visible window state here.
                                Log.d(TAG, "(UI) CC - Setting continuous capture state to CAPTURED.");
                                _window.onShowContinuousMode(3);
                            }

                            if (continuousCaptureCallback != null) {
                                // If using a TakePictureParameters with a Continuous capture, set the
                                // capture delay prior to the next beginTakePicture() call is executed.
                                Log.d(TAG, "CC - Continuous capture mode sets Capture Delay before beginTakePicture");
                                // This overwrites the capture delay stored in the shared
                                // parameters, so every later beginTakePicture in the loop waits
                                // the frame delay instead of the initial delay.
                                pictureParameters.setCaptureDelay(pictureParameters.getContinuousCaptureFrameDelay());
                            }

                            // The Continuous Capture Loop
                            Log.d(TAG, "CC - Continuing capturing by calling CameraActivity.beginTakePicture().");
                            // Closes the loop: another sensor wait, takePicture and this callback
                            // follow until the user stops or a cancel happens.
                            beginTakePicture();
                        }
                    } catch (Exception e) {
                        // This needs to be called here in the error case to avoid leaving it in a captured state.
                        CoreHelper.resetCapturingMode();

                        // Rethrow the exception to allow it be handled the default way.
                        throw e;
                    }
                }
            }.execute(data);
        }
    };

    /**
     * Can be called from several paths and repeatedly; after the first call the field is null and
     * later calls do nothing. Exceptions are only logged, so cleanup never interrupts a cancel or
     * finish path.
     */
    private void freePreviousImage() {
        try {
            // Free the previous continuous capture image.
            synchronized (_previousImageLock) {
                if (_previousContinuousCaptureImage != null) {
                    Log.d(TAG, String.format("CC - Freed previous image %d", _previousContinuousCaptureImage.getAddress()));
                    _previousContinuousCaptureImage.free();
                    _previousContinuousCaptureImage = null;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "CC - " + e.getMessage());
        }
    }

    /**
     * Single mode passes the reason through unchanged. Continuous mode passes 1 and 2 through and
     * reports any other reason, such as 0 from the back button, as 0.
     */
    private void GetCallbackAndCallOnCanceled(int cancelReason) {
        TakePictureParameters pictureParameters = CaptureImage.getPictureParameters();
        ContinuousCaptureCallback continuousCaptureCallback = pictureParameters.getContinuousCaptureCallback();

        if (continuousCaptureCallback == null) {
            Log.d(TAG, "Calling onPictureCanceled() (single mode) user callback.");
            pictureParameters.getPictureCallback().onPictureCanceled(cancelReason);
        } else {
            Log.d(TAG, "Calling onContinuousCaptureCanceled() (continuous mode) user callback.");
            // Reasons other than 1 and 2 are reported as 0.
            int continuousCancelReason = 0;
            switch(cancelReason) {
                case 1:
                    continuousCancelReason = 1;
                    break;
                case 2:
                    continuousCancelReason = 2;
                    break;
            }
            continuousCaptureCallback.onContinuousCaptureCanceled(continuousCancelReason);
        }
    }

    /**
     * Reset happens after finish() so the capturing state is only cleared once the activity is
     * already closing.
     */
    private void finishCamera()
    {
        finish();

        // Reset the capture mode state as the last action.
        CoreHelper.resetCapturingMode();
    }

    /**
     * Reasons used here are 0 for the back button, 1 when optimal conditions were required but no
     * stable sensor check happened, and 2 for missing picture data or camera. This method may be
     * called from the sensor background task.
     */
    void cancelPicture(int reason)
    {
        Log.d(TAG, "Entering cancelPicture() and calling CaptureWindow.onCancelPicture().");

        _cancelCalled = true;
        // Clears the shared single-mode quality deadline so the next capture session computes a
        // fresh one in beginTakePicture.
        CaptureImage.captureTimeoutEndTime = -1;
        try
        {
            _window.onCancelPicture(reason);
            // Free the _previousContinuousCaptureImage image now.
            freePreviousImage();
            Log.d(TAG, "Returned from CaptureWindow.onCancelPicture(). Finishing CameraActivity via finish().");
        } catch (Exception e)
        {
            // If the window throws, the activity still finishes and the capturing mode is reset
            // before the exception continues.
            finishCamera();
            throw e;
        }
        finishCamera();

        // Call the user cancellation callback on the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            GetCallbackAndCallOnCanceled(reason);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GetCallbackAndCallOnCanceled(reason);
                }
            });
        }
    }

    /**
     * Null-tolerant free that logs the given message only when an image is actually freed.
     */
    private void freeRawImage(RawImage rawImage, String message) {
        if (rawImage != null) {
            Log.d(TAG, message);
            rawImage.free();
        }
    }

    private void freeRawImage(RawImage rawImage) {
        if (rawImage != null) {
            rawImage.free();
        }
    }

    /**
     * Width and height are swapped in portrait, so the ratio is always taken from the
     * landscape-oriented size; the getSize values are only logged. Example: a portrait real size
     * of 1080x2340 gives width 2340, height 1080 and a ratio of about 2.17.
     */
    private float getAspectRatioFromScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point portWidthHeight = new Point();
        display.getSize(portWidthHeight);
        int width = isPortrait() ? portWidthHeight.y : portWidthHeight.x;
        int height = isPortrait() ? portWidthHeight.x : portWidthHeight.y;
        Log.d(TAG, "display.getSize: width = " + width + ", height=" + height + ", ratio=" + (float) width / height);
        display.getRealSize(portWidthHeight);
        width = isPortrait() ? portWidthHeight.y : portWidthHeight.x;
        height = isPortrait() ? portWidthHeight.x : portWidthHeight.y;
        Log.d(TAG, "display.getRealSize: width = " + width + ", height=" + height + ", ratio=" + (float) width / height);
        return (float) width / height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which is why it comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        _pictureTask = null;


        _rootLayout = new RelativeLayout(this);
        setContentView(_rootLayout);

        // Sensors are set up before the surface because setupCameraSurface passes _sensorHelper as
        // the autofocus-move callback; reversed, it would pass null.
        setupSensor();
        setupCameraSurface(savedInstanceState);

        // The window is attached after the surface exists so setCameraSurface receives a non-null
        // surface.
        _window = CaptureImage.getPictureParameters().getCaptureWindow();
        _window.setActivity(this);
        _window.setCameraSurface(_cameraSurface);
        _window.create();
        _window.onCreate(savedInstanceState);
    }
    /**
     * Without a mapper or with cropping off, the camera bytes are returned as they are, with a
     * decoded copy kept only for load-return mode. With cropping, the decoded image is cropped in
     * place. In load-return mode the stored image is that same cropped object and the original
     * bytes are returned. Otherwise the crop is re-encoded as JPEG and the temporary decode is
     * freed.
     */
    private byte[] loadCropImage(byte[] data, TakePictureParameters pictureParameters)
    {
        boolean loadReturn = pictureParameters.isReturnMode(4);
        if (DimensionMapper == null || pictureParameters.usePictureCrop() == false) {
            if (loadReturn)
                setLoadReturnImage(FileHelper.decode(data));
            return data;
        }

        RawImage image = null;
        // image is only set in the non-load branch, so the free at the end never releases the
        // image stored as the load-return image.
        RawImage cropped = loadReturn ? FileHelper.decode(data) : (image = FileHelper.decode(data));
        if (loadReturn)
            setLoadReturnImage(cropped);

        cropped.crop(DimensionMapper.GetImageCropRectangle());
        if (loadReturn) {
            return data; // The returned data from the camera does not change in this case.
        }

        // Encode the cropped image as JPEG.
        byte[] cropData = FileHelper.encodeJpg(cropped, 95, 72, 72);
        freeRawImage(image);
        return cropData;
    }

    /**
     * Moves ownership of the load-return image to CaptureImage. Clearing the field keeps later
     * freeLoadReturnImage calls from freeing an image CaptureImage now holds.
     */
    private void processReturnModeLoad(TakePictureParameters pictureParameters) {
        // Return mode for load.
        if (pictureParameters.isReturnMode(4)) {

            // Ensure that the load return state does not get changed during this block.
            synchronized (_loadReturnImageLock) {
                // Hand the load return image over to the CaptureImage.
                CaptureImage.setImage(_loadReturnImage);
                _loadReturnImage = null;
            }
        }
    }

    /**
     * Applies the return modes in order: write (mode 2) to a file, then load (mode 4) into
     * CaptureImage. It returns the bytes only when mode 1 is set and null otherwise; any write
     * error is placed in dataArgs under "error".
     */
    private byte[] processReturnModes(byte[] data, TakePictureParameters pictures, Map<String, Object> dataArgs) {
        if (pictures.usePictureCrop() == false && pictures.isReturnMode(4) == false)
            data = RawImage.toBytes(data);

        // Return mode for write.
        Exception error = null;
        if (pictures.hasReturnMode(2) && pictures.getSaveTo() != null) {
            FileOutputStream fos = null;
            try {
                // Use the URI version in order to decode path parameters.
                URI stringUri = URI.create(pictures.getSaveTo());
                File saveTo = new File(stringUri);
                String filePath = saveTo.getPath();
                String saveToDirectory = saveTo.isFile() ? saveTo.getParent() : filePath;
                String fileName = CoreHelper.getUniqueFilename("IMG", ".jpg");
                String fullFilenameToSave = String.format("%s/%s", saveToDirectory, fileName);
                // FileName is recorded before the write, so it is present in dataArgs even when
                // the write later fails.
                dataArgs.put("FileName", fullFilenameToSave);
                fos = new FileOutputStream(fullFilenameToSave);

                fos.write(data);

                // Delete the written file if cancelPicture was called during the write operation.
                if (_cancelCalled) {
                    File cancelledDeleteFile = new File(fullFilenameToSave);
                    cancelledDeleteFile.delete();
                }
            } catch (Exception ex) {
                // Any failure to build the path or write is wrapped as an
                // IllegalArgumentException. A later close failure replaces it as the reported
                // error.
                error = new IllegalArgumentException("filePath", ex);
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception closeError) {
                    error = closeError;
                }
            }
        }
        // A write error also skips the load mode below, so CaptureImage is not loaded from data
        // that failed to save.
        if (error != null)
            dataArgs.put("error", error);

        // Return mode for load.
        if (error == null && pictures.hasReturnMode(4)) {
            // Only decode the image if the load return mode is not used alone.  Otherwise, the
            // image has already been loaded at this point in the process.
            if (!pictures.isReturnMode(4)) {
                // Only runs when mode 4 is combined with other modes; mode 4 alone was already
                // decoded in loadCropImage and is handed over through processReturnModeLoad.
                CaptureImage.load(data);
            }
        }
        return pictures.hasReturnMode(1) ? data : null;
    }

    /**
     * Frees any earlier load-return image before replacing it. The nested lock in
     * freeLoadReturnImage is re-entered by the same thread, which Java monitors allow.
     */
    private void setLoadReturnImage(RawImage ri) {
        // Ensure that the image does not get changed during this block.
        synchronized (_loadReturnImageLock) {
            freeLoadReturnImage("freeing load return image from setLoadReturnImage");
            _loadReturnImage = ri;
        }
    }

    private void freeLoadReturnImage(String reason) {
        // Ensure that the load return image does not get changed during this block.
        synchronized (_loadReturnImageLock) {
            freeRawImage(_loadReturnImage, reason);
            _loadReturnImage = null;
        }
    }

    private void setupCameraSurface(Bundle savedInstanceState)
    {
        // A saved torch state wins over the parameter value, so the torch setting survives
        // recreation.
        boolean torchInitial = savedInstanceState == null
                ? CaptureImage.getPictureParameters().useTorch()
                : savedInstanceState.getBoolean(TORCH_KEY, CaptureImage.getPictureParameters().useTorch());
        // calculate screen aspect ratio from screen size
        CoreHelper.ScreenAspectRatio = getAspectRatioFromScreenSize();

        _cameraSurface = new CameraSurface(this);
        _cameraSurface.setTorch(torchInitial);

        if (CaptureImage.getPictureParameters().useFocusSensor())
        {
            // The focus sensor gets its readings from the surface's autofocus-move events rather
            // than from SensorManager.
            _cameraSurface.setAutoFocusMoveCallback(_sensorHelper);
        }

        _rootLayout.addView(_cameraSurface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void setupSensor()
    {
        SensorManager manager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
        // Sensor types arrive numbered from 1 and are stored at index sensorType - 1. Types 2 and
        // 4 are merged: for example a valid focus report while movement is invalid reaches the
        // window as type 2, invalid.
        _sensorHelper = new SensorHelper(manager, new SensorHelper.SensorCallback()
        {
            @Override
            public void onSensorChanged(int sensorType, boolean valid, SensorEvent event)
            {
                _sensorStatus[sensorType - 1] = valid;

                // Movement (2) and focus (4) are reported together as movement.
                if (sensorType == 2 || sensorType == 4)
                {
                    valid = _sensorStatus[1] && _sensorStatus[3];
                    sensorType = 2;
                }

                _window.onSensorChange(sensorType, valid, event, null);
            }
        }, CaptureImage.getPictureParameters());
        // Also sets every flag to true, so the window and the capture loop start from an all-valid
        // state.
        startSensor();
    }

    /**
     * Used by getAspectRatioFromScreenSize to choose which display dimension counts as the width.
     */
    private boolean isPortrait()
    {
        // Only return true if we are in portrait mode.
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause()
    {
        // cancel(true) interrupts the sensor-wait sleep, so its loop ends through the
        // InterruptedException path.
        if (_pictureTask != null)
        {
            _pictureTask.cancel(true);
            _pictureTask = null;
        }

        if (_continuousCaptureTask != null) {
            // cancel(false) lets a running frame finish processing; onCancelled then frees the
            // retained images instead of onPostExecute looping.
            _continuousCaptureTask.cancel(false);
            _continuousCaptureTask = null;
        }

        // Sensors are unregistered while paused; onResume re-registers them through startSensor.
        _sensorHelper.unregister();
        _window.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // In immediate mode a capture starts on every resume without user action; otherwise the
        // capture window starts the capture.
        boolean captureImmediately = CaptureImage.getPictureParameters().getCaptureImmediately();
        _window.onShowCaptureMode(captureImmediately ? 1 : 0);
        _pictureTask = null;
        startSensor();
        _window.onResume();

        if (captureImmediately)
        {
            // The 1 ms post lets onResume finish and the window resume before the capture task
            // starts.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Re-enable the image capture timeout on each onResume() call.
                    CaptureImage.captureTimeoutEndTime = -1;

                    // Start the image capture.
                    beginTakePicture();
                }
            }, 1);
        }
    }

    /**
     * Unused sensors never report, so starting all flags as true keeps them from blocking the
     * stability check.
     */
    private void startSensor()
    {
        for (int i = 0; i < _sensorStatus.length; ++i)
        {
            _sensorStatus[i] = true;
        }

        _sensorHelper.register();
    }

    /**
     * Each call creates a new task and overwrites _pictureTask. Continuous mode calls it again
     * from onPostExecute for every frame.
     */
    void beginTakePicture()
    {
        // The sensor loop checks isCancelled() so that cancelling the task
        // stops the capture.

        _pictureTask = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                Log.d(TAG, "Step 1: Entering CameraActivity.beginTakePicture() background task.");

                TakePictureParameters pictureParameters = CaptureImage.getPictureParameters();
                int stableCount = 0;

                try
                {
                    final long CaptureFrameDelayMs = 50;
                    long now = System.nanoTime();
                    // The deadline is the timeout minus the capture delay, clamped at zero and
                    // counted from before the delay sleep. Example: a timeout of 5000 and a delay
                    // of 1000 give 4000 ms, so finish is now + 4,000,000,000 ns.
                    long adjustedTimeout = pictureParameters.getCaptureTimeout() - pictureParameters.getCaptureDelay();
                    adjustedTimeout = Math.max(adjustedTimeout, 0);
                    long finish = now + adjustedTimeout * 1000000; // NanoSeconds
                    // In single mode with the quality sensor, retries after bad-quality frames
                    // reuse one shared deadline stored in CaptureImage instead of restarting the
                    // timeout; -1 means none is set yet.
                    if (pictureParameters.useQualitySensor() && pictureParameters.getContinuousCaptureCallback() == null) {
                        if (CaptureImage.captureTimeoutEndTime == -1)
                            CaptureImage.captureTimeoutEndTime = finish;
                        else
                            finish = CaptureImage.captureTimeoutEndTime;
                    }

                    Log.d(TAG, String.format("Capture Delay: %s ms", pictureParameters.getCaptureDelay()));

                    // Wait for the capture delay.
                    Thread.sleep(pictureParameters.getCaptureDelay());

                    // Set the visible window state here.
                    if (pictureParameters.getContinuousCaptureCallback() != null || pictureParameters.useQualitySensor()) {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Log.d(TAG, "CC - Setting continuous capture state to WAITING.");
                                _window.onShowCaptureMode(1);
                            }
                        });
                    }

                    Log.d(TAG, "CC - Checking sensors. Timeout = " + adjustedTimeout + "ms");
                    // From here now holds milliseconds and only throttles the sensor-state log to
                    // about once per second.
                    now = System.currentTimeMillis();
                    long start = now;
                    // Needs three valid checks in a row, 50 ms apart; any invalid check resets the
                    // count to 0. The loop ends early on timeout or cancellation.
                    while (stableCount < 3 && System.nanoTime() < finish && !isCancelled())
                    {
                        Thread.sleep(CaptureFrameDelayMs);

                        if (areHardwareSensorsValid())
                        {
                            stableCount++;
                            Log.d(TAG, "CC - All sensors valid - cycle#" + stableCount);
                        }
                        else
                        {
                            stableCount = 0;

                            if (System.currentTimeMillis() - now > 1000) {
                                String status = "";
                                for (int i = 0; i < _sensorStatus.length; ++i) {
                                    status += String.format("%s:%b, ", _sensorNames[i], _sensorStatus[i]);
                                }
                                Log.d(TAG, String.format("CC - Sensor states: %s", status));
                                now = System.currentTimeMillis();
                            }
                        }
                    }

                    Log.d(TAG, "CC - Hardware sensor check: " + (System.currentTimeMillis() - start) + "ms");
                }
                catch (InterruptedException e)
                {
                    // Go on with the stable count reached so far.
                }

                if (!isCancelled())
                {
                    // Only a count of zero cancels. A timeout after one or two stable checks, or
                    // without optimal conditions required, still takes the picture.
                    if (pictureParameters.requireOptimalConditions() && stableCount == 0)
                    {
                        Log.d(TAG, "Calling user cancellation callback from AsyncTask's NOT isCancelled() block.");
                        cancelPicture(1);
                    }
                    else
                    {
                        Log.d(TAG, "Calling CameraSurface.takePicture() from AsyncTask's NOT isCancelled() block.");
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The picture callback processes the image in a background AsyncTask.
                                _cameraSurface.takePicture(_pictureCallback);
                            }
                        });
                    }
                }

                Log.d(TAG, "Exiting the CameraActivity.beginTakePicture() sensor background task.");
                return null;
            }

            @Override
            protected void onCancelled() {
                Log.d(TAG, "AsyncTask.onCancelled() for _pictureTask.");
            }
        }.execute((Void) null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The window adjusts its layout for the new orientation.
        super.onConfigurationChanged(newConfig);
        //update layout for new orientation
        _window.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the live torch state for setupCameraSurface to restore.
        outState.putBoolean(TORCH_KEY, _cameraSurface.getTorch());
        _window.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        Log.d(TAG, "The back button was pressed.  Proceeding with capture cancellation by calling CameraActivity.cancelPicture().");
        // Both tasks are cancelled with interruption before cancelling, so neither can start
        // another capture or deliver a result after the cancel callback.
        if (_pictureTask != null)
        {
            _pictureTask.cancel(true);
            _pictureTask = null;
        }
        if (_continuousCaptureTask != null)
        {
            _continuousCaptureTask.cancel(true);
            _continuousCaptureTask = null;
        }
        // Reason 0 reaches the continuous callback as 0 and the single-picture callback unchanged.
        cancelPicture(0);
    }

    // Sensor status indices: 0 light, 1 movement, 2 level, 3 focus, 4 quality, 5 gravity.
    boolean areAllSensorsValid()
    {
        // The quality flag only counts when the quality sensor is enabled; the gravity slot is not
        // checked.
        TakePictureParameters pictureParameters = CaptureImage.getPictureParameters();
        return areHardwareSensorsValid() && (!pictureParameters.useQualitySensor() || _sensorStatus[4]);
    }

    boolean areHardwareSensorsValid()
    {
        TakePictureParameters pictureParameters = CaptureImage.getPictureParameters();
        // A disabled sensor always counts as valid, and only the light, focus, level and motion
        // flags are checked, so the quality result never blocks the wait loop in beginTakePicture.
        return (!pictureParameters.useLightSensor() || _sensorStatus[0])
                && (!pictureParameters.useFocusSensor() || _sensorStatus[3])
                && (!pictureParameters.useLevelSensor() || _sensorStatus[2])
                && (!pictureParameters.useMotionSensor() || _sensorStatus[1]);
    }

    /**
     * Gives the anonymous task classes a reference to this activity for the debug image saves.
     */
    private Activity getActivity() {
        return this;
    }
}
