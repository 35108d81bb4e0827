/*
 * Builds a Bundle from analytics parameter pairs, keyed by each parameter's key, or by its name
 * when key is null.
 */
package app.analytics

import android.os.Bundle
import androidx.core.os.bundleOf

object BundleUtils {
    fun createBundle(
        vararg pairs: Pair<AnalyticsParam, Any?>
    ): Bundle = bundleOf(*pairs
        .map { Pair(
            it.first.key
            ?: it.first.name,
            it.second
        ) }
        .toTypedArray())
}
