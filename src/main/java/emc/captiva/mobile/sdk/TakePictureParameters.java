/*
 * Holds the settings of one picture-taking session as plain fields with getters and setters;
 * SensorHelper reads the sensor flags and the motion and light sensitivities from it. A few
 * setters keep rules. The single-picture callback and the continuous-capture callback exclude each
 * other. The color setters accept only strings that Color.parseColor can parse. setReturnMode
 * forces a default bit. The return mode is a bit mask, read bit by bit by hasReturnMode or as an
 * exact value by isReturnMode. Arrays and callbacks are stored by reference, so this object sees
 * the caller's later changes.
 */
package emc.captiva.mobile.sdk;

import android.graphics.Color;

@SuppressWarnings("unused")
class TakePictureParameters
{
    private String _saveTo;

    private ContinuousCaptureCallback _continuousCaptureCallback;
    private int _continuousCaptureFrameDelay;

    private PictureCallbackBase _pictureCallback;
    /**
     * Bit mask of return modes. It stays 0 until setReturnMode is called, so isReturnCallback is
     * false before then.
     */
    private int _returnMode = 0;

    private boolean _useCancelButton;
    private boolean _useGuidelines;
    private boolean _useTorchButton;

    private float _previewAspectRatio;
    private String _centerLabel;
    private String _edgeLabel;
    private String _captureLabel;

    private boolean _useFocusSensor;
    private boolean _useMotionSensor;
    /**
     * Per-axis limit in m/s² for the difference between accelerometer and gravity readings in
     * SensorHelper's movement check; no range is enforced, and 0 makes any nonzero difference
     * fail.
     */
    private float _motionSensitivity;
    private boolean _useLightSensor;
    /**
     * Pass threshold for SensorHelper's smoothed light level in lux. SensorHelper takes it from
     * CaptureImage.getPictureParameters() rather than from the instance passed to its constructor.
     */
    private int _lightSensitivity;
    private boolean _useLevelSensor;
    private boolean _useQualitySensor;
    private int _captureDelay;
    private boolean _captureImmediately;
    private CaptureWindow _captureWindow;
    private boolean _requireOptimalConditions;

    /**
     * Quality measure ids, which hasQualityCorners compares with MEASURE_QUALITY_KINDS ordinals.
     */
    private int[] _qualityMeasures;
    private int[] _qualityThresholds;

    private boolean _useTorch;

    private boolean _usePictureCrop;
    private float _pictureCropAspectWidth;
    private float _pictureCropAspectHeight;
    private String _pictureCropColor;
    private String _pictureCropWarningColor;
    private String _pictureCropProcessingColor;

    private int _captureTimeout;

    public boolean hasQualityCorners ()
    {
        // Returns true when any listed measure is the perspective or quadrilateral kind. A null or
        // empty array gives false, and duplicates do not matter because the first match returns.
        if (_qualityMeasures != null)
            for (int m : _qualityMeasures)
                if (m == CaptureImage.MEASURE_QUALITY_KINDS.MeasurePerspective.ordinal () ||
                        m == CaptureImage.MEASURE_QUALITY_KINDS.MeasureQuadrilateral.ordinal ())
                    return true;

        return false;
    }

    public void setContinuousCaptureCallback (ContinuousCaptureCallback continuousCaptureCallback)
    {
        // Setting either callback clears the other, so after any call to either setter at most one
        // of the two is non-null.
        _continuousCaptureCallback = continuousCaptureCallback;
        _pictureCallback = null;
    }

    public void setPictureCallback (PictureCallbackBase callback)
    {
        _pictureCallback = callback;
        _continuousCaptureCallback = null;
    }

    public void setPictureCropColor (String color)
    {
        try
        {
            // parseColor only validates the string. When it throws IllegalArgumentException, the
            // previous color is kept and the caller is not told.
            Color.parseColor (color);
            _pictureCropColor = color;
        }
        catch (IllegalArgumentException iaEx)
        {
        }
    }

