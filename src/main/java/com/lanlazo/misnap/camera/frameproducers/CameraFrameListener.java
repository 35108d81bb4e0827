/*
 * Connects CameraX image analysis to a CameraWrapper. Each analyzed frame goes, along with the
 * wrapper stored at construction, to the static CameraWrapper.processFrame. The resolution,
 * coordinate-system and transform callbacks all go to AnalyzerDefaults.
 */
package com.lanlazo.misnap.camera.frameproducers;

import camera.AnalyzerDefaults;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class CameraFrameListener implements ImageAnalysis.Analyzer {
    public final CameraWrapper cameraWrapper;

    @Override
    public Size getDefaultTargetResolution() {
        return AnalyzerDefaults.defaultTargetResolution(this);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return AnalyzerDefaults.targetCoordinateSystem(this);
    }

    @Override
    public void updateTransform(Matrix matrix) {
        AnalyzerDefaults.updateTransform(this, matrix);
    }

    public CameraFrameListener(CameraWrapper cameraWrapper) {
        this.cameraWrapper = cameraWrapper;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        // This method never closes the ImageProxy, so any closing of the frame happens inside
        // processFrame.
        CameraWrapper.processFrame(cameraWrapper, imageProxy);
    }
}
