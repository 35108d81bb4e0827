/*
 * Reorders a list of output configurations in place, putting those ranked for LeadingUseCase first
 * and MediaCodec last. It does nothing unless the surface order quirk was found at construction.
 */
package camera.workaround;

import usecase.LeadingUseCase;

import android.media.MediaCodec;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.e1_2;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;
import androidx.camera.core.internal.compat.quirk.a_2;

import java.util.Collections;
import java.util.List;

/**
 * Sorts output configurations by the class owning their surface, only on devices with the surface
 * order quirk.
 */
public class SurfaceOrderSorter {

    private final boolean surfaceOrderQuirkPresent;

    public SurfaceOrderSorter() {
        // Read once per instance, so the quirk check is not repeated on each sort.
        surfaceOrderQuirkPresent = a_2.b(SurfaceOrderQuirk.class) != null;
    }

    /**
     * Ranks by comparing g() with class literals: LeadingUseCase gives 0, MediaCodec gives 2 and
     * anything else gives 1.
     */
    private int getSurfaceTypeRank(DeferrableSurface surface) {
        if (surface.g() == MediaCodec.class) {
            return 2;
        } else if (surface.g() == LeadingUseCase.class) {
            return 0;
        }
        return 1;
    }

    private int compareSurfaces(e1_2.f_2 a, e1_2.f_2 b) {
        // Ranks lie in 0..2, so the difference cannot overflow. For example, MediaCodec against
        // LeadingUseCase gives 2 - 0 = 2, which places MediaCodec after.
        return getSurfaceTypeRank(a.f()) - getSurfaceTypeRank(b.f());
    }

    public void sortBySurfaceOrder(List<e1_2.f_2> childSubConfigs) {
        if (!surfaceOrderQuirkPresent) return;

        // Collections.sort is stable, so configs of equal rank keep their order. For example,
        // [MediaCodec, other, LeadingUseCase] becomes [LeadingUseCase, other, MediaCodec].
        Collections.sort(childSubConfigs, this::compareSurfaces);
    }
}
