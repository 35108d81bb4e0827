/*
 * Puts one tinted icon in the activity's toolbar and handles taps on it. With no options, a tap
 * runs a caller-supplied callback, or otherwise sends an OK result through the Cordova callback
 * context. With options, a tap shows a bottom sheet with one row per option, and tapping a row
 * reports that option's key. prepareNavButton shows the button, and the menu work it posts runs
 * later on the UI thread.
 */
package nav.menu

import logging.AppLogger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.galratra.android.ColorResourceIds
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONObject

class RightNavButton {

    private val activity: Activity
    private val callbackContext: CallbackContext?
    private val iconName: String
    private val options: JSONObject?
    private val defaultCallback = {
        throw UnsupportedOperationException("Should not be called")
    }
    /**
     * Compared by reference in onMenuItemClick to tell whether the second constructor supplied a
     * callback; the default throws if it is ever invoked.
     */
    private var clickCallback: () -> Unit = defaultCallback

    constructor(
        activity: Activity,
        iconName: String,
        options: JSONObject? = null,
        callbackContext: CallbackContext? = null,
    ) {
        this.activity = activity
        this.iconName = iconName
        this.options = options
        this.callbackContext = callbackContext
    }

    /**
     * Builds a button with no options and no callback context, so taps only run the given
     * callback.
     */
    constructor(
        activity: Activity,
        iconName: String,
        callback: () -> Unit,
    ) : this(activity = activity, iconName = iconName) {
        clickCallback = callback
    }

    fun prepareNavButton() {
        AppLogger.debug("RightNavButton", "prepareNavButton()")

        try {
            @SuppressLint("DiscouragedApi", "LocalSuppress")
            val resId = activity.resources.getIdentifier(iconName, "drawable", activity.packageName)
            // mutate lets the colour filter tint only this drawable, not others sharing its cached
            // state.
            val iconDrawable = activity.resources.getDrawable(resId, null).mutate()
            val iconColor = activity.resources.getColor(ColorResourceIds.toolbarIconTint, null)
            iconDrawable.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)

            val toolbar = activity.findViewById<Toolbar>(ViewIds.toolbar)
            // post delays the menu change until the toolbar's queue runs it; if no toolbar is
            // found, nothing is added.
            toolbar?.post {
                addMenuItem(toolbar, iconDrawable)
            }
        } catch (e: NoSuchFieldException) {
            AppLogger.error("RightNavButton", e)
        } catch (e: Resources.NotFoundException) {
            AppLogger.error("RightNavButton", e)
        }
    }

    private fun addMenuItem(toolbar: Toolbar, iconDrawable: Drawable) {
        val menu = toolbar.menu
        // Clearing first leaves exactly this one item, even when prepareNavButton runs again.
        menu.clear()
        val menuItem = menu.add(0, 0, 0, iconName)
        val actionView = menuItem.actionView

        // Show the icon directly in the toolbar
        menuItem.icon = iconDrawable
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setOnMenuItemClickListener {
            onMenuItemClick(it)
        }
    }

    private fun onMenuItemClick(it: MenuItem): Boolean {
        // An empty options object counts as no options.
        if (options == null || options.length() <= 0) {
            // Run the custom callback when one was given, else report the click
            if (clickCallback != defaultCallback) {
                clickCallback()
            } else {
                if (callbackContext != null) {
                    val result = PluginResult(PluginResult.Status.OK)
                    // keepCallback keeps the Cordova callback open so that later taps can report
                    // again.
                    result.keepCallback = true
                    callbackContext.sendPluginResult(result)
                }
            }
        } else {
            showOptionsDialog()
        }
        return true
    }

    private fun showOptionsDialog() {
        val li = activity.layoutInflater
        val list = li.inflate(LayoutIds.optionsDialogLayout, null) as LinearLayout

        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(list)
        dialog.setCancelable(true)

        options?.let {
            // Each key becomes one row showing its string value; the key, not the text, is what a
            // tap reports.
            val keys = options.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val next = keys.next()
                    val item = li.inflate(LayoutIds.optionItemLayout, list, false) as TextView
                    item.text = options.getString(next)
                    item.setOnClickListener {
                        onOptionClicked(dialog, this, next, it)
                    }
                    list.addView(item)
                }
            }
        }

        dialog.show()
    }

    companion object {

        /**
         * Dismisses the sheet and sends the tapped key as the result message, keeping the callback
         * open; with no callback context, only the dismissal happens.
         */
        private fun onOptionClicked(dialog: BottomSheetDialog, button: RightNavButton, next: String?, it: View) {
            dialog.dismiss()
            if (button.callbackContext != null) {
                val result = PluginResult(PluginResult.Status.OK, next)
                result.keepCallback = true
                button.callbackContext.sendPluginResult(result)
            }
        }
    }
}
