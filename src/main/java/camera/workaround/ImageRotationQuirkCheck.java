package camera.workaround;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.Y_2;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.camera.core.internal.compat.quirk.a_2;
import androidx.camera.core.internal.utils.ImageUtil;

/**
 * Decides whether a captured image should be rotated, based on the rotation option quirk and the
 * image format.
 */
public class ImageRotationQuirkCheck {

    /**
     * Returns true when no rotation option quirk is found; only a found quirk can turn the
     * workaround off.
     */
    public boolean needsRotationWorkaround() {
        ImageCaptureRotationOptionQuirk rotationQuirk =
                a_2.b(ImageCaptureRotationOptionQuirk.class);
        return rotationQuirk == null || rotationQuirk.h(Y_2.i);
    }

    /**
     * Both checks must pass, and the format is not examined when the workaround is not needed.
     */
    public boolean shouldRotateImage(ImageProxy image) {
        return needsRotationWorkaround() && ImageUtil.i(image.getFormat());
    }
}
