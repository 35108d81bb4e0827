package compose.state

import androidx.compose.runtime.y_2

/**
 * Holds a shared value whose default is a null set.
 */
abstract class SetStateHolder {

    companion object {

        /**
         * Created once and shared by every caller. Its initial value is null, not an empty set.
         */
        private val emptySetState = y_2.f { null as Set<*>? }

        @JvmStatic
        fun getEmptySetState() = emptySetState

    }

}
