package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * This class encapsulates functionality required to take pictures with a Camera.
 * 
 */

@SuppressLint("InlinedApi")
class CameraSurface extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Log tag shared by every message this surface writes.
	 */
	private static final String TAG = "CameraSurface";

	/**
	 * Null when no camera could be opened or after surfaceDestroyed released it; every method
	 * checks it before use.
	 */
	private Camera _camera;
	/**
	 * Torch state the user requested. It is kept even when the camera has no torch, so getTorch
	 * reports the request.
	 */
	private boolean _torch = false;
	private SensorHelper _sensorHelper = null;

	// Use this to store the camera id and determine screen orientation
	private int _rearFacingCameraId;
	/**
	 * Last rotation applied to the camera. surfaceCreated resets it to -1, which getCameraRotation
	 * never returns, so the next surfaceChanged always reapplies the rotation.
	 */
	private int _previousOrientation;

	/**
	 * This constructor initializes the surface, and initializes a Camera
	 * instance. If an error occurs, it is logged and stored as the last error.
	 * 
	 * @param context
	 *            The context for this element
	 */
	@SuppressWarnings("deprecation")
	CameraSurface(Context context)
	{
		super(context);

		// Install a SurfaceHolder.Callback so we get notified
		// when the underlying surface is created and destroyed.
		getHolder().addCallback(this);
		// Can be -1 when no back-facing camera exists.
		_rearFacingCameraId = findRearFacingCamera();
		try
		{
			_camera = Camera.open(_rearFacingCameraId);
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "Failed to initialize camera.", e);
			// Failure is only recorded here; surfaceCreated tries to open a camera again.
			CaptureImage.setLastError(1, e);
		}
	}

	/**
	 * Looks at all the available cameras and return an integer pointing to the
	 * rear facing one. If there is none, it turns -1
	 * 
	 * @return The integer pointing to the rear facing camera, -1 if there is
	 *         none
	 */
	private int findRearFacingCamera()
	{
		// Stays -1 when no camera reports CAMERA_FACING_BACK.
		int cameraId = -1;
		// Search for the back facing camera
		// get the number of cameras
		int numberOfCameras = Camera.getNumberOfCameras();
		// for every camera check
		for (int i = 0; i < numberOfCameras; i++)
		{
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK)
			{
				cameraId = i;
				Log.d(TAG, String.format("Camera found at id %d.", cameraId));
				// Only the first back-facing camera is used.
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Returns the number of degrees the camera must be rotated to compensate
	 * for the device's orientation.
	 * 
	 * @return degree to rotate, taking into consideration device's orientation
	 * 
	 */
	private int getCameraRotation()
	{
		CameraInfo cameraInfo = new CameraInfo();
		Camera.getCameraInfo(_rearFacingCameraId, cameraInfo);
		// The context must be an Activity here; setCameraDisplayOrientation checks this before
		// calling.
		Activity activity = (Activity) getContext();
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		int degrees = 0;
		switch (rotation)
		{
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		// Adding 360 keeps the result in 0..359, because Java's % keeps the sign of a negative
		// operand. Example: sensor 90, display 270 gives (90 - 270 + 360) % 360 = 180.
		return (cameraInfo.orientation - degrees + 360) % 360;
	}

	/**
	 * If the activity is not null and there is a rear facing camera, it will
	 * set the display orientation
	 * 
	 */
	private void setCameraDisplayOrientation()
	{

		if (!(getContext() instanceof Activity) || _camera == null)
		{
			return;
		}

		int result = getCameraRotation();

		// No need to continue if the orientation has not changed.
		if (_previousOrientation == result)
			return;
		else
			_previousOrientation = result;

		// Rotates only the on-screen preview.
		_camera.setDisplayOrientation(result);

		Parameters params = _camera.getParameters();
		// Sets the rotation recorded for captured pictures, which setDisplayOrientation does not
		// change.
		params.setRotation(result);

		_camera.setParameters(params);
	}

	/**
	 * @param newFocusState
	 *            Boolean indicating the new focus state to set.
	 */
	@SuppressWarnings("deprecation")
	private void setFocused(final boolean newFocusState)
	{
		// Does nothing unless the focus sensor is enabled in the picture parameters.
		if (CaptureImage.getPictureParameters().useFocusSensor())
		{
			// The helper takes "moving", so a focused state of true is passed as false.
			final boolean start = !newFocusState;
			Activity activity = (Activity) getContext();

			// Runs on the UI thread. The helper is read when the task runs, so a helper removed
			// before then is skipped.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (_sensorHelper != null)
					{
						_sensorHelper.onAutoFocusMoving(start);
					}
				}
			});
		}
	}

	/**
	 * In argument returns if the camera supports the torch off and on (false
	 * means off and true means on)
	 */
	@SuppressWarnings("deprecation")
	void setTorch(boolean torch)
	{
		// Save the torch setting for this surface
		_torch = torch;

		// short circuit out of we don't support torch
		if (!supportsTorch())
			return;

		// supportsTorch() is false when _camera is null, so _camera is valid here
		Parameters params = _camera.getParameters();
		// Torch off is applied as FLASH_MODE_OFF, which turns the flash off entirely.
		if (_torch)
			params.setFlashMode(Parameters.FLASH_MODE_TORCH);
		else
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
		_camera.setParameters(params);
	}

	/**
	 * If the value returned from this is true, then when the button is pressed
	 * the camera will turn the flash (if any) for the duration of the preview
	 * screen.
	 * 
	 * @return Boolean of whether or not the camera supports the torch feature
	 */
	@SuppressWarnings("deprecation")
	boolean supportsTorch()
	{
		boolean ret = false;

		// Query the parameters in the camera to get the flash modes
		// supported for this specific camera.
		if (_camera != null)
		{
			Parameters params = _camera.getParameters();
			List<String> s = params.getSupportedFlashModes();
			// A null list is treated as no flash support.
			if (s != null && s.contains(Parameters.FLASH_MODE_TORCH))
				ret = true;
		}
		return ret;
	}

	/*
	 * Called immediately after any structural changes (format or size) have
	 * been made to the surface. This method is always called at least once,
	 * after surfaceCreated().
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// ///////////////////////////////////////////////////////////
		// Now that the size is known, set up the camera parameters and begin
		// the preview.
		// ///////////////////////////////////////////////////////////

		Log.d(TAG, String.format("Entering CameraSurface.surfaceChanged(). input parameters, width = %d, height = %d, ratio = %.2f",
				width, height, (float) width / height));

		// Clears any error left from opening the camera so that only failures in this setup are
		// reported.
		CaptureImage.clearLastError();
		if (_camera != null)
		{
			try
			{
				Camera.Parameters parameters = _camera.getParameters();

				// When no size matches the crop aspect ratio, the largest picture size is used and
				// the preview size is chosen to match its ratio.
				if (!CoreHelper.trySetPictureAndPreviewSizeFromAspectRatio(parameters))
				{
					Camera.Size pictureSize = CoreHelper.getMaxPictureSize(parameters);
					if (pictureSize != null)
					{
						Log.d(TAG, String.format("DebugAspect: surfaceChanged, set picture size, width: %d, height: %d, ratio: %.2f",
								pictureSize.width, pictureSize.height, (float) pictureSize.width / pictureSize.height));

						parameters.setPictureSize(pictureSize.width, pictureSize.height);
						CoreHelper.setBestPreviewSize(parameters, (float) pictureSize.width / pictureSize.height);
					}
				}

				List<String> focusModes = parameters.getSupportedFocusModes();
				if (focusModes != null && !focusModes.isEmpty())
				{
					// Prefer continuous-picture, then auto, then the first supported mode
					parameters.setFocusMode(focusModes.get(0));
					if (focusModes.contains(Parameters.FOCUS_MODE_AUTO))
					{
						parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
					}

					Log.d(TAG, "Manufacturer: " + android.os.Build.MANUFACTURER + ", model: " + android.os.Build.MODEL);
					if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
					{
						parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					}
				}

				// A null list means white balance cannot be set; the camera default is kept.
				List<String> whiteBalanceModes = parameters.getSupportedWhiteBalance();
				if (whiteBalanceModes != null)
				{
					if (whiteBalanceModes.contains(Parameters.WHITE_BALANCE_AUTO))
						parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
				}

				// Reapplies the saved torch state, because new parameters replace the ones set by
				// setTorch.
				if (supportsTorch())
				{
					if (_torch)
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					else
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				}

				// Parameters are committed before the preview display is attached and the preview
				// starts.
				_camera.setParameters(parameters);

				_camera.setPreviewDisplay(holder);
				// Applied before startPreview so the first preview frames are already rotated.
				setCameraDisplayOrientation();

				_camera.startPreview();
			}
			catch (IOException e)
			{
				Log.e(TAG, "Failed to initialize camera.", e);
				CaptureImage.setLastError(1, e);
				((CameraActivity) getContext()).cancelPicture(2);
			}
		}
	}

	/**
	 * Begins the camera preview.
	 * 
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
	 */
	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		CaptureImage.clearLastError();
		// Forces surfaceChanged to reapply the rotation to the newly opened camera.
		_previousOrientation = -1;

		try
		{
			// Reopens a camera after surfaceDestroyed released it, or after the constructor failed
			// to open one.
			if (_camera == null)
				_camera = Camera.open();
			// Hides the torch button when the camera cannot run a torch.
			if (!supportsTorch())
				CaptureImage.getPictureParameters().setTorchButton(false);
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "Failed to initialize camera!", e);
			CaptureImage.setLastError(1, e);
			((CameraActivity) getContext()).cancelPicture(2);
		}

		// Registers the focus-move callback again on each newly opened camera.
		if (_camera != null && _sensorHelper != null)
		{
			_camera.setAutoFocusMoveCallback(_sensorHelper.getAutoFocusMoveCallback());
		}
	}

	/**
	 * Stop and Release the Camera.
	 * 
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (_camera != null)
		{
			Log.d(TAG, "In CameraSurface.surfaceDestroyed(), stopping preview and releasing Camera...");

			// The preview is stopped before release. Nulling the field makes surfaceCreated open a
			// new camera next time.
			_camera.stopPreview();
			_camera.release();
			_camera = null;

			Log.d(TAG, "Done stopping preview and releasing Camera.");
		}
	}

	/**
	 * Takes a picture with the camera. The code calls an auto focus, and if
	 * successful, it will launch the takePicture method on the camera.
	 * 
	 * @param pictureCallback
	 *            Callback method to invoke when the picture has been taken.
	 */
	@SuppressWarnings("deprecation")
	void takePicture(final Camera.PictureCallback pictureCallback)
	{
		// With no camera the callback is still invoked, with null data, so the caller always gets
		// a reply.
		if (_camera == null)
		{
			Log.d(TAG, "CameraSurface.takePicture() ERROR STATE - _camera is null, calling camera's picture callback with null args.");
			pictureCallback.onPictureTaken(null, null);
			return;
		}

		// This parameter object is also changed by the continuous-focus branch below, and
		// setParameters then writes all of its values back.
		final Parameters params = _camera.getParameters();
		String focusMode = params.getFocusMode();

		// Takes the picture once auto focus completes
		final AutoFocusCallback completeCallback = new AutoFocusCallback()
		{

			@Override
			public void onAutoFocus(boolean success, Camera camera)
			{
				setFocused(success);
				Log.d(TAG, "Step 3: Executing Camera.takePicture() onAutoFocus ...");
				camera.takePicture(null, null, pictureCallback);
			}
		};

		// Marks the camera as not focused until autofocus reports a result.
		setFocused(false);
		Log.d(TAG, "Step 2: Preparing Camera.takePicture() ...");
		if (focusMode.equals(Parameters.FOCUS_MODE_AUTO))
		{
			Log.d(TAG, "Step 3: FOCUS_MODE_AUTO, kicking off autofocus ...");
			_camera.autoFocus(completeCallback);
		}
		else if (focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
		{
			// In continuous mode, one autofocus pass is tried first. If it fails, the camera
			// switches to AUTO for a full focus cycle, then returns to CONTINUOUS_PICTURE before
			// the shot.
			_camera.autoFocus(new AutoFocusCallback()
			{

				@Override
				public void onAutoFocus(boolean success, Camera camera)
				{
					_camera.cancelAutoFocus();
					// Let's create a callback that will do a full cycle autofocus
					final AutoFocusCallback autoFocusCallback = new AutoFocusCallback()
					{
						@Override
						public void onAutoFocus(boolean success, Camera camera)
						{
							_camera.cancelAutoFocus();
							// Restores continuous focus before the picture is taken.
							params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
							camera.setParameters(params);
							_camera.takePicture(null, null, pictureCallback);
						}
					};

					/* If continuous focus'ing mode is a success, then take the picture */
					if (success)
					{
						Log.d(TAG, "Step 3: FOCUS_MODE_CONTINUOUS_PICTURE, focus = true...");
						setFocused(success);
						_camera.takePicture(null, null, pictureCallback);
					}
					/* If continuous focus'ing mode wasn't a success, kick off a full cycle autoFocus */
					else
					{
						Log.d(TAG, "Step 3: FOCUS_MODE_CONTINUOUS_PICTURE, focus = false, kicking off a full cycle autoFocus ...");
						params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
						camera.setParameters(params);
						camera.autoFocus(autoFocusCallback);
					}
				}
			});
		}
		else
		{
			Log.d(TAG, "Step 3: Executing Camera.takePicture() ...");
			// Modes without an autofocus pass are treated as already focused.
			setFocused(true);
			_camera.takePicture(null, null, pictureCallback);
		}
	}

	/**
	 * Returns the camera's parameters.
	 * 
	 * @return camera parameters
	 */
	Camera.Parameters getCameraParameters()
	{
		if (_camera == null)
		{
			return null;
		}
		return _camera.getParameters();
	}

	/**
	 * Returns the value of _torch
	 * 
	 * @return Value of _torch
	 */
	boolean getTorch()
	{
		return _torch;
	}

	/**
	 * This method associates SensorHelper object with the CameraSurface
	 * 
	 * @param sensorHelper
	 */
	void setAutoFocusMoveCallback(SensorHelper sensorHelper)
	{
		_sensorHelper = sensorHelper;
	}
}
