/*
 * Turns Android sensor events and camera autofocus movement into pass/fail reports sent to one
 * SensorCallback, each tagged with a small integer id. register subscribes this listener to the
 * accelerometer, gravity, light and magnetic-field sensors according to the TakePictureParameters
 * flags. onSensorChanged routes each event by sensor type, and unregister drops every
 * subscription. The last gravity vector is shared state: the movement check compares accelerometer
 * readings against it, and the orientation check combines it with the magnetic reading to build a
 * rotation matrix. calibrateLevel only sets a flag, so the new level base is taken on the next
 * orientation update that succeeds.
 */
package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

class SensorHelper implements SensorEventListener
{
    private static final String TAG = SensorHelper.class.getSimpleName();

    // Manage threshold for orientation values (about 5 degrees in radians)
    private static final float THRESHOLD_ORIENTATION = 0.08726646f;
    /**
     * Weight of each new light reading in the exponential moving average, so the smoothed value
     * keeps 80% of its previous level.
     */
    private static final float THRESHOLD_LIGHTWEIGHT = 0.2f;

    private final TakePictureParameters _pictureParameters;
    private final SensorManager _sensorManager;
    private final SensorCallback _sensorCallback;

    /**
     * Smoothed light level, seeded with the light sensitivity threshold, so it starts exactly on
     * the pass boundary and drifts from there.
     */
    private float _lightLevel;
    /**
     * Latest gravity vector in m/s². Only gravity events write it, and register subscribes to them
     * only when the motion sensor is on, so with motion off it keeps its zero start.
     */
    private float[] _acceleration;
    private boolean calibrationRequested;
    /**
     * Orientation captured at calibration as [azimuth, pitch, roll]. While it is null, only pitch
     * and roll are checked, against zero.
     */
    private float[] _levelBase;
    private Camera.AutoFocusMoveCallback _autoFocusMoveCallback;

    /**
     * Receives each check result: sensor is the check id, ok its pass/fail state, and event the
     * triggering event, which is null for autofocus reports.
     */
    interface SensorCallback
    {
        void onSensorChanged (int sensor, boolean ok, SensorEvent event);
    }

    @SuppressLint("NewApi")
    public SensorHelper (SensorManager sensorManager, SensorCallback sensorCallback,
                         TakePictureParameters pictureParameters)
    {
        _lightLevel = CaptureImage.getPictureParameters ().getLightSensitivity ();
        _sensorManager = sensorManager;
        _sensorCallback = sensorCallback;
        _pictureParameters = pictureParameters;

        //gravity
        _acceleration = new float[3];
        _acceleration[0] = _acceleration[1] = _acceleration[2] = 0;

        //levels
        calibrationRequested = false; //initialize to not calibrated
        _levelBase = null;

        //focus move callback
        final SensorHelper sensorHelper = this;
        // Adapter handed to the camera through getAutoFocusMoveCallback; it forwards to
        // onAutoFocusMoving, so focus changes reach the same SensorCallback as the sensor checks.
        _autoFocusMoveCallback = new Camera.AutoFocusMoveCallback ()
        {
            @Override
            public void onAutoFocusMoving (boolean start, Camera camera)
            {
                sensorHelper.onAutoFocusMoving (start);
            }
        };
    }

    private void processGravity (SensorEvent event)
    {
        // The reading is stored before the report (id 6, ok always true) so later movement and
        // orientation checks already see it as their baseline.
        float[] values = event.values;

        //store the latest gravity reading
        _acceleration[0] = values[0];
        _acceleration[1] = values[1];
        _acceleration[2] = values[2];

        _sensorCallback.onSensorChanged (6, true, event);
    }

