/*
 * Hosts a full-screen ExoPlayer for a playlist that a presenter drives. start packs the playlist
 * and options into intent extras, and MediaPlayerModule reads them back while onCreate injects the
 * presenter. onCreate then attaches this activity as the presenter's view and starts the playlist.
 * The presenter calls the view methods here to load items, set up controls, seek, zoom and close,
 * while player events from Player.Listener and clicks from View.OnClickListener flow back to the
 * presenter. closePlayer ends the sequence by releasing the player and returning progress and
 * completion arrays as the activity result.
 */
package com.galratra.android.mediaplayer.ui

import analytics2.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import app.analytics.AnalyticsManager
import app.localization.LocalizationManager
import app.media.MediaFileProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.cache.UnencryptedCacheManager2
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionService
import com.galratra.android.ui.BaseActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import dagger.Module
import dagger.Provides
import app.files.FileResolver
import media.MediaPlayerContract
import media.MediaPlayerView
import mediaplayer.di.MediaPlayerComponent
import org.json.JSONArray

@SuppressWarnings("TooManyFunctions")
class MediaPlayerActivity : BaseActivity(), MediaPlayerView, Player.Listener, View.OnClickListener {

    companion object Launcher {
        /**
         * Launches the player for a result. The extra keys written here are the ones
         * MediaPlayerModule reads back, so a key renamed on one side alone silently yields null or
         * false on the other.
         */
        fun start(
            activity: Activity,
            shouldTerminate: Boolean,
            video: String?,
            sessionBaseUrl: String,
            callbackId: String?
        ) {
            val intent = Intent(activity, MediaPlayerActivity::class.java)

            // With a null video no "videoArgs" extra is written, and the module then hands the
            // presenter a null playlist instead of a parsed JSONArray.
            video?.let {
                intent.putExtra("videoArgs", video)
            }
            intent.putExtra("callback-id", callbackId)
            intent.putExtra("sessionBaseUrl", sessionBaseUrl)
            intent.putExtra("closeAfterCompletion", shouldTerminate)

            // The caller's onActivityResult receives closePlayer's intent under this request code.
            activity.startActivityForResult(intent, 2222)
        }
    }

    /**
     * Assigned by inject in onCreate; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: MediaPlayerContract
    lateinit var helper: FileResolver

    private lateinit var exoPlayer: SimpleExoPlayer
    private lateinit var exoPlayerView: PlayerView
    /**
     * Holds the caller's orientation so closePlayer can put it back after the sensor-driven mode
     * set in onCreate.
     */
    private var savedOrientation: Int = 0
    /**
     * Starts at 0, which is RESIZE_MODE_FIT; zoomIn and zoomOut update it so playVideo reapplies
     * the same mode to each new item.
     */
    private var resizeMode: Int = 0
    /**
     * Gates onIsPlayingChanged, so the play and pause buttons and the session-expiry calls react
     * only when the "playpause" option or the presenter has enabled it.
     */
    private var playPauseEnabled: Boolean = false

