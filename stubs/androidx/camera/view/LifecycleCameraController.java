// Stand-in for CameraX's view module (androidx.camera:camera-view, not served): the camera
// controller, keeping which use cases are enabled.
package androidx.camera.view;

import android.content.Context;

public final class LifecycleCameraController {
    public static final int IMAGE_CAPTURE = 1;
    public static final int IMAGE_ANALYSIS = 2;
    public static final int VIDEO_CAPTURE = 4;

    private int enabledUseCases = IMAGE_CAPTURE | IMAGE_ANALYSIS;

    public LifecycleCameraController(Context context) {
    }

    public void setEnabledUseCases(int useCases) {
        enabledUseCases = useCases;
    }
}
