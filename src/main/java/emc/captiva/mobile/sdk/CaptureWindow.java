/*
 * Hosts the capture screen inside a CameraActivity: it keeps the activity, the CameraSurface
 * preview and the view shown over it, and passes button presses, sensor changes and capture-mode
 * changes between them. The activity and surface setters and create() must run before onCreate(),
 * because setView() adds views to the root layout that create() builds. onCreate() shows the
 * default CameraLayout and wires its capture, cancel and torch buttons. A custom view may replace
 * it through setView(); several methods check whether _view is still the default layout. The crop
 * helpers build a DimensionMapper, cached in CameraActivity.DimensionMapper, that maps between
 * preview coordinates and picture coordinates.
 */
package emc.captiva.mobile.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CaptureWindow
{
	private static final String TAG = "CaptureWindow";

	/**
	 * Set by setActivity(); most methods read it without a null check, so it must be set first.
	 */
	private CameraActivity _activity = null;
	private View _view = null;
	/**
	 * Set by setCameraSurface(); the torch, preview-rectangle and crop methods all read from it.
	 */
	private CameraSurface _cameraSurface = null;
	private CameraLayout _cameraLayout = null;
	/**
	 * Built by create() and added to the activity's own root layout; setView() swaps the visible
	 * view inside it.
	 */
	private RelativeLayout _rootLayout = null;

	/**
	 * Values passed to onShowCaptureMode() and onShowContinuousMode(), which forward them to the
	 * default layout.
	 */
	public static final int CAPTURE_MODE_IDLE = 0;
	public static final int CAPTURE_MODE_CAPTURING = 1;
	static final int CAPTURE_MODE_CONTINUOUS_CALLBACK = 2;
	static final int CAPTURE_MODE_CONTINUOUS_CAPTURED = 3;

	/**
	 * Sensor ids passed to onSensorChange(); LAST_SENSOR equals GRAVITY, the highest id, 6.
	 */
	public static final int LIGHT = 1;
	public static final int MOVEMENT = 2;
	static final int LEVEL = 3;
	public static final int FOCUS = 4;
	public static final int QUALITY = 5;
	static final int GRAVITY = 6;
	static final int LAST_SENSOR = GRAVITY;

	public final Activity getActivity()
	{
		return _activity;
	}

	public final Camera.Parameters getCameraParameters()
	{
		return _cameraSurface.getCameraParameters();
	}

	public final View getView()
	{
		return _view;
	}

	public final boolean areAllSensorsValid()
	{
		return _activity.areAllSensorsValid();
	}

	public final void cancelPicture(int cancelReason)
	{
		_activity.cancelPicture(cancelReason);
	}

	public final void setTorch(boolean torch)
	{
		_cameraSurface.setTorch(torch);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d(TAG, String.format("onConfigurationChanged():  New orientation is %d.", newConfig.orientation));
		// Repositions the default layout's controls; it uses _cameraLayout even when a custom view
		// is showing, so onCreate() must already have run.
		_cameraLayout.moveViewsToNewOrientation();
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	/**
	 * Subclasses that override this without calling it leave _cameraLayout null, so the
	 * default-layout checks elsewhere never match.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		/*
		 * Basic capture window behavior. This can be inherited by subclasses, or overridden
		 */
		setView(_cameraLayout = new CameraLayout(_activity, null), null);

		_cameraLayout.getButtonCapture().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Lock to the appropriate orientation so the user can't take a picture off the screen
				Activity activity = getActivity();
				// The requested orientation is locked before capture, chosen from the display
				// rotation and the current configuration orientation; for example, ROTATION_90
				// yields reverse portrait when the two values compare equal and landscape
				// otherwise.
				int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				int organ = activity.getResources().getConfiguration().orientation;
				int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				switch (rotation)
				{
					case Surface.ROTATION_0:
						screenOrientation = organ == orientation ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_90:
						screenOrientation = organ == orientation ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
								: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_180:
						screenOrientation = organ == orientation ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
								: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
					case Surface.ROTATION_270:
						screenOrientation = organ == orientation ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
								: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
				}

				Log.d(TAG, "rotation:" + rotation + " orientation:" + organ + " screenOrientation:" + screenOrientation);
				Activity a = getActivity();
				a.setRequestedOrientation(screenOrientation);
				beginTakePicture();
			}

		});
		_cameraLayout.getButtonCancel().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reason 0 matches ContinuousCaptureCallback.REASON_CANCEL, the user's cancel.
				cancelPicture(0);
			}
		});
		_cameraLayout.getButtonTorch().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles from the surface's stored torch flag, which setTorch() records even when
				// the camera has no torch mode.
				setTorch(!_cameraSurface.getTorch());
			}
		});

		// Hides the torch button in the shared picture parameters when the camera lists no torch
		// flash mode.
		if (!_cameraSurface.supportsTorch())
		{
			CaptureImage.getPictureParameters().setTorchButton(false);
		}
	}

	public void onShowCaptureMode(int mode)
	{
		// Only the default layout knows how to show a capture mode, so a custom view receives
		// nothing here.
		if (_view == _cameraLayout)
		{
			_cameraLayout.showCaptureMode(mode);
		}
	}

	final void onShowContinuousMode(int mode)
	{
		if (_view == _cameraLayout)
		{
			_cameraLayout.showCaptureMode(mode);
		}
	}

	public void onStart(boolean fromSavedInstanceState)
	{
	}

	public void onResume()
	{
	}

	public void onSensorChange(int sensor, boolean validated, SensorEvent event, Object description)
	{
		if (_view == _cameraLayout)
		{
			// Updates the indicator for this sensor, then shows the guidelines only when every
			// sensor passes.
			_cameraLayout.setSensor(sensor, validated);
			_cameraLayout.setGuidelines(areAllSensorsValid());
		}
	}

	public void onPause()
	{
	}

	public void onStop(boolean saveInstanceState)
	{
	}

	public void onCancelPicture(int cancelReason)
	{
	}

	final void create()
	{
		/* Put the root layout into place */
		_rootLayout = new RelativeLayout(_activity, null);
		_activity._rootLayout.addView(_rootLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final Rect getCameraPreview()
	{
		return new Rect(_cameraSurface.getLeft(), _cameraSurface.getTop(), _cameraSurface.getRight(), _cameraSurface.getBottom());
	}

	final void setCameraPreview(Rect rect)
	{
		// Only a custom view needs explicit sizing; for example, the rect (10, 20, 410, 620) gives
		// margins 10 and 20 and a 400 by 600 preview, with margins applied only under
		// RelativeLayout parameters.
		if (_view != _cameraLayout)
		{
			// Position and size the preview surface to the given rectangle.
			ViewGroup.LayoutParams params = _cameraSurface.getLayoutParams();
			if (params instanceof RelativeLayout.LayoutParams)
			{
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
				rParams.leftMargin = rect.left;
				rParams.topMargin = rect.top;
			}
			params.width = rect.width();
			params.height = rect.height();
			_cameraSurface.setLayoutParams(params);
		}
	}

	public final void beginTakePicture()
	{
		// Called before anything else changes state, so a second capture request is rejected
		// first.
		CoreHelper.verifyNotCapturing();

		// The mapper is built once and reused until something clears
		// CameraActivity.DimensionMapper.
		if (CameraActivity.DimensionMapper == null)
		{
			CameraActivity.DimensionMapper = getDimensionMapperForWindow();
		}

		onShowCaptureMode(CAPTURE_MODE_CAPTURING);
		// -1 clears any capture deadline left from an earlier run before the activity starts the
		// capture.
		CaptureImage.captureTimeoutEndTime = -1;
		_activity.beginTakePicture();
	}

	/**
	 * Returns the mapper only when picture crop is enabled; with crop off it builds the mapper,
	 * flags it to map the image offset, and returns null. Any exception is logged and also gives
	 * null.
	 */
	private DimensionMapper getDimensionMapperForWindow()
	{
		try
		{
			TakePictureParameters pictureParams = CaptureImage.getPictureParameters();

			int previewWidth = _cameraSurface.getWidth();
			int previewHeight = _cameraSurface.getHeight();
			float cropAspectWidth = pictureParams.getPictureCropAspectWidth();
			float cropAspectHeight = pictureParams.getPictureCropAspectHeight();

			// Check for the current orientation
			boolean isPortraitOrientation = false;
			int orientation = _activity.getResources().getConfiguration().orientation;
			isPortraitOrientation = (orientation == Configuration.ORIENTATION_PORTRAIT);

			SizeFloat viewAdjustedOffset = new SizeFloat(0, 0);
			// With the default layout the capture buttons take space along one edge: height in
			// portrait, width in landscape, so that button size is passed as an offset.
			if ((_view == _cameraLayout))
			{
				// Adjust for the buttons
				if (isPortraitOrientation)
					viewAdjustedOffset = new SizeFloat(0, CameraLayout.CaptureButtonSizeWithPadding.y);
				else
					viewAdjustedOffset = new SizeFloat(CameraLayout.CaptureButtonSizeWithPadding.x, 0);
			}

			Camera.Parameters cameraParams = _cameraSurface.getCameraParameters();
			if (cameraParams != null)
			{
				Camera.Size image = CoreHelper.getMaxPictureSizeByAspectRatio(cameraParams);
				// The camera reports picture sizes in landscape terms, so width and height are
				// swapped in portrait.
				SizeFloat imageSize = new SizeFloat(isPortraitOrientation ? image.height : image.width, isPortraitOrientation ? image.width
						: image.height);
				SizeFloat sourceSize = new SizeFloat(previewWidth, previewHeight);
				SizeFloat cropAspect = new SizeFloat(cropAspectWidth, cropAspectHeight);

				CaptureImage._pointMapper = new DimensionMapper(sourceSize, imageSize, cropAspect, viewAdjustedOffset);
			}

			// When picture crop is enabled, then the visible preview rectangle has same dimensions as image bitmap rectangle
			if (pictureParams.usePictureCrop() == false)
			{
				CaptureImage._pointMapper._mapOffsetImage = true;
			}
			else
			{
				return CaptureImage._pointMapper;
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error in getDimensionMapperForWindow. Exception: " + ex.getMessage());
		}
		return null;
	}

	public final Rect getCropGuidelineForPreview()
	{
		Rect rectDefault = new Rect(0, 0, 0, 0);
		// An empty rectangle (0, 0, 0, 0) is returned when no mapper can be built, such as when
		// picture crop is off.
		if (CameraActivity.DimensionMapper == null)
		{
			DimensionMapper mapper = getDimensionMapperForWindow();
			if (mapper != null)
			{
				CameraActivity.DimensionMapper = mapper;
				return CameraActivity.DimensionMapper.GetViewGuideRectangle();
			}
		}
		else
		{
			return CameraActivity.DimensionMapper.GetViewGuideRectangle();
		}
		return rectDefault;
	}

	public final Rect setCropZoneForPreview(Rect previewViewGuideline)
	{
		// With no usable guideline the whole preview surface bounds are returned and no mapper is
		// created or changed.
		if (previewViewGuideline == null || previewViewGuideline.isEmpty())
			return new Rect(_cameraSurface.getLeft(), _cameraSurface.getTop(), _cameraSurface.getRight(), _cameraSurface.getBottom());

		int orientation = _activity.getResources().getConfiguration().orientation;
		boolean isPortraitOrientation = false;
		isPortraitOrientation = (orientation == Configuration.ORIENTATION_PORTRAIT);

		// Uses the picture size rather than the preview size, swapped below in portrait like the
		// other image sizes.
		Camera.Size previewSize = _cameraSurface.getCameraParameters().getPictureSize();

		TakePictureParameters pictureParams = CaptureImage.getPictureParameters();

		float cropAspectWidth = pictureParams.getPictureCropAspectWidth();
		float cropAspectHeight = pictureParams.getPictureCropAspectHeight();
		// The first call creates the shared mapper from the guideline; later calls only reset its
		// crop zone through SetCropZone().
		if (CameraActivity.DimensionMapper == null)
		{
			CameraActivity.DimensionMapper = new DimensionMapper(new SizeFloat(previewViewGuideline.width(), previewViewGuideline.height()),
					new SizeFloat(_cameraSurface.getWidth(), _cameraSurface.getHeight()), new SizeFloat(isPortraitOrientation ? previewSize.height
							: previewSize.width, isPortraitOrientation ? previewSize.width : previewSize.height), new SizeFloat(cropAspectWidth,
							cropAspectHeight));
		}

		CameraActivity.DimensionMapper.SetCropZone(previewViewGuideline, new SizeFloat(_cameraSurface.getWidth(), _cameraSurface.getHeight()),
				new SizeFloat(isPortraitOrientation ? previewSize.height : previewSize.width, isPortraitOrientation ? previewSize.width
						: previewSize.height), new SizeFloat(cropAspectWidth, cropAspectHeight));

		return CameraActivity.DimensionMapper.GetViewGuideRectangle();
	}

	/**
	 * Passing null removes the current view and leaves nothing shown; null params add the view
	 * with the layout's defaults.
	 */
	public final void setView(View view, ViewGroup.LayoutParams params)
	{
		if (_view != null)
		{
			/* Remove the old view */
			_rootLayout.removeView(_view);
			_view = null;
		}

		if (view != null)
		{
			_view = view;
			if (params == null)
			{
				_rootLayout.addView(_view);
			}
			else
			{
				_rootLayout.addView(_view, params);
			}
		}
	}

	final void setActivity(CameraActivity activity)
	{
		_activity = activity;
	}

	final void setCameraSurface(CameraSurface _cameraSurface)
	{
		this._cameraSurface = _cameraSurface;
	}

}