    /**
     * Back behaves exactly like the exit button: analytics are suspended before the presenter
     * finishes the playlist.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            mPresenter.setAnalyticsSuspended(true)
            mPresenter.finishPlaylist()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @SuppressWarnings("PrintStackTrace")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMediaPlayer)

        // Injection must come before attachView and the back callback can fire, because both use
        // the lateinit mPresenter, and the module reads this activity's intent while providing it.
        MediaPlayerComponent.builder()
            .setModule(MediaPlayerModule(this))
            .setAppComponent(GalraTraApplication.appComponent())
            .build()
            .inject(this)

        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        mPresenter.attachView(this)
        // Read before the sensor mode below overwrites it.
        savedOrientation = requestedOrientation
        //Lets the sensor decide the orientation while the player is open
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        exoPlayerView = findViewById(ViewIds.playerView)
        // The activity registers itself as listener, so the playback-state callbacks below reach
        // the presenter from the first item on.
        exoPlayer = SimpleExoPlayer
                .Builder(this)
                .setTrackSelector(DefaultTrackSelector(this))
                .build().apply {
                    addListener(this@MediaPlayerActivity)
                }
        exoPlayerView.player = exoPlayer

        // Runs last, after exoPlayer and exoPlayerView are set, because the view methods the
        // presenter relies on read those lateinit fields.
        mPresenter.startPlaylist()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    @SuppressWarnings("MagicNumber")
    private fun setClickListeners(
        views: Array<View>,
        listener: View.OnClickListener
    ) {
        for (view in views) {
            view.setOnClickListener(listener)
        }
    }

    @SuppressWarnings("MagicNumber")
    private fun setVisibilities(
        views: Array<View>,
        visibility: Int
    ) {
        for (view in views) {
            view.setVisibility(visibility)
        }
    }

    /**
     * Builds the control bar from the option names. Any option name not matched here is ignored.
     * For example, options {"rewind"} leave the rewind button white and clickable, and the forward
     * button gray, unclickable but still shown, since at least one of the two is clickable.
     */
    @SuppressWarnings("SpreadOperator")
    @SuppressLint("SetTextI18n")
    override fun setupControls(
        type: String,
        options: Set<String>?
    ) {
        val progBar = findViewById<ProgressBar>(ViewIds.progressBar)
        val prog = findViewById<DefaultTimeBar>(ViewIds.timeBar)
        val leftButton = findViewById<ImageButton>(ViewIds.rewindButton)
        val rightButton = findViewById<ImageButton>(ViewIds.forwardButton)
        val playButton = findViewById<ImageButton>(ViewIds.playButton)
        val pauseButton = findViewById<ImageButton>(ViewIds.pauseButton)
        val controlsLayout = findViewById<LinearLayout>(ViewIds.controlsLayout)
        val exitButton = findViewById<ImageButton>(ViewIds.exitButton)
        val sizeButton = findViewById<ImageButton>(ViewIds.zoomButton)

        setClickListeners(
            arrayOf(
                leftButton,
                rightButton,
                playButton,
                pauseButton,
                exitButton,
                sizeButton
            ),
            this
        )

        progBar.max = 100
        progBar.progress = 0

        progBar.progressTintList = ColorStateList.valueOf(Color.WHITE)
        progBar.secondaryProgressTintList = ColorStateList.valueOf(Color.LTGRAY)
        progBar.progressBackgroundTintList = ColorStateList.valueOf(Color.DKGRAY)

        // All variable controls start hidden or disabled, and each option below only turns its own
        // feature on.
        setVisibilities(arrayOf(progBar, prog, playButton, pauseButton), View.GONE)
        setVisibilities(arrayOf(leftButton, rightButton, controlsLayout), View.VISIBLE)

        rightButton.isClickable = false
        leftButton.isClickable = false

        rightButton.imageTintList = ColorStateList.valueOf(Color.DKGRAY)
        leftButton.imageTintList = ColorStateList.valueOf(Color.DKGRAY)

        // A null or empty option set hides the whole controls layout.
        if (!options.isNullOrEmpty()) {
            options.forEach {
                when (it) {
                    "playpause" -> {
                        playPauseEnabled = true
                        // The presenter is asked not to auto-play, so with this option playback
                        // waits for the play button.
                        mPresenter.setPlayWhenReady(false)
                    }
                    "rewind" -> {
                        leftButton.isClickable = true
                        leftButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
                    }
                    "forward" -> {
                        rightButton.isClickable = true
                        rightButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
                    }
                    "progressbar" -> {
                        // The check makes "seekbar" win whenever both are present. If "seekbar"
                        // came first, the time bar is already visible and this branch is skipped.
                        // If "progressbar" came first, "seekbar" later hides the progress bar
                        // again.
                        if (prog.visibility == View.GONE) {
                            progBar.visibility = View.VISIBLE
                            prog.visibility = View.GONE
                            mPresenter.updateProgress()
                        }
                    }
                    "seekbar" -> {
                        progBar.visibility = View.GONE
                        prog.visibility = View.VISIBLE
                    }
                }
            }

            // With neither seek option given, both arrows are removed instead of being shown
            // grayed out.
            if (!leftButton.isClickable && !rightButton.isClickable) {
                rightButton.visibility = View.GONE
                leftButton.visibility = View.GONE
            }
        } else {
            controlsLayout.visibility = View.GONE
        }
    }

