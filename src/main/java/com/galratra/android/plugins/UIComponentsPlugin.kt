/*
 * Exposes native UI features to the web layer: four availability checks and showActionMenu, which
 * builds a bottom-sheet menu from JSON. The menu is assembled on the UI thread from an inflated
 * layout, with one inflated item view per valid action entry. Each item click dismisses the sheet
 * and sends that action's key back through the same CallbackContext. Closing the sheet also sends
 * an OK result, with no value.
 */
package com.galratra.android.plugins

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import logging.Logger
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UIComponentsPlugin : BasePlugin() {

    @Throws(JSONException::class)
    override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
        Logger.debug("UIComponentsPlugin", "in execute() action: $action  | args: $rawArgs")

        // The availability actions report success without checking anything, so the page treats
        // each component as present.
        when(action) {
            "isDateComponentAvailable" -> { callbackContext.success(); return true }
            "isDateTimeComponentAvailable" -> { callbackContext.success(); return true }
            "isTimeComponentAvailable" -> { callbackContext.success(); return true }
            "isActionMenuAvailable" -> { callbackContext.success(); return true }
            "showActionMenu" -> {
                Logger.debug("UIComponentsPlugin", "showActionMenu")
                // getJSONObject throws JSONException when args[0] is missing or not an object,
                // before any UI work is scheduled.
                val arguments = rawArgs.getJSONObject(0)
                // Views and dialogs must be built on the UI thread, so the work is posted there
                // and execute returns at once; the reply comes later from the menu.
                cordova.activity.runOnUiThread { showActionMenu(arguments, callbackContext) }
                return true
            }
        }

        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
        return true
    }

    private fun showActionMenu(jsonObject: JSONObject, callbackContext: CallbackContext) {
        val activity = cordova.activity
        val inflater = activity.layoutInflater
        // Inflated without a parent because the BottomSheetDialog becomes its container once
        // setContentView is called.
        val actionMenu = inflater.inflate(LayoutIds.actionMenu, null)
        val actionMenuRoot = actionMenu as ViewGroup
        val actionMenuListRoot: LinearLayout = actionMenu.findViewById<LinearLayout>(ViewIds.actionMenuList)

        val actions = jsonObject.optJSONArray("actions")

        // A missing or empty actions array ends with an ERROR result, and no sheet is shown.
        if (actions != null && actions.length() > 0) {

            val actionTitle = jsonObject.optString("title", "Select Action")
            val cancelButtonTitle = jsonObject.optString("cancelLabel", "Cancel")

            val actionTitleView: TextView = actionMenu.findViewById<TextView>(ViewIds.actionMenuTitle)
            actionTitleView.text = actionTitle

            val actionSheet = BottomSheetDialog(activity)
            actionSheet.setContentView(actionMenuRoot)
            actionSheet.dismissWithAnimation = true
            actionSheet.setOnDismissListener { di -> onActionMenuDismissed(callbackContext, di) }

            val actionCount = actions.length()

            for (index in 0 until actionCount) {

                val action = actions.optJSONObject(index)

                if (action != null) {
                    val actionName = action.optString("value")
                    val actionKey = action.optString("key")
                    val disabledItem = action.optBoolean("disabled", false)

                    // Entries that are not objects, or that lack a non-empty value or key, are
                    // skipped; for example, three entries with one missing key give a two-item
                    // menu.
                    if (actionName.isNotEmpty() && actionKey.isNotEmpty()) {

                        // Inflating against actionMenuRoot with attachToRoot false gives the item
                        // its layout parameters without attaching it; it is then added to the list
                        // container instead.
                        val itemView = inflater.inflate(LayoutIds.actionMenuItem, actionMenuRoot, false)
                        val itemButton: TextView = itemView as TextView

                        itemButton.text = actionName
                        itemButton.isEnabled = !disabledItem

                        itemButton.setOnClickListener { v -> onActionMenuItemClicked(actionSheet, callbackContext, actionKey, v) }

                        actionMenuListRoot.addView(itemButton)
                    }
                }
            }

            actionSheet.show()
        } else {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR,"actions must exist and can not be empty"))
        }
    }

    companion object {

        private fun onActionMenuItemClicked(dialog: BottomSheetDialog, callbackContext: CallbackContext, key: String, v: View) {
            // Dismissing here also fires the dismiss listener set on the sheet, which sends its
            // own OK result without a value.
            dialog.dismiss()
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, key))
        }

        private fun onActionMenuDismissed(callbackContext: CallbackContext, di: DialogInterface) {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
        }
    }
}
