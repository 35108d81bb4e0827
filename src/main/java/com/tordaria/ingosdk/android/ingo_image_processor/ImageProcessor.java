/*
 * Declares, inside a deprecated abstract holder with no members of its own, a detector interface
 * that takes preview sizes, an image type and raw frame bytes, and returns detection results.
 */
package com.tordaria.ingosdk.android.ingo_image_processor;

@Deprecated
public abstract class ImageProcessor {

    public interface DocumentDetector {
        void init(int previewWidth, int previewHeight, int imageType);
        void clean();
        DocumentDetectorResult processCameraData(byte[] frame);

        interface DocumentDetectorResult {
            boolean isDetected();
            float[] getCoordinatesForCanvasSize(int previewWidth, int previewHeight);
        }
    }
}
