// Stand-in for CameraX (androidx.camera, not served): the resolution a bound use case runs at.
package androidx.camera.core;

import android.util.Size;

public final class ResolutionInfo {
    private final Size resolution;

    ResolutionInfo(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}
