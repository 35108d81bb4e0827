package camera.quirks;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.core.impl.Quirks;

/**
 * Provides functions to check on quirks of preview.
 */
public abstract class PreviewQuirks {

    /**
     * Checks if there is a preview quirk that should be applied.
     *
     * @param config the quirks to search
     * @return true if a preview quirk should be applied.
     */
    public static boolean hasPreviewQuirk(Quirks config) {
        // Returns on the first quirk that asks for the capture-intent workaround. If no quirks are
        // registered, or none of them asks for it, the result is false.
        for (CaptureIntentPreviewQuirk quirk : config.getAll(CaptureIntentPreviewQuirk.class)) {
            if (quirk.workaroundByCaptureIntentPreview()) {
                return true;
            }
        }
        return false;
    }

    /** Checks if the preview quirk should be applied; always true. */
    public static boolean shouldApply(CaptureIntentPreviewQuirk quirk) {
        return true;
    }
}
