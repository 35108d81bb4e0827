/*
 * Serves as the base for Cordova plugins. It dispatches each action to the public methods whose
 * PluginAction annotation matches, and launches each one as a coroutine on the main dispatcher
 * under a supervisor job that onDestroy cancels. For actions that need runtime permissions,
 * validatePermission runs the body at once if everything is granted. Otherwise it notes whether a
 * rationale would show, requests the permissions with code 123 and handles the result in a helper
 * plugin. For a permanently denied permission it shows a caller dialog or a localized HTML dialog
 * whose positive button opens the app settings page.
 */
package com.galratra.android.plugins

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import androidx.core.app.ActivityCompat
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PermissionHelper
import org.json.JSONArray
import org.json.JSONException

abstract class BasePlugin : CordovaPlugin(), CoroutineScope {
  companion object

  /**
   * A SupervisorJob keeps one failing action coroutine from cancelling the others, and onDestroy
   * cancels it to stop pending actions.
   */
  private var job: CompletableJob = SupervisorJob()

  /**
   * Written just before a permission request and read when the result arrives, so
   * isPermanentlyDenied can compare the rationale state before and after.
   */
  private var permissionRationaleShown = false

  private fun openAppSettings() {
    val activity = cordova.activity
    val intent = Intent().apply {
      action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
      data = Uri.parse("package:com.galratra.android")
    }
    activity.startActivity(intent)
  }

  protected fun showPermissionDenied(permission: String) {
    val p = cordova.activity.packageManager
    // This runs outside the try, so an unknown permission name lets NameNotFoundException escape
    // to the caller.
    val pInfo = p.getPermissionInfo(permission, PackageManager.GET_META_DATA)
    val groupInfo = pInfo.group?.let { p.getPermissionGroupInfo(it, 0) }

    val localization = GalraTraApplication.getInstance().getLocalizationManager()
    var baseNativeString =
      localization.getResourceString("", ColorIds.permissionDeniedMessage)
    val positiveBtn: String =
      localization.getResourceString("AND_actionSettings", ColorIds.actionSettings)
    val negativeBtn =
      localization.getResourceString("AND_dismiss", ColorIds.dismiss)

    try {
      val pLabel = groupInfo?.loadLabel(p)
      val label = pInfo.loadLabel(p)
      // A permission in a defined group is labelled by its group, otherwise by its own label; the
      // same label fills both placeholders of the template.
      baseNativeString = if (pInfo.group != null && pInfo.group != "android.permission-group.UNDEFINED") {
        String.format(baseNativeString, pLabel, pLabel)
      } else {
        String.format(baseNativeString, label, label)
      }
    } catch (e: Exception) {
      // keep the unformatted message
    }
    // The title is a fixed string, while the message and buttons come from localization.
    showHtmlDialog("Not Permitted", baseNativeString, positiveBtn, negativeBtn)
  }

