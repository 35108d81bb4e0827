/*
 * Tests MediaPlayerPresenter against a fake view that logs each call and a fake FileResolver. Both
 * dispatchers are Unconfined, so the presenter's background and main work runs inside the calling
 * test method. The first test walks a two-video playlist, moving the fake playback position
 * between calls. It compares the whole ordered log of fetches, plays, control setups, seeks and
 * the final close. The second test makes every download fail and checks that the loading state is
 * cleared and the localized media error is shown. The log's exact order is the contract: any added
 * or reordered view call changes the expected list.
 */
package com.galratra.android.mediaplayer.ui

import analytics2.AnalyticsTracker
import android.app.Application
import android.os.Looper
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoManager
import app.deeplink.DispatchProvider
import app.files.FileResolver
import app.localization.LocalizationManager
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import media.MediaPlayerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The playlist's rules: where each video comes from, which controls show, how seeks clamp, what comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPlayerPresenterTest {
    /** The screen as the presenter sees it: a 60 s video at [position]; what it is asked to do is logged. */
    private class Screen : MediaPlayerView {
        val log = ArrayList<String>()
        var position = 0L
        var loading = false
        override fun setupControls(type: String, options: Set<String>?) { log += "controls $type ${options?.sorted()}" }
        override fun updateProgress(progress: Int) { log += "progress $progress" }
        /**
         * The duration is fixed at 60 000 ms so the seek limits can be traced: the expected log
         * shows a forward seek from 58 000 landing at 59 500, not at 60 000.
         */
        override fun getPlaybackTimes() = Pair(position, 60_000L)
        override fun seekTo(position: Long) { log += "seek $position" }
        override fun closePlayer(videoProgress: Array<Double>?, videoCompletion: Array<Boolean>?, callbackId: String?) {
            log += "close ${videoProgress?.toList()} ${videoCompletion?.toList()} $callbackId"
        }
        override fun isZoomedIn() = false
        /**
         * The loading flag is only read by the failed-download test, which expects it back at
         * false.
         */
        override fun showLoading() { loading = true }
        override fun hideLoading() { loading = false }
        override fun setPlayWhenReady(autoPlay: Boolean) {}
        override fun playVideo(url: String) { log += "play $url" }
        override fun setPlayPauseEnabled(isEnabled: Boolean) {}
        override fun zoomIn() {}
        override fun zoomOut() {}
        override fun showError(message: String) { log += "error $message" }
        override fun play() {}
        override fun pause() {}
    }

    @Test
    fun aPlaylistResolvesItsUrlsSeeksWithinTheVideoAndReportsEachVideo() {
        val screen = Screen()
        val resolver = object : FileResolver {
            // Maps any URL to /cache/<last path segment> and logs the fetch first, so the log
            // shows the exact URL the presenter built before it plays.
            override fun resolveFile(url: String) = File("/cache", url.substringAfterLast('/')).also { screen.log += "fetch $url" }
        }
        val videos = JSONArray()
            .put(JSONObject().put("uri", "/v/a.mp4").put("baseURL", "https://cdn.test")
                .put("control", JSONObject().put("type", "Custom").put("options", JSONArray().put("rewind").put("zoom"))))
            .put(JSONObject().put("uri", "http://other.test/b.mp4").put("startPosition", 70))
        // closeAfterCompletion is true, so advancing past the last video ends with the close entry
        // in the log.
        val presenter = presenter(resolver, videos, true)
        presenter.attachView(screen)

        presenter.startPlaylist()
        screen.position = 58_000
        // Forward from 58 000 would pass the 60 000 end, so the seek stops at 59 500.
        presenter.seekForward()
        screen.position = 2_000
        // Backward from 2 000 would go below zero, so the seek is held at 0.
        presenter.seekBackward()
        // The expected log shows this restart as a second seek to 0.
        presenter.startPlayback(true)
        // 12 500 ms is reported as 12.5 seconds in the first slot of the close's progress array.
        screen.position = 12_500
        presenter.playNextVideo(false)
        presenter.startPlayback(true)
        screen.position = 30_000
        // Moving on from the last video closes the player with progress [12.5, 30.0], completion
        // [true, true] and the callback id cb-1 given in presenter().
        presenter.playNextVideo(false)
        // Drains anything still posted to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(
            "fetch https://cdn.test/v/a.mp4", "play /cache/a.mp4", "controls custom [rewind]",
            "seek 59500", "seek 0", "seek 0",
            "fetch http://other.test/b.mp4", "play /cache/b.mp4", "controls default [forward, playpause, progressbar, rewind, seekbar]",
            "seek 59500",
            "close [12.5, 30.0] [true, true] cb-1"
        ), screen.log)
    }

    @Test
    fun aFailedDownloadTakesTheLoadingAwayAndShowsTheError() {
        val screen = Screen()
        val resolver = object : FileResolver {
            // Every resolve throws, so the first video of the playlist can never be fetched.
            override fun resolveFile(url: String): File = throw IOException("offline")
        }
        val presenter = presenter(resolver, JSONArray().put(JSONObject().put("uri", "/v/a.mp4")), false)
        presenter.attachView(screen)

        presenter.startPlaylist()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(screen.loading)
        // The expected text comes from the same LocalizationManager the presenter was given, so no
        // message is hard-coded here.
        assertTrue(screen.log.contains("error ${localization.getMediaErrorMessage()}"))
    }

    /**
     * Lazy, so one instance is built after Robolectric's application exists and is shared by the
     * presenter and the assertion.
     */
    private val localization by lazy {
        val app = RuntimeEnvironment.getApplication()
        LocalizationManager(app, app.getSharedPreferences("l", 0), app.filesDir)
    }

    /** The presenter as MediaPlayerActivity builds it, with its work run at once. */
    private fun presenter(resolver: FileResolver, videos: JSONArray, closeAfterCompletion: Boolean): MediaPlayerPresenter {
        val tracker = AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"),
            PendoManager(RuntimeEnvironment.getApplication(), true, "key", false, null, false), false))
        // Unconfined runs each coroutine in the calling thread until its first suspension, so the
        // presenter's work has already happened when startPlaylist and the other calls return.
        val inline = object : DispatchProvider() {
            override fun io() = Dispatchers.Unconfined
            override fun main() = Dispatchers.Unconfined
        }
        // "cb-1" is the callback id that the close entry in the first test must echo.
        return MediaPlayerPresenter(resolver, videos, closeAfterCompletion, "https://api.test", "cb-1", tracker, localization, inline)
    }
}
