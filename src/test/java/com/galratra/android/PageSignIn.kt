package com.galratra.android

import app.injection.AppInjector
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.auth.ui.AuthAppFragment
import com.galratra.android.plugins.AuthPlugin
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import okhttp3.FormBody
import okhttp3.Request
import org.apache.cordova.CallbackContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Signs [user] of [realm] in on the login screen's page, as the page's script does (it does not run
 * here): the form post and the session fetch through the app's HTTP client, then the user and the
 * server session to the page's Auth plugin. [session] stands for the backend's session answer when given.
 * The user has accepted the terms of use before, unless [acceptedTerms] is false.
 */
fun signInOnThePage(user: String, realm: String, session: String? = null, acceptedTerms: Boolean = true): AuthAppActivity {
    val http = AppInjector.getAppComponent(RuntimeEnvironment.getApplication()).retryPolicy.getOkHttpClient()
    val login = Robolectric.buildActivity(AuthAppActivity::class.java).setup().get()
    Start.settle()
    StartApplication.backend.users[user] = "pw"
    if (acceptedTerms) StartApplication.backend.tncAccepted += user
    val form = FormBody.Builder().add("USER", user).add("password", "pw").build()
    http.newCall(Request.Builder().url("http://localhost/siteminderagent/forms/login.fcc").post(form).build()).execute().close()
    val served = session ?: http.newCall(Request.Builder().url("http://localhost/api/auth/v1/serverSession").build()).execute().body!!.string()
    val page = (login.supportFragmentManager.findFragmentByTag("webview_fragment") as AuthAppFragment).mADPWebView
    val auth = page.pluginManager.getPlugin("Auth") as AuthPlugin
    auth.execute("setUser", """[{"User":{"id":"$user","realmID":"$realm"}}]""", CallbackContext("Auth1", page))
    auth.execute("setServerSession", "[$served]", CallbackContext("Auth2", page))
    Start.settle()
    return login
}

/** Taps the shown view that shows the text, as a finger does (see [tap]). */
fun tap(view: View, text: String): Boolean {
    if (view is TextView && view.isShown && view.text.toString() == text) return tap(view)
    return view is ViewGroup && (0 until view.childCount).any { tap(view.getChildAt(it), text) }
}

/**
 * Taps [view] as a finger does: scrolled into sight, then a touch DOWN and UP through its window at the
 * centre of its visible part, so the view drawn on top there takes it. False when none of it shows or
 * nothing took the touch.
 */
fun tap(view: View): Boolean {
    val looper = shadowOf(Looper.getMainLooper())
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
    looper.idle()
    val seen = Rect()
    if (!view.isShown || !view.getGlobalVisibleRect(seen) || seen.isEmpty) return false
    val time = SystemClock.uptimeMillis()
    val taken = touch(view, time, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY())
    touch(view, time, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY())
    looper.idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10L))
    return taken
}

/** Sends one [action] of a finger's gesture begun at [downTime] through [view]'s window, at ([x], [y]) in it. */
fun touch(view: View, downTime: Long, action: Int, x: Float, y: Float): Boolean = view.rootView.dispatchTouchEvent(
    MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN })

/**
 * Sends the browser's redirect to [uri] back to the app as Android does: a VIEW Intent that the package
 * manager resolves from the manifest, for another app (exported), and that goes to the open [screen]
 * through onNewIntent (a single-task screen is brought to the front, the tab above it closed).
 */
fun redirect(screen: ActivityController<out Activity>, uri: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
    val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
    assertEquals(screen.get().javaClass.name, target.name)
    assertTrue(target.exported && target.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
    screen.newIntent(intent.setClassName(target.packageName, target.name))
}
