// Stand-in for androidx.navigation:navigation-ui (not served): which destinations are top level
// (the graph's start destination), the drawer or other openable layout, and what "up" does when
// the controller cannot navigate up.
package androidx.navigation.ui

import androidx.customview.widget.Openable
import androidx.navigation.NavGraph

class AppBarConfiguration private constructor(
    val topLevelDestinations: Set<Int>,
    val openableLayout: Openable?,
    val fallbackOnNavigateUpListener: OnNavigateUpListener?,
) {
    fun interface OnNavigateUpListener {
        fun onNavigateUp(): Boolean
    }

    class Builder(navGraph: NavGraph) {
        private val topLevelDestinations = setOf(navGraph.startDestinationId)
        private var openableLayout: Openable? = null
        private var fallbackOnNavigateUpListener: OnNavigateUpListener? = null

        fun setOpenableLayout(openableLayout: Openable?) = apply { this.openableLayout = openableLayout }

        fun setFallbackOnNavigateUpListener(listener: OnNavigateUpListener?) =
            apply { fallbackOnNavigateUpListener = listener }

        fun build() = AppBarConfiguration(topLevelDestinations, openableLayout, fallbackOnNavigateUpListener)
    }
}
