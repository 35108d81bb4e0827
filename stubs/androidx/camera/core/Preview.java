// Stand-in for CameraX (androidx.camera, not served): the preview use case. No picture is drawn;
// the surface provider is only kept.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;
    private ResolutionInfo resolutionInfo;

    Preview() {
    }

    /** Null until the preview is bound to a camera, as in CameraX. */
    public ResolutionInfo getResolutionInfo() {
        return resolutionInfo;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Called by the camera provider when it binds the preview to a camera of this size. */
    public void onBound(Size size) {
        resolutionInfo = new ResolutionInfo(size);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
