/*
 * Drives a media player view through a playlist held as a JSON array of video objects.
 * startPlaylist sizes the per-video position and completion arrays and picks the video at
 * currentIndex, then loadCurrentVideo resolves its URL and fetches the file on a coroutine before
 * the local path is handed to the view. The view's callbacks come back through startPlayback,
 * which seeks to the video's startPosition once, and playNextVideo, which records where the video
 * stopped, advances the index and reloads. Load timing and outcome live in fields shared by the
 * download callbacks and onStop. attachView must come first, since every view call is skipped
 * while view is null.
 */
package com.galratra.android.mediaplayer.ui

import android.os.Handler
import android.os.Looper
import analytics2.AnalyticsTracker
import app.deeplink.DispatchProvider
import app.localization.LocalizationManager
import com.galratra.android.mediaplayer.model.MediaUnavailableException
import logging.Logger
import app.files.FileResolver
import media.MediaPlayerContract
import media.MediaPlayerView
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Presenter for the media player view, implements [MediaPlayerContract]
 */
class MediaPlayerPresenter(
    private val mediaModel: FileResolver,
    private val videos: JSONArray?,
    private val loopPlayback: Boolean = false,
    private val baseUrl: String?,
    private val playlistId: String?,
    private val mobileAnalytics: AnalyticsTracker,
    private val localizationManager: LocalizationManager,
    private val mDispatchProvider: DispatchProvider = DispatchProvider()
) : MediaPlayerContract, CoroutineScope {

    companion object {
        private const val TAG = "MediaPlayerPresenter"
        /**
         * Serves both as the control-type name sent to the view and as the lowercase value matched
         * against a video's control type.
         */
        private const val DEFAULT = "default"
    }

    /**
     * Start offset in seconds read from the current video; startPlayback multiplies it by 1000 to
     * get milliseconds.
     */
    private var startPosition: Long = 0L
    private var currentVideo: JSONObject? = null
    private var currentIndex = 0
    /**
     * Set once the start seek is done for the current video. It gates playNextVideo so nothing
     * advances before playback began, and it is reset on each advance.
     */
    private var startPositionApplied = false
    private var videoEnded = false
    /**
     * One entry per playlist video, in seconds reached. These stay null until startPlaylist runs,
     * so the set calls elsewhere are skipped before then.
     */
    private var playbackPositions: Array<Double>? = null
    private var completedFlags: Array<Boolean>? = null
    /**
     * Whole seconds from startTimeMillis to the end of the load, truncated, so 2.7 s is stored as
     * 2.
     */
    private var elapsedSeconds: Long = 0L
    private var downloadSucceeded = false
    private var analyticsSuspended = false

    private var view: MediaPlayerView? = null

    /**
     * A supervisor job keeps one failed child from cancelling the others; onDestroy cancels it.
     */
    private val scope = SupervisorJob()
    /**
     * Coroutines launched here default to the io dispatcher; openVideoUrl overrides this with the
     * main one.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + mDispatchProvider.io()

    /**
     * The full control set: custom options are intersected with it, so any name outside it is
     * dropped.
     */
    private var defaultControls = hashSetOf("playpause", "progressbar", "seekbar", "forward", "rewind")
    /**
     * The last type read by applyControls, kept in its raw casing and sent with the
     * playback-started event.
     */
    private var controlType = DEFAULT

    /**
     * Seek steps are in seconds; seekBySeconds converts them to milliseconds.
     */
    private val seekStepSeconds = 5L
    private val rewindStepSeconds = -5L

    /**
     * The same Runnable instance is posted and later removed, so removeCallbacks in onDestroy
     * matches it.
     */
    private val progressUpdater = Runnable { updateProgress() }
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Reset by loadCurrentVideo before each load, so the timings cover only the latest load.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()

    /**
     * Only an exact, case-sensitive "externalAPI" is held back. Any other value, including the
     * default "file", passes the url to onDeliver.
     */
    private fun dispatchByDeliveryMethod(deliveryMethod: String, url: String, onDeliver: (String) -> Unit) {
        if (deliveryMethod != "externalAPI") {
            onDeliver(url)
        }
    }

    /**
     * Shows the error and records the elapsed time and failure, so that onStop reports the same
     * values.
     */
    private fun onDownloadFailed(exception: Throwable) {
        Logger.e(TAG, "Failed to download video! ", exception)
        view?.hideLoading()
        showLocalizedError()
        // 2500 ms since the start gives 2.5, which toLong truncates to 2.
        val duration = ((System.currentTimeMillis() - startTimeMillis).toDouble()) / 1000
        elapsedSeconds = duration.toLong()
        downloadSucceeded = false
        mobileAnalytics.logExportLoadEnded(downloadSucceeded, elapsedSeconds)
    }

    /**
     * Sets downloadSucceeded to true, so onStop keeps this load time instead of measuring up to
     * the close.
     */
    private fun onDownloadSuccess(file: File) {
        Logger.d(TAG, "onSuccess of network call w/ file = $file")
        view?.hideLoading()
        view?.playVideo(file.toString())
        val duration = ((System.currentTimeMillis() - startTimeMillis).toDouble()) / 1000
        elapsedSeconds = duration.toLong()
        downloadSucceeded = true
        mobileAnalytics.logExportLoadEnded(downloadSucceeded, elapsedSeconds)
    }

    /**
     * getPlaybackTimes gives (position, duration) in ms. With 58000 of 60000 and +5, 63000 exceeds
     * the duration and becomes 59500; with 3000 and -5, -2000 is clamped to 0.
     */
    private fun seekBySeconds(seconds: Long) {
        view?.apply {
            val position = getPlaybackTimes()
            val currentPosition = position.first
            var updatePosition = currentPosition + seconds * 1000
            val totalDuration = position.second
            updatePosition = if (updatePosition > totalDuration) totalDuration - 500 else updatePosition
            seekTo(if (updatePosition < 0) 0 else updatePosition)
        }
    }

    /**
     * An absolute uri (one starting with "http" after trimming) is returned untrimmed. Otherwise
     * the video's own non-empty baseURL is prefixed, and failing that the presenter's. No
     * separator is added, so baseURL "media/" and uri "clip.mp4" give "media/clip.mp4".
     */
    private fun resolveVideoUrl(baseUrl: String, video: JSONObject): String? {
        var uri = video.optString("uri")

        // check if URI is null or empty
        if (!uri.isNullOrEmpty()) {
            val string = uri
            // If the url returned has the protocol included, then return the url
            // Don't prefix with the baseURL
            return if (string.trim().startsWith("http")) {
                uri
            } else {
                if (video.has("baseURL")) {
                    val hasBaseUrl = video.getString("baseURL")
                    if (!hasBaseUrl.isNullOrEmpty()) {
                        uri = hasBaseUrl + (uri ?: "")
                    } else {
                        uri = baseUrl + (uri ?: "")
                    }
                } else {
                    uri = baseUrl + (uri ?: "")
                }
                uri
            }
        }

        // optString gives an empty string for a missing "uri", so this returns null for it.
        return null
    }

    /**
     * Records the position in seconds and a true completed flag, then either loads the next video
     * with play/pause disabled or, on the last video with loopPlayback set, closes the player. On
     * the last video without loopPlayback nothing more happens.
     */
    override fun playNextVideo(playWhenReady: Boolean) {
        if (startPositionApplied) {
            videoEnded = true
            view?.setPlayWhenReady(playWhenReady)
            mobileAnalytics.logVideoPlaybackEnded()
            view?.let {
                // Milliseconds to seconds: 12345 becomes 12.345.
                playbackPositions?.set(currentIndex, it.getPlaybackTimes().first.toDouble() / 1000)
                completedFlags?.set(currentIndex, videoEnded)
            }

            val videosArr = videos
            if (videosArr != null && currentIndex < videosArr.length() - 1) {
                currentIndex++
                currentVideo = videosArr.getJSONObject(currentIndex)
                startPositionApplied = false
                videoEnded = false
                view?.setPlayPauseEnabled(false)
                // The load comes before applyControls, and both read the new currentVideo.
                loadCurrentVideo()
                applyControls()

            } else if (loopPlayback) {
                finishPlaylist()
            }
        }
    }

    /**
     * startPosition is reread on every call, but the seek happens only once per video. An offset
     * of 90 s on a 60000 ms video gives 90000, which is clamped to 59500.
     */
    override fun startPlayback(playWhenReady: Boolean) {
        currentVideo?.let { video ->
            startPosition = if (video.has("startPosition")) video.getLong("startPosition") else 0L
        }

        if (!startPositionApplied) {
            view?.apply {
                val totalDuration = getPlaybackTimes().second
                var updatePosition = startPosition * 1000
                updatePosition = if (updatePosition > totalDuration) totalDuration - 500 else updatePosition
                seekTo(if (updatePosition >= 0) updatePosition else 0)
                // The flag is set inside apply, so while view is null the seek is tried again on
                // the next call.
                startPositionApplied = true
            }
        }

        if (playWhenReady) {
            mobileAnalytics.logExportPlaybackStarted(controlType)
        }
        view?.play()
        view?.setPlayWhenReady(playWhenReady)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        view?.setPlayWhenReady(playWhenReady)
    }

    internal fun openVideoUrl(videoUrl: String) {
        Logger.d(TAG, "Download/Open video with URL with url = $videoUrl")
        // Runs on the main dispatcher so the view calls stay on the main thread, while resolveFile
        // runs on io. Only the listed exception types lead to onDownloadFailed.
        launch(mDispatchProvider.main()) {
            try {
                view?.showLoading()
                val file = withContext(mDispatchProvider.io()) {
                    mediaModel.resolveFile(videoUrl)
                }
                onDownloadSuccess(file)
            } catch (exception: MediaUnavailableException) {
                onDownloadFailed(exception)
            } catch (exception: IOException) {
                onDownloadFailed(exception)
            } catch (exception: InterruptedException) {
                onDownloadFailed(exception)
            } catch (exception: ExecutionException) {
                onDownloadFailed(exception)
            } catch (exception: TimeoutException) {
                onDownloadFailed(exception)
            }
        }
    }

    /**
     * A missing "control" or "type" falls back to the default set. The type is matched
     * case-insensitively: "none" sends null, "custom" sends options intersected with
     * defaultControls, and unknown types act as default. For example, options
     * ["seekbar","fullscreen"] give {"seekbar"}.
     */
    fun applyControls() {
        val video = currentVideo ?: return
        if (video.has("control")) {
            val control = video.getJSONObject("control")
            if (control.has("type")) {
                controlType = control.getString("type")

                // This set is built for every type but only used for "custom"; without "options"
                // it is empty.
                val enabledControls = if (control.has("options")) {
                    val optionsArray = control.getJSONArray("options")
                    val options = HashSet<String>().apply {
                        val length = optionsArray.length()
                        for (i in 0 until length) {
                            add(optionsArray.getString(i))
                        }
                    }
                    HashSet(options.intersect(defaultControls))
                } else {
                    HashSet<String>()
                }

                val locale = Locale.getDefault()
                when (controlType.lowercase(locale)) {
                    DEFAULT -> {
                        view?.setupControls(controlType.lowercase(locale), defaultControls)
                    }
                    "none" -> {
                        view?.setupControls(controlType.lowercase(locale), null)
                    }
                    "custom" -> {
                        view?.setupControls(controlType.lowercase(locale), enabledControls)
                    }
                    else -> { // same as default
                        view?.setupControls(DEFAULT, defaultControls)
                    }
                }
            } else {
                view?.setupControls(DEFAULT, defaultControls)
            }
        } else {
            view?.setupControls(DEFAULT, defaultControls)
        }
    }

    /**
     * Without a presenter baseUrl this shows the error even for an absolute uri. A missing or
     * empty uri also shows it. The timer and success flag are reset before dispatch.
     */
    fun loadCurrentVideo() {
        val video = currentVideo ?: return
        val baseUrl = baseUrl

        if (baseUrl != null) {
            val uri = resolveVideoUrl(baseUrl, video)
            val deliveryMethod = if (video.has("deliveryMethod")) video.getString("deliveryMethod") else "file"
                uri?.let { cleanUri ->
                    startTimeMillis = System.currentTimeMillis()
                    downloadSucceeded = false
                    dispatchByDeliveryMethod(deliveryMethod, cleanUri, ::openVideoUrl)
                } ?: showLocalizedError()

        } else {
            showLocalizedError()
        }
    }

    override fun attachView(view: Any) {
        // A view that is not a MediaPlayerView fails this cast.
        bindView(view as MediaPlayerView)
    }

    fun bindView(view: MediaPlayerView) {
        this.view = view
    }

    /**
     * Stores the current position and flag, then passes both arrays, which are null if
     * startPlaylist had no videos, along with playlistId to closePlayer.
     */
    override fun finishPlaylist() {
        view?.let {
            playbackPositions?.set(currentIndex, it.getPlaybackTimes().first.toDouble() / 1000)
            completedFlags?.set(currentIndex, videoEnded)
        }
        view?.closePlayer(playbackPositions, completedFlags, playlistId)
    }

    override fun handlePause(playWhenReady: Boolean) {
        view?.pause()
        view?.setPlayWhenReady(playWhenReady)
    }

    // Buffering (every seek passes through it) leaves playback as it is: the player goes on by
    // itself once it is ready again.
    override fun onPlaybackBuffering(playWhenReady: Boolean) { }

    override fun setAnalyticsSuspended(suspended: Boolean) {
        analyticsSuspended = suspended
    }

    /**
     * The percentage is truncated, so 30000 of 60000 gives 50. Rescheduling also stops once view
     * is null.
     */
    override fun updateProgress() {
        view?.let {
            val position = it.getPlaybackTimes()
            val current = position.first
            val duration = position.second
            val progressPercent = (current * 100.0 / duration).toInt()
            it.updateProgress(progressPercent)

            // Reschedules itself every 500 ms until the screen is destroyed (onDestroy).
            handler.postDelayed(progressUpdater, 500)
        }
    }

    override fun seekForward() {
        seekBySeconds(seekStepSeconds)
    }

    /**
     * Playback follows focus: it resumes when focus is gained and stops when it is lost.
     */
    override fun onFocusChanged(hasFocus: Boolean) {
        view?.handleFocusChange(hasFocus)
        view?.setPlayWhenReady(hasFocus)
    }

    override fun showLocalizedError() {
        val message = localizationManager.getMediaErrorMessage()
        view?.showError(message)
    }

    override fun seekBackward() {
        seekBySeconds(rewindStepSeconds)
    }

    /**
     * Uses currentIndex, which is 0 on the first call, and sizes both arrays to the playlist
     * length. applyControls returns early while currentVideo is still null.
     */
    override fun startPlaylist() {
        mobileAnalytics.logExportLaunched()

        val videosArr = videos
        if (videosArr != null) {
            currentVideo = videosArr.getJSONObject(currentIndex)
            playbackPositions = Array(videosArr.length()) { 0.0 }
            completedFlags = Array(videosArr.length()) { false }
            loadCurrentVideo()
        } else {
            showLocalizedError()
        }
        applyControls()
    }

    override fun toggleZoom() {
        view?.let { v ->
            if (v.isZoomedIn()) v.zoomOut() else v.zoomIn()
        }
    }

    /**
     * If no load succeeded, elapsedSeconds is measured up to now, so closing during a load reports
     * the time so far. The second argument is true unless analytics are suspended.
     */
    override fun onStop() {
        if (!downloadSucceeded) {
            val duration = ((System.currentTimeMillis() - startTimeMillis).toDouble()) / 1000
            elapsedSeconds = duration.toLong()
        }
        mobileAnalytics.logVideoClosed(downloadSucceeded, !analyticsSuspended, elapsedSeconds)
    }

    /**
     * Cancelling the scope ends a pending load without reaching onDownloadSuccess or
     * onDownloadFailed, since cancellation is not among the caught types.
     */
    override fun onDestroy() {
        handler.removeCallbacks(progressUpdater)
        scope.cancel()
    }

}