    public void setPictureCropProcessingColor (String color)
    {
        try
        {
            // As with the crop color, an unparseable string leaves the old processing color in
            // place.
            Color.parseColor (color);
            _pictureCropProcessingColor = color;
        }
        catch (IllegalArgumentException iaEx)
        {
        }
    }

    public void setPictureCropWarningColor (String color)
    {
        try
        {
            // As with the crop color, an unparseable string leaves the old warning color in place.
            Color.parseColor (color);
            _pictureCropWarningColor = color;
        }
        catch (IllegalArgumentException iaEx)
        {
        }
    }

    public int getCaptureDelay ()
    {
        return _captureDelay;
    }

    public boolean getCaptureImmediately ()
    {
        return _captureImmediately;
    }

    public String getCaptureLabel ()
    {
        return _captureLabel;
    }

    public int getCaptureTimeout ()
    {
        return _captureTimeout;
    }

    public CaptureWindow getCaptureWindow ()
    {
        return _captureWindow;
    }

    public String getCenterLabel ()
    {
        return _centerLabel;
    }

    public ContinuousCaptureCallback getContinuousCaptureCallback ()
    {
        return _continuousCaptureCallback;
    }

    public int getContinuousCaptureFrameDelay ()
    {
        return _continuousCaptureFrameDelay;
    }

    public String getEdgeLabel ()
    {
        return _edgeLabel;
    }

    public int getLightSensitivity ()
    {
        return _lightSensitivity;
    }

    public float getMotionSensitivity ()
    {
        return _motionSensitivity;
    }

    public PictureCallbackBase getPictureCallback ()
    {
        return _pictureCallback;
    }

    public float getPictureCropAspectHeight ()
    {
        return _pictureCropAspectHeight;
    }

    public float getPictureCropAspectWidth ()
    {
        return _pictureCropAspectWidth;
    }

    public String getPictureCropColor ()
    {
        return _pictureCropColor;
    }

    public String getPictureCropProcessingColor ()
    {
        return _pictureCropProcessingColor;
    }

    public String getPictureCropWarningColor ()
    {
        return _pictureCropWarningColor;
    }

    public float getPreviewAspectRatio ()
    {
        return _previewAspectRatio;
    }

    public int[] getQualityMeasures ()
    {
        return _qualityMeasures;
    }

    public int[] getQualityThresholds ()
    {
        return _qualityThresholds;
    }

    public String getSaveTo ()
    {
        return _saveTo;
    }

    public boolean hasReturnMode (int mode)
    {
        // True only when every bit of mode is set. With return mode 5, hasReturnMode(1),
        // hasReturnMode(4) and hasReturnMode(5) are true and hasReturnMode(2) is false;
        // hasReturnMode(0) is always true.
        return (_returnMode & mode) == mode;
    }

    public boolean isReturnCallback ()
    {
        return hasReturnMode (1);
    }

    public boolean isReturnMode (int mode)
    {
        // Exact comparison, unlike hasReturnMode: with return mode 5, isReturnMode(1) is false.
        return _returnMode == mode;
    }

    public boolean requireOptimalConditions ()
    {
        return _requireOptimalConditions;
    }

    public void setCancelButton (boolean useCancelButton)
    {
        this._useCancelButton = useCancelButton;
    }

    public void setCaptureDelay (int delay)
    {
        _captureDelay = delay;
    }

    public void setCaptureImmediately (boolean value)
    {
        _captureImmediately = value;
    }

    public void setCaptureLabel (String label)
    {
        _captureLabel = label;
    }

    public void setCaptureTimeout (int timeout)
    {
        _captureTimeout = timeout;
    }

    public void setCaptureWindow (CaptureWindow captureWindow)
    {
        _captureWindow = captureWindow;
    }

    public void setCenterLabel (String label)
    {
        _centerLabel = label;
    }

