package com.welnolor.mobilechat

import com.galratra.android.tap
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.GsonProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.StartApplication
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * The main screen of a signed-in session (under `StartApplication`, whose settings send the app's
 * calls to the loopback backend, which hands the chat paths to its chat service), and its chat: the
 * screen opens the first item of the session's springboard, the chat, whose ChatAppController
 * invokes the main screen's chat (MainActivity's invokeChat: the token from the backend, then the
 * chat of the journey's chat server, through ChatBridge). [liveChatInfo], a JSON member, gives the chat
 * item the live chat info of a chat handed over from a bot elsewhere (such a chat runs headless).
 */
class ChatScreen(label: String, liveChatInfo: String = "") {
    val service = StartApplication.backend.chat
    val activity: MainActivity
    val controller: ActivityController<MainActivity>

    init {
        val app = RuntimeEnvironment.getApplication() as GalraTraApplication
        app.appComponent.sessionManager.setServerSession(GsonProvider.gson.fromJson("""{"apiServerURL": "http://localhost/api",
            "miniAppServerURL": "http://localhost", "associateOID": "A1", "orgOID": "O1", "encKey": "k", "userID": "pat",
            "headers": [], "links": [], "cordovaAllowedHosts": {}, "interceptionRules": {}, "SpringboardJourney": {"deeplinks": [],
            "SpringboardController": {"_comments": "", "identifier": "ROOT", "model": {}, "controlsToDisplay": [{"SpringboardControl":
            {"_comments": "", "identifier": "SB", "onSelectionChangeItemPropertyValues": [], "items": [{"SpringboardItem":
            {"identifier": "CHAT", "title": "Chat", "title_token": "", "controllerToInvoke": {"ChatAppController": {"_comments": "",
            "identifier": "CHAT", "model": {}, $liveChatInfo "miniApp": {"processActionWhenInvoked": {"ServeResourceAction": {"resourceURI": "/chat/token",
            "chatProfile": "prof", "chatLabel": "$label", "chatURI": "", "replaceChatBaseURL": "http://localhost"}}}}}}}]}}]}}}""", ServerSession::class.java))
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        activity = controller.get()
    }

    /** The buttons the screen shows now with [text] (the chat's subjects). */
    fun button(text: String, view: View = activity.window.decorView): Button? = when (view) {
        is Button -> view.takeIf { it.text == text && it.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { button(text, view.getChildAt(it)) }
        else -> null
    }

    /** The view with [id] that the screen shows now (the chat's rows repeat their ids). */
    fun shown(id: Int, view: View = activity.window.decorView): View? = when {
        view.id == id && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(id, view.getChildAt(it)) }
        else -> null
    }

    /**
     * Taps the subject [text] once the chat asks for one, as a user does: the chat's list can show
     * its subjects while its loading spinner still turns (the chat's channels not yet fetched).
     */
    fun chooseSubject(text: String) = waitFor { shown(R.id.progressBar) == null && button(text) != null } && tap(button(text)!!)

    /** The sheet of type [T] that the main screen or the chat shows now. */
    inline fun <reified T> sheet(): T? = activity.supportFragmentManager.fragments.firstNotNullOfOrNull { f ->
        f as? T ?: f.childFragmentManager.fragments.firstNotNullOfOrNull { it as? T }
    }

    /** True when the views with [ids] all show and no two of them overlap. */
    fun apart(vararg ids: Int): Boolean =
        apart(ids.map { id -> shown(id)?.let { v -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } } ?: return false })

    /** True when no two of [rects] overlap. */
    fun apart(rects: List<android.graphics.Rect>) = rects.indices.all { i -> (0 until i).none { android.graphics.Rect.intersects(rects[i], rects[it]) } }

    /** Every text the screen shows now. */
    fun texts(view: View = activity.window.decorView): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, its clock on by the time waited, until [done], for at most [seconds]. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Waits until [text] shows, scrolling the chat's list to its newest message as a reader does. */
    fun waitForText(text: String, seconds: Int = 20) = waitFor(seconds) {
        activity.findViewById<RecyclerView>(R.id.recyclerView)?.let { list -> list.adapter?.let { list.scrollToPosition(it.itemCount - 1) } }
        texts().any { it.contains(text) }
    }

    /** Ends the chat as the main screen does when it closes it, so that the next test starts its own. */
    fun close() {
        activity.setLoading(true)
        waitFor(5) { !ADPChat.getInstance(activity).isInitialize }
    }

    fun send(text: String) {
        activity.findViewById<EditText>(R.id.etNewMessageText).setText(text)
        tap(activity.findViewById<View>(R.id.ibSendMessage))
    }
}
