/*
 * Builds the camera preview overlay as a RelativeLayout: an optional guideline or crop view, a row
 * of sensor icons, a group of capture, cancel and torch buttons, and up to three text labels, all
 * configured from the TakePictureParameters read once at construction. The constructor sizes
 * everything from the shorter screen side and places each piece for the current orientation. After
 * a rotation the owner calls moveViewsToNewOrientation to rebuild the layout rules for the button
 * group and edge label, while onLayout re-applies the edge label's translation when bounds change.
 * At run time setSensor, setGuidelines, setContinuousCaptureState and showCaptureMode toggle
 * visibility or forward state to the guideline view, and each tolerates views that were never
 * created. The capture button's padded size is published to a static field after its first layout
 * pass.
 */
package emc.captiva.mobile.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

/**
 * Contains camera preview layout and buttons
 */
@SuppressLint("ViewConstructor")
class CameraLayout extends RelativeLayout
{
    /**
     * Log tag used by the onLayout trace.
     */
    private static final String TAG = "CameraLayout";

    // Set once the capture button has been laid out
    static Point CaptureButtonSizeWithPadding;

    /**
     * Twice the guideline view offset; used as the margin that keeps the button group off the
     * bottom or right edge and the sensor row off the top-right corner.
     */
    private final int _guidelinesOffset;

    private Space _centerSpace = null;
    private Button _captureButton = null;
    private Button _cancelButton = null;
    private Button _torchButton = null;
    private ImageView _lightImageView = null;
    private ImageView _movementImageView = null;
    private ImageView _qualityImageView = null;
    private TextView _centerTextView = null;
    private TextView _edgeTextView = null;
    private TextView _captureTextView = null;
    /**
     * Either a PictureCropView or a GuidelinesView, or null when neither option is enabled; every
     * caller checks for null before forwarding state.
     */
    private BaseGuideView _guidelinesView = null;
    /**
     * Read once from CaptureImage in the constructor and reused on rotation and in
     * showCaptureMode, so later changes to the source parameters are not picked up by this layout.
     */
    private TakePictureParameters _parameters = null;
    /**
     * Source of the window manager for screen size and of the configuration for orientation
     * checks.
     */
    private Activity _activity;
    /**
     * 2.5% of the shorter screen side in pixels; passed to GuidelinesView as its inset and used in
     * onLayout to pull the edge label in from the screen edge.
     */
    private int _guidelinesViewOffset;

    /**
     * Constructs preview visual elements based on configuration settings:
     * - Optional guidelines overlay
     * - Optional image quality assurance sensors
     * - Capture, cancel and torch buttons
     */
    CameraLayout(Activity activity, AttributeSet set)
    {
        super(activity.getBaseContext(), set);

        // Must be assigned before getScreenSize and isPortrait run below, because both read the
        // window manager or configuration through this field.
        _activity = activity;

        final Context context = activity.getBaseContext();
        // Sizes come from the display at construction time; for example, a 1080x1920 screen gives
        // minSize 1080, a view offset of 27, a group offset of 54, a text padding of 16 and a
        // guideline radius of 108 pixels.
        final Point size = getScreenSize();
        final int width = size.x;
        final int height = size.y;
        final int minSize = Math.min(width, height);

        final DisplayMetrics dm = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Set all options here:
        _guidelinesViewOffset = (int) (minSize * 0.025f);
        _guidelinesOffset = _guidelinesViewOffset * 2;
        final int textSize = (int) (minSize * 0.015f);
        // Converts 3 dp to pixels with the display density so the guideline stroke looks the same
        // thickness on any screen.
        final int guidelinesStroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, dm);
        final int textWidth = width / 2;
        final int textHeight = height / 2;

        // Each create step below adds its views in order, and RelativeLayout draws children in add
        // order, so the guidelines end up beneath the sensors, buttons and labels.
        _parameters = CaptureImage.getPictureParameters();
        final float alphaValue = 0.625f;