    public void setContinuousCaptureFrameDelay (int continuousCaptureFrameDelay)
    {
        _continuousCaptureFrameDelay = continuousCaptureFrameDelay;
    }

    public void setEdgeLabel (String label)
    {
        _edgeLabel = label;
    }

    public void setFocusSensor (boolean useFocusSensor)
    {
        _useFocusSensor = useFocusSensor;
    }

    public void setGuidelines (boolean useGuidelines)
    {
        this._useGuidelines = useGuidelines;
    }

    public void setLevelSensor (boolean useLevelSensor)
    {
        // Makes SensorHelper.register subscribe to the magnetic-field sensor for the level check.
        _useLevelSensor = useLevelSensor;
    }

    public void setLightSensitivity (int lightSensitivity)
    {
        _lightSensitivity = lightSensitivity;
    }

    public void setLightSensor (boolean useLightSensor)
    {
        // Makes SensorHelper.register subscribe to the light sensor.
        _useLightSensor = useLightSensor;
    }

    public void setMotionSensitivity (float motionSensitivity)
    {
        _motionSensitivity = motionSensitivity;
    }

    public void setMotionSensor (boolean useMotionSensor)
    {
        // Makes SensorHelper.register subscribe to the accelerometer and gravity sensors; the
        // gravity readings also feed the level check's rotation matrix.
        _useMotionSensor = useMotionSensor;
    }

    public void setOptimalConditions (boolean value)
    {
        _requireOptimalConditions = value;
    }

    public boolean usePictureCrop ()
    {
        return _usePictureCrop;
    }

    public void setPictureCrop (boolean value)
    {
        _usePictureCrop = value;
    }

    public void setPictureCropAspectHeight (float pictureCropAspectHeight)
    {
        _pictureCropAspectHeight = pictureCropAspectHeight;
    }

    public void setPictureCropAspectWidth (float pictureCropAspectWidth)
    {
        _pictureCropAspectWidth = pictureCropAspectWidth;
    }

    public void setPreviewAspectRatio (float aspectRatio)
    {
        _previewAspectRatio = aspectRatio;
    }

    public void setQualityMeasures (int[] qualityMeasures)
    {
        // Stored without copying, so the caller's later edits to the array change what
        // hasQualityCorners sees.
        _qualityMeasures = qualityMeasures;
    }

    public void setQualitySensor (boolean useQualitySensor)
    {
        _useQualitySensor = useQualitySensor;
    }

    public void setQualityThresholds (int[] qualityThresholds)
    {
        _qualityThresholds = qualityThresholds;
    }

    public void setReturnMode (int mode)
    {
        // fall back to callback mode when no known return mode bit is set
        if ((mode & 7) == 0)
            mode = 1;

        // Higher bits are kept as given once any of the low three is set: 9 stays 9, while 8
        // becomes 1.
        _returnMode = mode;
    }

    public void setSaveTo (String value)
    {
        _saveTo = value;
    }

    public void setTorch (boolean value)
    {
        _useTorch = value;
    }

    public void setTorchButton (boolean useTorchButton)
    {
        this._useTorchButton = useTorchButton;
    }

    public boolean useCancelButton ()
    {
        return _useCancelButton;
    }

    public boolean useFocusSensor ()
    {
        return _useFocusSensor;
    }

    public boolean useGuidelines ()
    {
        return _useGuidelines;
    }

    public boolean useLevelSensor ()
    {
        return _useLevelSensor;
    }

    public boolean useLightSensor ()
    {
        return _useLightSensor;
    }

    public boolean useMotionSensor ()
    {
        return _useMotionSensor;
    }

    public boolean useQualitySensor ()
    {
        return _useQualitySensor;
    }

    public boolean useTorch ()
    {
        return _useTorch;
    }

    public boolean useTorchButton ()
    {
        return _useTorchButton;
    }
}
