/*
 * Holds the attribute arrays of two custom views, each followed by its index fields.
 */
package com.galratra.android;

/**
 * The attributes of the clock's circle views, as declared in res/values/clock_attrs.xml.
 */
public abstract class StyleableResources {
    /**
     * The array given to obtainStyledAttributes for the circle view.
     */
    public static int[] CustomCircleView = R.styleable.CustomCircleView;
    /**
     * An index into the returned TypedArray; it is valid only when that array was obtained with
     * CustomCircleView.
     */
    public static int circleColor = R.styleable.CustomCircleView_customCircleColor;
    public static int circleRadius = R.styleable.CustomCircleView_customCircleRadius;
    public static int borderColor = R.styleable.CustomCircleView_customCircleBorderColor;
    public static int borderWidth = R.styleable.CustomCircleView_customCircleBorderWidth;

    /**
     * The PunchCircle array; the six fields below index into its TypedArray.
     */
    public static int[] punchCircle = R.styleable.PunchCircle;
    public static int punchCircleStrokeWidth = R.styleable.PunchCircle_punchCircleStrokeWidth;
    public static int punchCircleMaxValue = R.styleable.PunchCircle_punchCircleMaxValue;
    public static int punchCircleColor = R.styleable.PunchCircle_punchCircleColor;
    public static int punchCircleStartAngle = R.styleable.PunchCircle_punchCircleStartAngle;
    public static int punchCircleSweepAngle = R.styleable.PunchCircle_punchCircleSweepAngle;
    public static int punchCircleBackgroundColor = R.styleable.PunchCircle_punchCircleBackgroundColor;
}
