package com.galratra.android.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.util.AppLogger;
import com.galratra.android.util.PermissionHelper;
import com.galratra.android.ocr.OcrCaptureWindow;
import com.galratra.android.injection.component.InjectionComponentBuilder;

import emc.captiva.mobile.sdk.CaptureException;
import emc.captiva.mobile.sdk.CaptureImage;
import emc.captiva.mobile.sdk.CaptureWindow;
import emc.captiva.mobile.sdk.PictureCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OCRActivity extends BaseActivity implements PictureCallback {

  public static String useQuadView = "UseQuadView";
  public static String useMotion = "UseMotion";

  private static int dpiX = 300;
  private static int dpiY = 300;
  private CaptureWindow captureWindow;
  private boolean pictureTaken = false;

  public void startCapture() {

    Map<String, Object> dofParamMap = new HashMap<>();
    Map<String, Object> captureParams = com.galratra.android.ocr.OcrUtils.buildCaptureParams(this, dofParamMap);
    captureWindow = new OcrCaptureWindow(this, "None", dofParamMap, localizationManager);
    captureParams.put(CaptureImage.PICTURE_CAPTUREWINDOW, captureWindow);

    CaptureImage.takePicture(this, captureParams);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    InjectionComponentBuilder.builder().appComponent(GalraTraApplication.Companion.appComponent()).build().inject(this);
    super.onCreate(savedInstanceState);
    com.galratra.android.ocr.OcrUtils.initialize(this);

    if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
      startCapture();
    } else {
      PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 1001);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onPictureCanceled(int status) {

    // Cancellations are ignored once a picture has been delivered
    if (!pictureTaken) {
      if (status == 0) {

        AppLogger.log("OCRActivity", "User canceled image capture, callback to activity with error");
        Intent intent = new Intent();
        intent.putExtra("OCR_ERROR", "IMAGE_CAPTURE_CANCELED");
        setResult(RESULT_OK, intent);
        finish();
      } else if (status == 10) {

        AppLogger.log("OCRActivity", "Camera permissions denied, callback to activity with error");
        Intent intent = new Intent();
        intent.putExtra("OCR_ERROR", "CAMERA_PERMISSIONS_DENIED");
        setResult(RESULT_OK, intent);
        finish();
      } else if (status == OcrCaptureWindow.STATUS_TIMEOUT) {

        AppLogger.log("OCRActivity", "OCR capture timed out, callback to activity with error");
        Intent intent = new Intent();
        intent.putExtra("OCR_ERROR", "IMAGE_CAPTURE_TIMEOUT");
        setResult(RESULT_OK, intent);
        finish();
      }
    }
  }

  @Override
  public void onPictureTaken(byte[] data) {

    pictureTaken = true;

    // Load the Captiva image capture byte[] into the SDK for processing with
    // captiva filters
    CaptureImage.load(data);

    HashMap<String, Object> filterParams = new HashMap();
    filterParams.put(CaptureImage.SAVE_DPIX, dpiX);
    filterParams.put(CaptureImage.SAVE_DPIY, dpiY);
    filterParams.put(CaptureImage.FILTER_PARAM_RESIZE_WIDTH, 2700);
    filterParams.put(CaptureImage.FILTER_PARAM_BRIGHTNESS_SCALE, 0);
    filterParams.put(CaptureImage.FILTER_PARAM_ADAPTIVE_BINARY_BLACKNESS, 6);

    String [] filters = new String [] {
        CaptureImage.FILTER_RESIZE,
        CaptureImage.FILTER_CROP,
        CaptureImage.FILTER_ADAPTIVE_BINARY,
        CaptureImage.FILTER_PERSPECTIVE
    };

    CaptureImage.applyFilters(filters, filterParams);

    try {

      byte[] encodedBytes
          = CaptureImage.getEncodedBytes(CaptureImage.SAVE_TIF, filterParams);
      File fileToSave = new File(this.getCacheDir() + File.separator + "", "");

      com.galratra.android.ocr.OcrUtils.writeToFile(
          new ByteArrayInputStream(encodedBytes), fileToSave);

      AppLogger.log("OCRActivity", "Image captured, callback to activity with image data");

      Intent intent = new Intent();

      intent.putExtra("", fileToSave.toString());

      Integer ocrImageWidth = (Integer) CaptureImage.getImageProperties().get
          (CaptureImage.IMAGE_PROPERTY_WIDTH);
      Integer ocrImageHeight = (Integer) CaptureImage.getImageProperties().get
          (CaptureImage.IMAGE_PROPERTY_HEIGHT);

      if (ocrImageWidth != null && ocrImageHeight != null) {
        intent.putExtra("ocrDimens", ocrImageWidth.toString() + ""
            + ocrImageHeight.toString());
      }
      setResult(RESULT_OK, intent);
      finish();
    } catch (CaptureException | IOException e) {
      AppLogger.log("OCRActivity", "Image could not be saved, callback to activity with error");
      Intent intent = new Intent();
      intent.putExtra("OCR_ERROR", "IMAGE_CAPTURE_EXCEPTION");
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1001) {

      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startCapture();
      } else {
        AppLogger.log("OCRActivity", "User denied camera permissions, callback to activity with error");
        Intent intent = new Intent();
        intent.putExtra("OCR_ERROR", "CAMERA_PERMISSION_DENIED");
        setResult(RESULT_OK, intent);
        finish();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
