// The short name under which the code calls androidx.core's bundleOf: hands on to it.
package app.bundle

import android.os.Bundle
import androidx.core.os.bundleOf

object BundleBuilder {
    fun build(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
