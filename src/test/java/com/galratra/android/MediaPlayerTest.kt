package com.galratra.android

import android.app.Activity
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.galratra.android.mediaplayer.ui.MediaPlayerActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/** J37: the media player downloads its playlist's video, plays it, and reports the playlist on exit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MediaPlayerTest {
    /** A device's audio track: it plays what it is given at its sample rate as the clock runs (Robolectric's takes it all at once). */
    @Implements(AudioTrack::class)
    class DeviceAudioTrack : ShadowAudioTrack() {
        @field:RealObject private lateinit var track: AudioTrack
        private var played = 0L
        private var since = -1L
        private fun playedFrames() = played + if (since < 0) 0 else (SystemClock.uptimeMillis() - since) * track.sampleRate / 1000
        @Implementation public override fun play() { super.play(); since = SystemClock.uptimeMillis() }
        @Implementation protected fun native_pause() { played = playedFrames(); since = -1 }
        @Implementation public override fun flush() { super.flush(); played = 0; if (since >= 0) since = SystemClock.uptimeMillis() }
        @Implementation public override fun getPlaybackHeadPosition() = minOf(super.getPlaybackHeadPosition().toLong(), playedFrames()).toInt()
    }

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

    @Test
    fun aVideoThatCannotBeFetchedShowsTheError() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The fetch throws, as it does offline: this host's certificate is not the one shown.
        MediaPlayerActivity.start(caller, false, JSONArray().put(JSONObject().put("uri", "/media/gone.mp4")).toString(), "https://media.invalid", "cb-9")
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val error = player.findViewById<View>(ViewIds.errorText)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (error.visibility == View.VISIBLE) break
            Thread.sleep(50)
        }
        assertEquals(View.VISIBLE, error.visibility)
    }

    @Test
    @Config(shadows = [DeviceAudioTrack::class])
    fun aMediumThatLoadsPlaysAndPausesByTapAndSeeksByDrag() {
        val samples = 8000 * 60 // a minute of 8 kHz 8-bit mono sound, as a WAV file
        StartApplication.backend.media["/media/clip.wav"] = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(samples).array()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playlist = JSONArray().put(JSONObject().put("uri", "/media/clip.wav").put("control", JSONObject().put("type", "default")))
        MediaPlayerActivity.start(caller, false, playlist.toString(), "http://localhost:${StartApplication.backend.port}", "cb-8")
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val exo = player.findViewById<PlayerView>(ViewIds.playerView).player!!
        // The app stays responsive: once the medium is ready, play and pause don't alternate without end.
        var turns = 0
        exo.addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = assertTrue("play and pause alternate", ++turns < 20)
        })
        val untilReady = {
            for (i in 0 until 100) {
                if (exo.playbackState == Player.STATE_READY) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(20)
            }
        }
        untilReady()
        // The medium plays by itself, as the screen asks; pause and play each take one tap.
        assertTrue("plays by itself", exo.isPlaying)
        assertTrue(tap(player.findViewById(ViewIds.pauseButton)) && !exo.playWhenReady)
        assertTrue(tap(player.findViewById(ViewIds.playButton)) && exo.isPlaying)
        // A drag on the time bar while playing, from its start to its middle, moves the position there and playing goes on.
        val bar = player.findViewById<View>(ViewIds.timeBar)
        val seen = Rect().also { bar.getGlobalVisibleRect(it) }
        val down = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to seen.left + 2f, MotionEvent.ACTION_MOVE to seen.exactCenterX(), MotionEvent.ACTION_UP to seen.exactCenterX()))
            touch(bar, down, action, x, seen.exactCenterY())
        untilReady()
        assertEquals(30_000.0, exo.currentPosition.toDouble(), 3_000.0)
        assertTrue("plays on after the drag", exo.isPlaying)
    }

    @Test
    fun theProgressUpdatesEndWhenThePlayerIsClosed() {
        StartApplication.backend.media["/media/intro.mp4"] = ByteArray(2048) { it.toByte() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playlist = JSONArray().put(JSONObject().put("uri", "/media/intro.mp4")
            .put("control", JSONObject().put("type", "custom").put("options", JSONArray().put("progressbar"))))
        MediaPlayerActivity.start(caller, false, playlist.toString(), "http://localhost:${StartApplication.backend.port}", "cb-6")
        val screen = Robolectric.buildActivity(MediaPlayerActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup()
        val looper = shadowOf(Looper.getMainLooper())
        val view = screen.get().findViewById<PlayerView>(ViewIds.playerView)
        for (i in 0 until 100) {
            looper.idleFor(Duration.ofMillis(500))
            if (view.player?.currentMediaItem != null) break
            Thread.sleep(50)
        }
        // Back closes the player; once its screen is gone, nothing of it stays scheduled on the main thread.
        screen.get().onBackPressedDispatcher.onBackPressed()
        screen.pause().stop().destroy()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }
}
