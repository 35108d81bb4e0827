// Stand-in for ML Kit face detection (not served): the detector's options.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    final int performanceMode;
    final int classificationMode;
    final float minFaceSize;

    private FaceDetectorOptions(Builder builder) {
        performanceMode = builder.performanceMode;
        classificationMode = builder.classificationMode;
        minFaceSize = builder.minFaceSize;
    }

    public static class Builder {
        private int performanceMode = PERFORMANCE_MODE_FAST;
        private int classificationMode = CLASSIFICATION_MODE_NONE;
        private float minFaceSize = 0.1f;

        /**
         * The detector in this stub never reads this mode, while in ML Kit accurate mode finds
         * more faces but runs slower.
         */
        public Builder setPerformanceMode(int mode) { performanceMode = mode; return this; }

        public Builder setClassificationMode(int mode) { classificationMode = mode; return this; }

        public Builder setMinFaceSize(float size) { minFaceSize = size; return this; }

        public FaceDetectorOptions build() { return new FaceDetectorOptions(this); }
    }
}
