package emc.captiva.mobile.sdk;

/**
 * The Interface PictureCallbackBase.
 */
public interface PictureCallbackBase {

  /**
   * User canceled.
   */
  static final int REASON_CANCEL = 0;

  /**
   * Optimal conditions reached.
   */
  static final int REASON_OPTIMAL_CONDITIONS = 1;

  /**
   * Camera error.
   */
  static final int REASON_CAMERA_ERROR = 2;


  /**
   * This method is called when picture taking is canceled, with one of the REASON_ values.
   */
  public void onPictureCanceled(int reason);
}
