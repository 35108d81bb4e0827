package com.galratra.android

import android.app.Activity
import android.os.Looper
import com.galratra.android.mediaplayer.ui.MediaPlayerActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J37: the media player downloads its playlist's video, plays it, and reports the playlist on exit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MediaPlayerTest {
    private fun shownButtons(view: android.view.View): List<android.view.View> = if (view is android.view.ViewGroup)
        (0 until view.childCount).flatMap { shownButtons(view.getChildAt(it)) } else listOfNotNull(view.takeIf { it.isShown && it.isClickable })

    @Test
    fun aPlaylistVideoIsDownloadedPlayedAndReportedOnExit() {
        StartApplication.backend.media["/media/intro.mp4"] = ByteArray(2048) { it.toByte() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playlist = JSONArray().put(JSONObject().put("uri", "/media/intro.mp4").put("startPosition", 0)
            .put("control", JSONObject().put("type", "none")))
        MediaPlayerActivity.start(caller, false, playlist.toString(), "http://localhost:${StartApplication.backend.port}", "cb-7")
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(2222, started.requestCode)

        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, started.intent).setup().get()
        val view = player.findViewById<PlayerView>(ViewIds.playerView)
        // The download runs on the io dispatcher; the player gets the cached file on the main thread.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.player?.currentMediaItem != null) break
            Thread.sleep(50)
        }
        val played = view.player!!.currentMediaItem!!.localConfiguration!!.uri.path!!
        assertTrue(played, played.startsWith(player.cacheDir.path))
        assertEquals(2048L, java.io.File(played).length())
        // One control set: the app's row is the player's controller, and the page's control type "none" hides it.
        val row = view.findViewById<android.view.View>(ViewIds.controlsLayout)
        assertTrue(view.isControllerVisible && row != null && !row.isShown && shownButtons(view).isEmpty())

        tap(player.findViewById<android.view.View>(ViewIds.exitButton))
        assertTrue(player.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        val result = shadowOf(player).resultIntent
        assertEquals("cb-7", result.getStringExtra("callback-id"))
        assertArrayEquals(booleanArrayOf(false), result.getBooleanArrayExtra("playbackCompleted"))
        assertEquals(1, result.getDoubleArrayExtra("videoProgress")!!.size)
    }
}