        // Create guideline overlay
        createGuidelines(context, _parameters, _guidelinesViewOffset, guidelinesStroke, (int) (minSize * 0.1f), alphaValue);

        // Create quality sensors
        createSensors(context, _parameters);

        // Create capture, cancel and torch buttons
        createButtons(context, _parameters, alphaValue);

        // Create center and edge labels
        final float textAlpha = 0.75f;
        // Labels are added last, so they draw over the guideline overlay and the buttons.
        createLabels(context, _parameters, textSize, textWidth, textHeight, textAlpha);
    }

    /**
     * Fills the four supplied LayoutParams with rules for the current orientation and applies
     * them; the invisible center space is the anchor the cancel and torch buttons sit beside, so
     * _centerSpace must already exist and have its id. Portrait puts the group along the bottom
     * edge; landscape puts it along the right edge.
     */
    private void constructButtonLayoutForCurrentOrientation(RelativeLayout.LayoutParams centerLayout, RelativeLayout.LayoutParams captureLayout, RelativeLayout.LayoutParams cancelLayout, RelativeLayout.LayoutParams torchLayout, RelativeLayout buttonLayout)
    {
        final RelativeLayout.LayoutParams groupLayout;
        if (isPortrait())
        {
            // Portrait
            groupLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            centerLayout.addRule(CENTER_HORIZONTAL, TRUE);
            centerLayout.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            captureLayout.addRule(CENTER_HORIZONTAL, TRUE);
            captureLayout.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            // The cancel button sits left of the capture slot and the torch button to its right,
            // each with a fixed 30-pixel gap.
            cancelLayout.addRule(LEFT_OF, _centerSpace.getId());
            cancelLayout.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            cancelLayout.rightMargin = 30;
            groupLayout.addRule(ALIGN_BOTTOM);
            // Lifts the whole button group by the group offset, for example 54 pixels on a
            // 1080-wide screen.
            groupLayout.bottomMargin = _guidelinesOffset;
            torchLayout.addRule(RIGHT_OF, _centerSpace.getId());
            torchLayout.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            torchLayout.leftMargin = 30;
        }
        else
        {
            // Landscape
            groupLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // In landscape the group runs vertically on the right edge: torch above the capture
            // slot, cancel below it, again with 30-pixel gaps.
            centerLayout.addRule(ALIGN_PARENT_RIGHT, TRUE);
            centerLayout.addRule(CENTER_VERTICAL, TRUE);
            captureLayout.addRule(ALIGN_PARENT_RIGHT, TRUE);
            captureLayout.addRule(CENTER_VERTICAL, TRUE);
            cancelLayout.addRule(BELOW, _centerSpace.getId());
            cancelLayout.addRule(ALIGN_PARENT_RIGHT, TRUE);
            cancelLayout.topMargin = 30;
            groupLayout.addRule(ALIGN_RIGHT);
            groupLayout.rightMargin = _guidelinesOffset;
            torchLayout.addRule(ABOVE, _centerSpace.getId());
            torchLayout.addRule(ALIGN_PARENT_RIGHT, TRUE);
            torchLayout.bottomMargin = 30;
        }
        // Each call replaces the view's previous params, so rules from the old orientation do not
        // carry over; moveViewsToNewOrientation relies on this by passing fresh params.
        _centerSpace.setLayoutParams(centerLayout);
        _captureButton.setLayoutParams(captureLayout);
        _cancelButton.setLayoutParams(cancelLayout);
        _torchButton.setLayoutParams(torchLayout);
        buttonLayout.setLayoutParams(groupLayout);
    }

    /**
     * Does nothing when the edge label is null or empty, which matches the condition under which
     * createLabels creates _edgeTextView, so the view is non-null whenever this body runs.
     */
    private void constructEdgeTextLayoutForCurrentOrientation(TakePictureParameters parameters, int textWidth, int textHeight)
    {
        if (parameters.getEdgeLabel() != null && parameters.getEdgeLabel().length() > 0)
        {
            final LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (isPortrait())
            {
                // In portrait the label is rotated 90 degrees so its text runs along the vertical
                // axis, hence its maximum width is capped by half the screen height rather than
                // half the width.
                _edgeTextView.setMaxWidth(textHeight);
                _edgeTextView.setRotation(90.0f);
                layout.addRule(ALIGN_PARENT_RIGHT);
                layout.addRule(CENTER_VERTICAL);
            }
            else
            {
                // Landscape resets the rotation to zero, undoing any rotation left from portrait,
                // and centers the label along the top edge.
                _edgeTextView.setMaxWidth(textWidth);
                _edgeTextView.setRotation(0.0f);
                layout.addRule(ALIGN_PARENT_TOP);
                layout.addRule(CENTER_HORIZONTAL);
            }
            _edgeTextView.setLayoutParams(layout);
        }
    }

    /**
     * Creates the three buttons and the center anchor, groups them in their own RelativeLayout and
     * places the group for the current orientation. Drawables are looked up by name in the app
     * package, so the host app must supply overlay_back, overlay_camera and overlay_torch.
     */
    private void createButtons(Context context, TakePictureParameters parameters, float alpha)
    {
        final String package_name = context.getPackageName();
        final int overlay_back = context.getResources().getIdentifier("overlay_back", "drawable", package_name);
        final int overlay_camera = context.getResources().getIdentifier("overlay_camera", "drawable", package_name);
        final int overlay_torch = context.getResources().getIdentifier("overlay_torch", "drawable", package_name);

        // Center space used to orient three buttons
        _centerSpace = new Space(context);
        _centerSpace.setId(R.id_2.id_centerspace);
        _centerSpace.setBackgroundResource(overlay_camera);
        // INVISIBLE rather than GONE keeps the space measured and positioned, which the sibling
        // rules anchored to its id need.
        _centerSpace.setVisibility(INVISIBLE);
        final RelativeLayout.LayoutParams spaceLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Create capture button
        _captureButton = new Button(context);
        _captureButton.setId(R.id_2.id_capturebutton);
        _captureButton.setBackgroundResource(overlay_camera);
        setAlpha(_captureButton, alpha);
        final RelativeLayout.LayoutParams captureLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Create cancel button
        _cancelButton = new Button(context);
        _cancelButton.setBackgroundResource(overlay_back);
        setAlpha(_cancelButton, alpha);
        // The cancel and torch buttons are created even when disabled and merely set GONE, so the
        // getters never return null.
        setVisibility(_cancelButton, parameters.useCancelButton());
        final RelativeLayout.LayoutParams cancelLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Create torch button
        _torchButton = new Button(context);
        _torchButton.setBackgroundResource(overlay_torch);
        setAlpha(_torchButton, alpha);
        final boolean useTorch = parameters.useTorchButton();
        setVisibility(_torchButton, useTorch);
        final RelativeLayout.LayoutParams torchLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Create button group layout and fill with component views
        final RelativeLayout buttonLayout = new RelativeLayout(context);
        // This id is how moveViewsToNewOrientation finds the group again after rotation.
        buttonLayout.setId(R.id_2.id_buttonlayout);
        buttonLayout.addView(_centerSpace);
        buttonLayout.addView(_cancelButton);
        buttonLayout.addView(_captureButton);
        buttonLayout.addView(_torchButton);
        // Must run after the four views are added to the group, because their sibling rules refer
        // to _centerSpace inside the same parent.
        constructButtonLayoutForCurrentOrientation(spaceLayout, captureLayout, cancelLayout, torchLayout, buttonLayout);
        addView(buttonLayout);

        // When the capture button layout appears, get the physical size after padding
        _captureButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener on its first call makes the size capture happen only once
                // per layout instance.
                _captureButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int height = _captureButton.getMeasuredHeight();
                final int width = _captureButton.getMeasuredWidth();

                // Static and shared across instances; it stays null until the first layout pass of
                // a capture button completes, so readers must expect null before that.
                CaptureButtonSizeWithPadding = new Point(
                        width + _captureButton.getPaddingLeft() + _captureButton.getPaddingRight(),
                        height + _captureButton.getPaddingTop() + _captureButton.getPaddingBottom());
            }
        });
    }

    /**
     * Picture crop takes precedence: when it is enabled the guidelines option is not consulted.
     */
    private void createGuidelines(Context context, TakePictureParameters parameters, int offset, int strokeWidth, int radius, float alpha)
    {
        if (parameters.usePictureCrop())
            _guidelinesView = new PictureCropView(context, isPortrait(), strokeWidth, parameters);
        else if (parameters.useGuidelines())
            _guidelinesView = new GuidelinesView(context, offset, strokeWidth, radius, parameters);
        else
            _guidelinesView = null;

        if (_guidelinesView != null)
        {
            _guidelinesView.setId(R.id_2.id_guidelinesview);
            // The overlay is drawn at 62.5% opacity so the preview stays visible beneath it.
            setAlpha(_guidelinesView, alpha);
            addView(_guidelinesView);
        }
    }

    @SuppressLint("NewApi")
    private void createLabels(Context context, TakePictureParameters parameters, int textSize, int textWidth, int textHeight, float alpha)
    {
        if (parameters.getCenterLabel() != null && parameters.getCenterLabel().length() > 0)
        {
            _centerTextView = new TextView(context);
            _centerTextView.setText(parameters.getCenterLabel());
            setAlpha(_centerTextView, alpha);
            _centerTextView.setTextColor(Color.WHITE);
            _centerTextView.setBackgroundColor(Color.GRAY);
            _centerTextView.setPadding(textSize, textSize, textSize, textSize);
            _centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
            _centerTextView.setMaxWidth(textWidth);
            final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The center and capture labels share CENTER_IN_PARENT and overlap; showCaptureMode
            // keeps only one of them visible at a time.
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            _centerTextView.setLayoutParams(layout);
            addView(_centerTextView);
        }
        if (parameters.getEdgeLabel() != null && parameters.getEdgeLabel().length() > 0)
        {
            _edgeTextView = new TextView(context);
            _edgeTextView.setText(parameters.getEdgeLabel());
            setAlpha(_edgeTextView, alpha);
            _edgeTextView.setTextColor(Color.WHITE);
            _edgeTextView.setBackgroundColor(Color.GRAY);
            _edgeTextView.setPadding(textSize, textSize, textSize, textSize);
            _edgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
            // Placement and rotation depend on orientation, so they go through the shared helper
            // that rotation handling also calls.
            constructEdgeTextLayoutForCurrentOrientation(parameters, textWidth, textHeight);
            addView(_edgeTextView);
        }
        if (parameters.getCaptureLabel() != null && parameters.getCaptureLabel().length() > 0)
        {
            _captureTextView = new TextView(context);
            _captureTextView.setText(parameters.getCaptureLabel());
            setAlpha(_captureTextView, alpha);
            _captureTextView.setTextColor(Color.WHITE);
            _captureTextView.setBackgroundColor(Color.GRAY);
            _captureTextView.setPadding(textSize, textSize, textSize, textSize);
            _captureTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
            _captureTextView.setMaxWidth(textWidth);
            final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            _captureTextView.setLayoutParams(layout);
            addView(_captureTextView);
            // The capture label starts hidden and is only shown when showCaptureMode receives type
            // 1, 2 or 3.
            setVisibility(_captureTextView, false);
        }
    }

    /**
     * Builds a horizontal row of sensor icons in the top-right corner; each icon starts GONE and
     * is toggled later by setSensor. Focus and motion share one movement icon.
     */
    private void createSensors(Context context, TakePictureParameters parameters)
    {
        final LinearLayout sensors = new LinearLayout(context);

        final String package_name = context.getPackageName();

        if (parameters.useLightSensor())
        {
            final int overlay_lightred = context.getResources().getIdentifier("overlay_lightred", "drawable", package_name);

            _lightImageView = new ImageView(context);
            _lightImageView.setImageResource(overlay_lightred);
            sensors.addView(_lightImageView);
            setVisibility(_lightImageView, false);
        }
        if (parameters.useFocusSensor() || parameters.useMotionSensor())
        {
            final int overlay_movementred = context.getResources().getIdentifier("overlay_movementred", "drawable", package_name);

            _movementImageView = new ImageView(context);
            _movementImageView.setImageResource(overlay_movementred);
            sensors.addView(_movementImageView);
            setVisibility(_movementImageView, false);
        }
        if (parameters.useQualitySensor())
        {
            final int overlay_quality = context.getResources().getIdentifier("overlay_quality", "drawable", package_name);

            _qualityImageView = new ImageView(context);
            _qualityImageView.setImageResource(overlay_quality);
            sensors.addView(_qualityImageView);
            setVisibility(_qualityImageView, false);
        }

        // No light, movement or quality sensor view was created
        if (_movementImageView == _lightImageView && _qualityImageView == null)
            return;

        sensors.setOrientation(LinearLayout.HORIZONTAL);
        sensors.setGravity(Gravity.TOP);
        sensors.setWeightSum(2);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Both margins use the group offset, so the row sits the same distance from the top and
        // right edges.
        layout.topMargin = layout.rightMargin = _guidelinesOffset;
        sensors.setLayoutParams(layout);

        addView(sensors);
    }

    /**
     * Display.getSize reports the size for the current rotation, so width and height swap after
     * the device turns; moveViewsToNewOrientation calls this again instead of reusing constructor
     * values.
     */
    @SuppressLint("NewApi")
    private Point getScreenSize()
    {
        final Display display = _activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Hiding uses GONE, not INVISIBLE, so a hidden icon gives up its slot and the sensor row
     * closes the gap; a null view is ignored, which lets callers pass views that were never
     * created.
     */
    private void setVisibility(View view, boolean visible)
    {
        if (view == null)
            return;
        if (visible)
            view.setVisibility(VISIBLE);
        else
            view.setVisibility(GONE);
    }

    /**
     * Move graphical layout positions to new orientation
     */
    void moveViewsToNewOrientation()
    {
        // Fresh params are built each time so no rule from the previous orientation survives on
        // the button views.
        final RelativeLayout.LayoutParams centerLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams captureLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams cancelLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams torchLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id_2.id_buttonlayout);
        constructButtonLayoutForCurrentOrientation(centerLayout, captureLayout, cancelLayout, torchLayout, buttonLayout);

        final Point size = getScreenSize();
        final int textWidth = size.x / 2;
        final int textHeight = size.y / 2;
        // Only the button group and edge label are repositioned here; the guidelines, sensors and
        // centered labels keep their existing params.
        constructEdgeTextLayoutForCurrentOrientation(_parameters, textWidth, textHeight);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, String.format("onLayout(): Current rotation is %s.  x,y is %d,%d",
                isPortrait() ? "portrait" : "landscape", r, b));
        // Translations are recalculated only when this layout's bounds actually change, such as
        // after a rotation.
        if (changed)
        {
            if (_edgeTextView != null)
            {
                if (isPortrait())
                {
                    // Rotation pivots on the view's center, so a label 300 wide and 60 high
                    // visually occupies only 60 horizontally, ending 120 pixels short of its
                    // parent's right edge; shifting by (300 - 60) / 2 = 120 brings it flush, and
                    // subtracting the view offset insets it again.
                    _edgeTextView.setTranslationX((_edgeTextView.getWidth() - _edgeTextView.getHeight()) / 2 - _guidelinesViewOffset);
                    _edgeTextView.setTranslationY(0);
                }
                else
                {
                    // In landscape the label is unrotated at the top, so it only needs to move
                    // down by the view offset and any earlier X shift is cleared.
                    _edgeTextView.setTranslationY(_guidelinesViewOffset);
                    _edgeTextView.setTranslationX(0);
                }
            }
        }
    }

    /**
     * Select guideline display state
     */
    void setContinuousCaptureState(int state)
    {
        // State values pass straight through to the guideline view; with no overlay the call does
        // nothing.
        if (_guidelinesView != null)
            _guidelinesView.setContinuousCaptureState(state);
    }

    /**
     * Shows validity of captured image
     */
    void setGuidelines(boolean valid)
    {
        // Forwarded to the guideline view, and ignored when no overlay was created.
        if (_guidelinesView != null)
            _guidelinesView.setValid(valid);
    }

    /**
     * Determines whether problematic sensor should be displayed
     */
    void setSensor(int sensor, boolean problem)
    {
        // 1: light, 2: movement, 5: quality
        switch (sensor)
        {
            // Case 1 drives the light icon, 2 the shared movement icon and 5 the quality icon; any
            // other value changes nothing. When problem is false the icon becomes VISIBLE, when
            // true it becomes GONE.
            case 1:
                setVisibility(_lightImageView, !problem);
                break;
            case 2:
                // When movement clears, a quality icon currently on screen is hidden first, so the
                // movement and quality icons are not shown together from this path.
                if (!problem && _qualityImageView != null && _qualityImageView.isShown())
                    setVisibility(_qualityImageView, false);
                setVisibility(_movementImageView, !problem);
                break;
            case 5:
                setVisibility(_qualityImageView, !problem);
                break;
        }
    }

    /**
     * Select visual indicator for type of capture
     */
    void showCaptureMode(int type)
    {
        switch (type)
        {
            // Types 1 to 3 switch the layout into automatic capture: the capture and torch buttons
            // and both guidance labels are hidden and the capture label is shown, while cancel
            // follows its configured option.
            case 1:
            case 2:
            case 3:
                setVisibility(_captureButton, false);
                setVisibility(_cancelButton, _parameters.useCancelButton());
                setVisibility(_torchButton, false);
                setVisibility(_captureTextView, true);
                setVisibility(_edgeTextView, false);
                setVisibility(_centerTextView, false);
                break;
            default:
                // Any other type restores manual capture: buttons follow their configured options
                // and the guidance labels return while the capture label hides.
                setVisibility(_captureButton, true);
                setVisibility(_cancelButton, _parameters.useCancelButton());
                setVisibility(_torchButton, _parameters.useTorchButton());
                setVisibility(_captureTextView, false);
                setVisibility(_edgeTextView, true);
                setVisibility(_centerTextView, true);
                break;
        }

        // The type is forwarded as the guideline state only when a continuous capture callback is
        // configured.
        if (_parameters.getContinuousCaptureCallback() != null)
            setContinuousCaptureState(type);
    }

    /**
     * Reads the live configuration on each call, so results follow rotation; any orientation other
     * than portrait is treated as landscape.
     */
    private boolean isPortrait()
    {
        return _activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @SuppressLint("NewApi")
    private void setAlpha(View view, float alpha)
    {
        if (view == null) return;
        view.setAlpha(alpha);
    }

    /**
     * Non-null once the constructor finishes, even when the cancel option is off, because the
     * button is only hidden.
     */
    Button getButtonCancel()
    {
        return _cancelButton;
    }

    /**
     * Non-null once the constructor finishes; the owner attaches its capture handling to this
     * view.
     */
    Button getButtonCapture()
    {
        return _captureButton;
    }

    /**
     * Non-null once the constructor finishes, even when the torch option is off, because the
     * button is only hidden.
     */
    Button getButtonTorch()
    {
        return _torchButton;
    }
}