    private void processLightLevel (SensorEvent event)
    {
        float lightLevel = event.values[0];

        // Exponential moving average: with a smoothed level of 100 lux and a reading of 50, the
        // result is 100 × 0.8 + 50 × 0.2 = 90.
        _lightLevel = (_lightLevel * (1.f - THRESHOLD_LIGHTWEIGHT)) +
                ((lightLevel) * THRESHOLD_LIGHTWEIGHT);

        // The threshold is reread on every event, so a changed light sensitivity applies at once;
        // a level equal to it counts as enough light.
        if (_lightLevel >= CaptureImage.getPictureParameters ().getLightSensitivity ())
        {
            _sensorCallback.onSensorChanged (1, true, event);
        }
        else
        {
            _sensorCallback.onSensorChanged (1, false, event);
        }
    }

    private void processMovement (SensorEvent event)
    {
        float[] values = event.values;
        float[] delta = new float[3];
        float moveSensitivity = CaptureImage.getPictureParameters ().getMotionSensitivity ();

        //determine if the user has shaken the phone
        Log.v (TAG, String.format ("ACCEL: (%.2f,%.2f,%.2f)", values[0], values[1], values[2]));

        // Per-axis absolute difference between the accelerometer reading and the last gravity
        // vector, i.e. the acceleration that gravity does not explain.
        delta[0] = Math.abs (values[0] - _acceleration[0]);
        delta[1] = Math.abs (values[1] - _acceleration[1]);
        delta[2] = Math.abs (values[2] - _acceleration[2]);

        // Logging-only threshold in g. The extra log lines appear when the delta magnitude exceeds
        // 3 × 9.81 m/s², and it has no effect on the reported result.
        final double percentMoved = 3;
        if (mag (delta) > percentMoved)
        {
            Log.v (TAG, String.format (
                    "motion (%.2f,%.2f,%.2f) gravity (%.2f,%.2f,%.2f) ",
                    values[0], values[1], values[2],
                    _acceleration[0], _acceleration[1], _acceleration[2]));

            Log.v (TAG, String.format (
                    "motion %.2f    gravity %.2f    delta %.2f ",
                    mag (values), mag (_acceleration), mag (delta)));
        }

        // Any single axis over the motion sensitivity fails the check; with sensitivity 0.5, a
        // delta of (0.6, 0.1, 0.1) reports not ok even though the other two axes are still.
        if ((delta[0] > moveSensitivity) ||
                (delta[1] > moveSensitivity) ||
                (delta[2] > moveSensitivity))
        {
            Log.v (TAG, String.format (
                    "motion (%.2f,%.2f,%.2f) gravity (%.2f,%.2f,%.2f) ",
                    values[0], values[1], values[2],
                    _acceleration[0], _acceleration[1], _acceleration[2]));

            Log.v (TAG, String.format (
                    "    delta (%.2f,%.2f,%.2f) ",
                    delta[0], delta[1], delta[2]));

            _sensorCallback.onSensorChanged (2, false, event);
        }
        else
        {
            _sensorCallback.onSensorChanged (2, true, event);
        }
    }

