// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, not served): one face that
// the detector found.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;
    private final float headEulerAngleZ;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;
    private final Float smilingProbability;

    Face(Rect boundingBox, float headEulerAngleZ, Float leftEyeOpenProbability, Float rightEyeOpenProbability,
         Float smilingProbability) {
        this.boundingBox = boundingBox;
        this.headEulerAngleZ = headEulerAngleZ;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.smilingProbability = smilingProbability;
    }

    public Rect getBoundingBox() { return boundingBox; }

    /** Pitch: this detector does not estimate it, so the head is taken as level. */
    public float getHeadEulerAngleX() { return 0f; }

    /** Yaw: not estimated either, the face is taken as turned to the camera. */
    public float getHeadEulerAngleY() { return 0f; }

    /** Roll: the tilt of the line through the eyes. */
    public float getHeadEulerAngleZ() { return headEulerAngleZ; }

    public Float getLeftEyeOpenProbability() { return leftEyeOpenProbability; }

    public Float getRightEyeOpenProbability() { return rightEyeOpenProbability; }

    public Float getSmilingProbability() { return smilingProbability; }
}