    /**
     * Percentages on the 0 to 100 scale set in setupControls. The buffered share comes straight
     * from ExoPlayer's bufferedPercentage, also 0 to 100, so 40 percent played with 70 percent
     * buffered draws two segments.
     */
    override fun updateProgress(progress: Int) {
        val prog = findViewById<ProgressBar>(ViewIds.progressBar)
        prog.progress = progress
        prog.secondaryProgress = exoPlayer.bufferedPercentage.toInt()
    }

    /**
     * Both values are in milliseconds. The duration is C.TIME_UNSET while the length is not yet
     * known.
     */
    override fun getPlaybackTimes(): Pair<Long, Long> {
        return Pair(exoPlayer.currentPosition, exoPlayer.duration)
    }

    override fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
    }

    /**
     * Session expiry is resumed unconditionally here, because onIsPlayingChanged may have left it
     * suspended while playback ran.
     */
    @SuppressWarnings("MagicNumber")
    override fun closePlayer(
        videoProgress: Array<Double>?,
        videoCompletion: Array<Boolean>?,
        callbackId: String?
    ) {
        SessionService.resumeSessionExpiry(this)
        val intent = Intent().apply {
            videoProgress?.let {
                // Intent extras take primitive arrays, so the boxed Kotlin arrays are converted.
                // Null arrays leave the extra out entirely.
                putExtra("videoProgress", it.toDoubleArray())
            }
            videoCompletion?.let {
                putExtra("playbackCompleted", it.toBooleanArray())
            }
            callbackId?.let { putExtra("callback-id", callbackId) }
        }
        // The player is stopped and released before finish so it frees its decoders and network
        // resources here and not later in the lifecycle.
        exoPlayer.stop()
        exoPlayer.release()
        //restores the orientation the activity had before the player opened
        requestedOrientation = savedOrientation
        setResult(
            Activity.RESULT_OK,
            intent
        )
        finish()
    }

    override fun isZoomedIn(): Boolean {
        val mode = exoPlayerView.resizeMode
        return mode == RESIZE_MODE_ZOOM
    }

    /**
     * A controller timeout of 0 makes PlayerView keep the controls on screen until hideLoading
     * restores the 5-second auto-hide.
     */
    override fun showLoading() {
        findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.VISIBLE
        exoPlayerView.showController()
        exoPlayerView.controllerShowTimeoutMs = 0
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
        exoPlayerView.controllerShowTimeoutMs = 5000
    }

    override fun setPlayWhenReady(autoPlay: Boolean) {
        exoPlayer.playWhenReady = autoPlay
        exoPlayer.playbackState
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @SuppressWarnings("SpreadOperator", "MagicNumber")
    override fun playVideo(url: String) {
        val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        exoPlayerView.systemUiVisibility = flags

        // Reapplies the zoom state chosen for earlier items, because the view's resize mode is set
        // per item here.
        exoPlayerView.resizeMode = resizeMode
        exoPlayerView.controllerShowTimeoutMs = 5000

        // The application's user agent string is sent with HTTP requests for progressive,
        // single-file media.
        val dataSourceFactory = DefaultDataSourceFactory(this, GalraTraApplication.userAgent.toString())
        val source = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
        // Stopping first discards the previous item, so setMediaSource and prepare load only this
        // URL.
        exoPlayer.stop()
        exoPlayer.setMediaSource(source)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        exoPlayer.addListener(this)
    }

    override fun setPlayPauseEnabled(isEnabled: Boolean) {
        playPauseEnabled = isEnabled
    }

    override fun play() = exoPlayer.play()

    override fun pause() = exoPlayer.pause()

    /**
     * The icon swap keeps the zoom button in step with the mode that isZoomedIn reports.
     */
    override fun zoomIn() {
        resizeMode = RESIZE_MODE_ZOOM
        exoPlayerView.resizeMode = resizeMode
        findViewById<ImageButton>(ViewIds.zoomButton)
            .setImageResource(ViewResourceIds.zoomedInIcon)
    }

    override fun zoomOut() {
        resizeMode = RESIZE_MODE_FIT
        exoPlayerView.resizeMode = resizeMode
        findViewById<ImageButton>(ViewIds.zoomButton)
            .setImageResource(ViewResourceIds.zoomedOutIcon)
    }

    /**
     * After a rotation the player view is forced to fill the parent in both directions.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = exoPlayerView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        exoPlayerView.layoutParams = layoutParams
    }

    /**
     * The loading spinner is hidden so the error text is not shown next to an endless loading
     * state.
     */
    override fun showError(message: String) {
        val view = findViewById<TextView>(ViewIds.errorText)
        view.visibility = View.VISIBLE
        view.text = message
        findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
    }

    /**
     * Any playback error is reported only through the presenter's localized message and is not
     * shown from here.
     */
    override fun onPlayerError(error: PlaybackException) {
        mPresenter.showLocalizedError()
    }

    override fun onIsLoadingChanged(isLoading: Boolean) { }
    // Called once for each playback state: the play and pause that the presenter's calls below
    // make change no playback state, so they don't call it again.
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Playing state is read from the player here.
        val isPlaying = exoPlayer.playWhenReady && exoPlayer.playbackState == 3
        // Each playbackState value goes to its own presenter call: 1 (idle) to handlePause, 2
        // (buffering) to onPlaybackBuffering, 3 (ready) to startPlayback and 4 (ended) to
        // playNextVideo. Any other value is ignored.
        when (playbackState) {
            2 -> mPresenter.onPlaybackBuffering(isPlaying)
            3 -> mPresenter.startPlayback(isPlaying)
            4 -> mPresenter.playNextVideo(isPlaying)
            1 -> mPresenter.handlePause(isPlaying)
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) { }
    override fun onRepeatModeChanged(repeatMode: Int) { }
    /**
     * Playing hides the play button, shows pause and suspends session expiry. Stopping does the
     * reverse and resumes expiry.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (playPauseEnabled) {
            val playButton = findViewById<ImageButton>(ViewIds.playButton)
            val pauseButton = findViewById<ImageButton>(ViewIds.pauseButton)
            if (isPlaying) {
                playButton.visibility = View.GONE
                pauseButton.visibility = View.VISIBLE
                SessionService.suspendSessionExpiry(this)
            } else {
                playButton.visibility = View.VISIBLE
                pauseButton.visibility = View.GONE
                SessionService.resumeSessionExpiry(this)
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) { }
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) { }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) { }
    /**
     * Playback pauses whenever the activity leaves the foreground. onResume does not restart it.
     */
    override fun onPause() {
        super.onPause()
        exoPlayer.playWhenReady = false
    }

    /**
     * The immersive flags are reapplied because the system can clear them while the activity is in
     * the background.
     */
    override fun onResume() {
        super.onResume()
        exoPlayerView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        // A null view has a null id, so it matches no branch and nothing happens.
        when (v?.id) {
            ViewIds.exitButton -> {
                mPresenter.setAnalyticsSuspended(true)
                mPresenter.finishPlaylist()
            }
            ViewIds.playButton -> mPresenter.setPlayWhenReady(true)
            ViewIds.pauseButton -> mPresenter.setPlayWhenReady(false)
            ViewIds.forwardButton -> mPresenter.seekForward()
            ViewIds.rewindButton -> mPresenter.seekBackward()
            ViewIds.zoomButton -> mPresenter.toggleZoom()
        }
    }
}

