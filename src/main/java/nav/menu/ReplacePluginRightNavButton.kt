package nav.menu

/**
 * A screen whose toolbar button a Cordova page can replace (the Action plugin's
 * ConfigureBrowserAction).
 */
interface ReplacePluginRightNavButton {
    fun setRightNavButton(rightNavButton: RightNavButton)
}