  @Throws(JSONException::class)
  override fun execute(action: String, rawArgs: JSONArray, callbackContext: CallbackContext): Boolean {
    Logger.log("BasePlugin", "execute() | Action = $action | Args = $rawArgs")
    var executeCount = 0
    // Reflection scans every public method, inherited ones included, on each call, and every
    // method whose annotation matches gets its own coroutine.
    javaClass.methods.forEach { method ->
      val annotation = method.getAnnotation(PluginAction::class.java)
      if (annotation != null) {
        Logger.log("BasePlugin", "found a PluginExecute, testing ${annotation.action} == $action")
        if (annotation.action == action) {
          launch {
            // annotated actions are suspend functions, so the continuation is passed last
            suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
              val result = method.invoke(this@BasePlugin, rawArgs, callbackContext, continuation)
              Logger.log("BasePlugin", "execute complete")
              result
            }
          }
          executeCount++
        }
      }
    }
    if (executeCount == 0) {
      Logger.log("BasePlugin", "No execute method found for action: $action")
    }
    // True tells Cordova the action was accepted, before any launched coroutine completes; results
    // reach JavaScript later through callbackContext.
    return executeCount > 0
  }

  /**
   * The positive button always opens app settings, whatever dialog the caller builds.
   */
  protected fun showDialogOnUiThread(title: String, message: Spanned, positiveBtn: String, negativeBtn: String) {
    cordova.activity.runOnUiThread {
      AlertDialog.Builder(cordova.activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveBtn) { _, _ ->
          openAppSettings()
        }
        .setNegativeButton(negativeBtn) { dialog, _ ->
          dialog.dismiss()
        }
        .show()
    }
  }

  protected fun showHtmlDialog(title: String, message: String, positiveBtn: String, negativeBtn: String) {
    // The message is parsed as HTML, so markup in the localized template renders as styled text.
    showDialogOnUiThread(title, Html.fromHtml(message), positiveBtn, negativeBtn)
  }

  /**
   * Dispatchers.Main makes action bodies start on the UI thread.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  protected fun requestPermissionsRecordingRationale(plugin: CordovaPlugin, requestCode: Int, permissions: Array<String>) {
    // True if any permission would show a rationale right now, meaning it was denied before but
    // not permanently.
    permissionRationaleShown = permissions.any { permission ->
      ActivityCompat.shouldShowRequestPermissionRationale(cordova.activity, permission)
    }
    PermissionHelper.requestPermissions(plugin, requestCode, permissions)
  }

  /**
   * An empty array yields true.
   */
  protected fun hasAllPermissions(plugin: CordovaPlugin, permissions: Array<out String>): Boolean {
    return permissions.all {
      PermissionHelper.hasPermission(plugin, it)
    }
  }

  /**
   * Returns true when at least one of the permissions no longer offers a rationale
   * and no rationale was offered when the permissions were last requested.
   */
  protected fun isPermanentlyDenied(permissions: Array<out String>): Boolean {
    // Example: the rationale was not shown before the request and is still false after a denial,
    // so the result is true; if it was shown before the request, the result is false.
    return !permissions.all { permission ->
      ActivityCompat.shouldShowRequestPermissionRationale(cordova.activity, permission)
    } && !permissionRationaleShown
  }

  /**
   * Use this method for actions requiring permission.
   *
   * Respond with the appropriate error cases on failure.
   *      - if you need to handle the permanently denied case, provide a non-null deniedDialog function
   *      - OR if you just want to call the default permission denied dialog, pass null
   */
  fun validatePermission(permissions: Array<String>, jsonString: String?, callback: CallbackContext, body: (String, CallbackContext) -> Unit, deniedDialog: (() -> Unit)?) {
    // This local plugin borrows this plugin's webView and cordova so that the permission result
    // comes back here, where body, callback and deniedDialog are captured.
    class PluginCB(cp: CordovaPlugin) : CordovaPlugin() {
      init {
        webView = cp.webView
        cordova = cp.cordova
      }

      override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray) {
        // Each denied permission is handled on its own; body runs once, only when all were granted.
        permissions?.forEachIndexed { index, _ ->
          when (grantResults[index]) {
            PackageManager.PERMISSION_DENIED -> {
              if (isPermanentlyDenied(arrayOf(permissions[index]))) {
                // A non-null deniedDialog replaces the default dialog; apply returns it, so the
                // elvis fallback runs only when it is null.
                deniedDialog?.apply {
                  invoke()
                } ?: showPermissionDenied(permissions[index])
              }
            }
          }
        }
        // 123 must match the request code passed to requestPermissionsRecordingRationale below.
        if (requestCode == 123 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
          body(jsonString ?: "", callback)
        else
          callback.error("An error occurred with the permission request.")
      }
    }

    val cb = PluginCB(this)
    // If everything is granted, body runs synchronously on the caller's thread with no request.
    if (hasAllPermissions(cb, permissions)) {
      // we have permission, so fire off the callback.
      body(jsonString ?: "", callback)
    } else {
      // we don't yet have permissions.  Get them
      requestPermissionsRecordingRationale(cb, 123, permissions)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancelling the job cancels every action coroutine still running in this scope.
    job.cancel()
  }
}
