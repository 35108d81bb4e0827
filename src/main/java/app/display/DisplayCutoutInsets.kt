package app.display

import android.view.DisplayCutout

/**
 * Accessors for the safe insets of a [DisplayCutout].
 */
object DisplayCutoutInsets {
    /**
     * Getting the top safe insets in physical pixels relative to the DisplayCutout.
     */
    fun topInset(displayCutout: DisplayCutout): Int = displayCutout.safeInsetTop

    /**
     * Getting the bottom safe insets in physical pixels relative to the DisplayCutout.
     */
    fun bottomInset(displayCutout: DisplayCutout): Int = displayCutout.safeInsetBottom

    /**
     * Getting the left safe insets in physical pixels relative to the DisplayCutout.
     */
    fun leftInset(displayCutout: DisplayCutout): Int = displayCutout.safeInsetLeft

    /**
     * Getting the right safe insets in physical pixels relative to the DisplayCutout.
     */
    fun rightInset(displayCutout: DisplayCutout): Int = displayCutout.safeInsetRight
}
