package compose.state

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Holds a shared value whose default is a null set.
 */
abstract class SetStateHolder {

    companion object {

        /**
         * Created once and shared by every caller. Its initial value is null, not an empty set.
         */
        private val emptySetState = staticCompositionLocalOf { null as Set<*>? }

        @JvmStatic
        fun getEmptySetState() = emptySetState

    }

}