/**
 * The media player's module for [MediaPlayerComponent]: the file resolver and the presenter of
 * the playlist that [MediaPlayerActivity.start] put in the activity's intent. (It stands in this
 * file, beside the launcher that writes those extras, while the player waits out of the build.)
 */
@Module
class MediaPlayerModule(private val activity: MediaPlayerActivity) {

    @Provides
    fun provideFileResolver(
        cacheManager: UnencryptedCacheManager2,
        networkManager: NetworkManager,
        analyticsManager: AnalyticsManager
    ): FileResolver = MediaFileProvider(activity, cacheManager, networkManager, analyticsManager)

    /**
     * Called during inject in onCreate, when the launching intent is already attached to the
     * activity.
     */
    @Provides
    fun providePlayerListener(
        fileResolver: FileResolver,
        analyticsTracker: AnalyticsTracker,
        localizationManager: LocalizationManager
    ): MediaPlayerContract {
        val intent = activity.intent
        return MediaPlayerPresenter(
            fileResolver,
            intent.getStringExtra("videoArgs")?.let { JSONArray(it) },
            intent.getBooleanExtra("closeAfterCompletion", false),
            intent.getStringExtra("sessionBaseUrl"),
            intent.getStringExtra("callback-id"),
            analyticsTracker,
            localizationManager
        )
    }
}
