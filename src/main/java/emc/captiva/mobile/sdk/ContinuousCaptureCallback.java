package emc.captiva.mobile.sdk;

import java.util.Map;

/**
 * 
 * This interface defines callback methods that notify client of events that occur during Continuous Capture. For Continuous Capture, an
 * implementation of this interface is always required. Provide an implementation of this interface to the CaptureImage class for Continuous
 * Capture operations.
 * 
 */
public interface ContinuousCaptureCallback
{
	/**
	 * Continuous Capture operation options to perform on new image.
	 * 
	 */
	public enum ContinuousCaptureOperation
	{
		/*
		 * Capture operation is invalid. Do no take action.
		 */
		ContinuousCaptureInvalid,

		/*
		 * The new image is valid and should stop the capturing process.
		 */
		ContinuousCaptureStop,

		/*
		 * The new image is valid and recognized, and capturing should continue.
		 */
		ContinuousCaptureContinue,

		/*
		 * The new image generate the same result as the previous frame. We will ignore this frame, we will not return this image in the byte
		 * array. However, we will return the result of the last image.
		 */
		ContinuousCaptureContinueWithPrevious
	}

	/**
	 * Reasons for Canceled operation being performed.
	 */
	public static final int REASON_CANCEL = 0;
	/**
	 * Values passed to onContinuousCaptureCanceled to explain why capture stopped.
	 */
	public static final int REASON_OPTIMAL_CONDITIONS = 1;
	public static final int REASON_CAMERA_ERROR = 2;

	/**
	 * This callback method is called if the Continuous Capture operation was canceled.
	 */
	public void onContinuousCaptureCanceled(int reason);

	/**
	 * This callback method is called when a new image arrives during a Continuous Capture operation.
	 */
	public ContinuousCaptureOperation newImage(byte[] pictureData, Map<String, Object> info);

	/**
	 * These key strings mark values in the "info" dictionary that is returned in the newImage callback
	 */
	public static final String CAPTURE_QUALITY_CORNERS = "QualityCorners";
	/**
	 * Keys for values in the info map passed to newImage.
	 */
	public static final String CAPTURE_SIMILARITY = "Similarity";
}
