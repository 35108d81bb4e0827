package com.galratra.android.ui

/**
 * A screen that hosts Cordova pages and lets them show, hide, lock and unlock its navigation bar
 * (the View plugin's setNavigationBarMode).
 */
interface ActivityVisibilityHost {
    fun showNavigationBar()
    fun hideNavigationBar()
    fun lockNavigationBar()
    fun unlockNavigationBar()
}