    private void processOrientation (SensorEvent event)
    {
        float[] values = event.values;
        float[] R = new float[9];

        // The rotation matrix needs both the stored gravity vector and this magnetic reading; when
        // getRotationMatrix returns false, no level report is sent for this event.
        if (SensorManager.getRotationMatrix (R, null, _acceleration, values))
        {
            float[] orientation = new float[3];
            SensorManager.getOrientation (R, orientation);

            Log.v (TAG, String.format (
                    "LEVELS: (%.2f,%.2f,%.2f)", orientation[0], orientation[1], orientation[2]));

            //Capture the base level
            if (calibrationRequested)
            {
                Log.d (TAG, "level calibrated");
                // The flag is cleared here so only the first successful orientation after
                // calibrateLevel becomes the base. Each call allocates a fresh array, so storing
                // it does not alias later readings.
                calibrationRequested = false;
                _levelBase = orientation;
            }

            if (_levelBase != null)
            {
                Log.v (TAG, String.format ("base (%.2f,%.2f,%.2f) current (%.2f,%.2f,%.2f) ",
                        _levelBase[1], _levelBase[2], _levelBase[0],
                        orientation[1], orientation[2], orientation[0]));

                // With a base, azimuth, pitch and roll must each stay within about 5 degrees
                // (0.0873 rad) of it; a pitch change of 0.1 rad fails.
                if ((Math.abs (orientation[0] - _levelBase[0]) > THRESHOLD_ORIENTATION) ||
                        (Math.abs (orientation[1] - _levelBase[1]) > THRESHOLD_ORIENTATION) ||
                        (Math.abs (orientation[2] - _levelBase[2]) > THRESHOLD_ORIENTATION))
                {
                    _sensorCallback.onSensorChanged (3, false, event);
                    return;
                }
            }
            else if ((Math.abs (orientation[1]) > THRESHOLD_ORIENTATION) ||
                    (Math.abs (orientation[2]) > THRESHOLD_ORIENTATION))
            {
                _sensorCallback.onSensorChanged (3, false, event);
                return;
            }
            _sensorCallback.onSensorChanged (3, true, event);
        }
    }

    public void calibrateLevel ()
    {
        Log.d (TAG, "calibrate level");
        // Only sets a flag. The base is taken on the next orientation update whose rotation matrix
        // succeeds, so nothing changes while no magnetic-field events arrive.
        calibrationRequested = true;
    }

    @Override
    public void onAccuracyChanged (Sensor sensor, int accuracy)
    {
        // we do nothing here
    }

    @Override
    public void onSensorChanged (SensorEvent event)
    {
        int type = event.sensor.getType ();
        // Accelerometer events go to the movement check, light to smoothing, gravity to storage
        // and magnetic field to the level check; events of any other type are ignored.
        switch (type)
        {
            //accelerometer
            case Sensor.TYPE_ACCELEROMETER:

                processMovement (event);
                break;

            //light level
            case Sensor.TYPE_LIGHT:

                processLightLevel (event);
                break;

            //gravity
            case Sensor.TYPE_GRAVITY:

                processGravity (event);
                break;

            //levels
            case Sensor.TYPE_MAGNETIC_FIELD:

                processOrientation (event);
                break;

            default:
                break;
        }
    }

    public void register ()
    {
        // if auto capture is on, register for notification for
        // motion and accelerometer
        if (_pictureParameters.useMotionSensor ())
        {
            _sensorManager.registerListener (this,
                    _sensorManager.getDefaultSensor (Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);

            _sensorManager.registerListener (this,
                    _sensorManager.getDefaultSensor (Sensor.TYPE_GRAVITY),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Register for notifications from light sensor
        if (_pictureParameters.useLightSensor ())
        {
            _sensorManager.registerListener (this,
                    _sensorManager.getDefaultSensor (Sensor.TYPE_LIGHT),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (_pictureParameters.useLevelSensor ())
        {
            //register for levels
            _sensorManager.registerListener (this,
                    _sensorManager.getDefaultSensor (Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private double mag (float[] a)
    {
        // End result is in g, so we divide by gravity
        return Math.sqrt ((a[0] * a[0]) + (a[1] * a[1]) + (a[2] * a[2])) / 9.81;
    }

    @SuppressLint("NewApi")
    Camera.AutoFocusMoveCallback getAutoFocusMoveCallback ()
    {
        return _autoFocusMoveCallback;
    }

    // This is the feedback from the cameras focusing routines.  Used to indicate
    // that the camera is either free from focus or not.
    void onAutoFocusMoving (boolean start)
    {
        // Reported under id 4 with ok inverted: focus starting to move means not ok, and stopping
        // means ok. No SensorEvent exists here, so null is passed.
        _sensorCallback.onSensorChanged (4, !start, null);
    }

    public void unregister ()
    {
        // Removes this listener from every sensor it was registered for, whichever flags were on.
        _sensorManager.unregisterListener (this);
    }
}
