package com.galratra.android.mediaplayer.ui

import Q5.D_2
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
import c6.m_2
import com.galratra.android.GalraTraApplication
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.session.SessionService
import com.galratra.android.ui.BaseActivity
import com.google.android.exoplayer2.D1_2
import com.google.android.exoplayer2.F0_2
import com.google.android.exoplayer2.M1_2
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.n1_2
import com.google.android.exoplayer2.o1_2
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import contract.MediaPlayerHelper
import contract.MediaPlayerPresenter
import contract.MediaPlayerView
import e6.q_2
import mediaplayer.di.MediaPlayerComponent
import injection.MediaPlayerModule
import t5.i_2

@SuppressWarnings("TooManyFunctions")
class MediaPlayerActivity : BaseActivity(), MediaPlayerView, o1_2.d_2, View.OnClickListener {

    companion object Launcher {
        fun start(
            activity: Activity,
            shouldTerminate: Boolean,
            video: String?,
            sessionBaseUrl: String,
            callbackId: String?
        ) {
            val intent = Intent(activity, MediaPlayerActivity::class.java)

            // A null video leaves "videoArgs" absent rather than stored as null.
            video?.let {
                intent.putExtra("videoArgs", video)
            }
            intent.putExtra("callback-id", callbackId)
            intent.putExtra("sessionBaseUrl", sessionBaseUrl)
            intent.putExtra("closeAfterCompletion", shouldTerminate)

            // The result for request code 2222 carries "videoProgress", "playbackCompleted" and
            // "callback-id" as set in closePlayer.
            activity.startActivityForResult(intent, 2222)
        }
    }

    lateinit var mPresenter: MediaPlayerPresenter
    lateinit var helper: MediaPlayerHelper

    private lateinit var exoPlayer: D1_2
    private lateinit var exoPlayerView: PlayerView
    private var savedOrientation: Int = 0
    private var resizeMode: Int = 0
    private var playPauseEnabled: Boolean = false

    /**
     * Back press takes the same exit path as the exit button, so the presenter sees an explicit
     * exit request either way.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            mPresenter.setExitRequested(true)
            mPresenter.close()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @SuppressWarnings("PrintStackTrace")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMediaPlayer)

        // Injection must run before any use of mPresenter or helper, which are lateinit and would
        // throw if read earlier.
        MediaPlayerComponent.builder()
            .mediaPlayerModule(MediaPlayerModule(this))
            .appComponent(GalraTraApplication.appComponent())
            .build()
            .inject(this)

        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        mPresenter.attachView(this)
        // The caller's orientation is captured before switching to sensor mode so closePlayer can
        // restore it.
        savedOrientation = requestedOrientation
        //Lets the sensor decide the orientation while the player is open
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        exoPlayerView = findViewById(ViewIds.playerView)
        exoPlayer = D1_2
                .a_2(this)
                .b(m_2(this))
                .a().apply {
                    Q(this@MediaPlayerActivity)
                }
        exoPlayerView.player = exoPlayer

        mPresenter.onViewCreated()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.onStop()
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

        // Progress runs on a 0..100 scale; ProgressBar clamps both progress and secondaryProgress
        // to this max.
        progBar.max = 100
        progBar.progress = 0

        progBar.progressTintList = ColorStateList.valueOf(Color.WHITE)
        progBar.secondaryProgressTintList = ColorStateList.valueOf(Color.LTGRAY)
        progBar.progressBackgroundTintList = ColorStateList.valueOf(Color.DKGRAY)

        setVisibilities(arrayOf(progBar, prog, playButton, pauseButton), View.GONE)
        setVisibilities(arrayOf(leftButton, rightButton, controlsLayout), View.VISIBLE)

        // Rewind and forward start disabled and dark grey; only the matching options re-enable and
        // whiten them.
        rightButton.isClickable = false
        leftButton.isClickable = false

        rightButton.imageTintList = ColorStateList.valueOf(Color.DKGRAY)
        leftButton.imageTintList = ColorStateList.valueOf(Color.DKGRAY)

        // A null or empty option set hides the whole controls row, though the click listeners
        // above are still attached.
        if (!options.isNullOrEmpty()) {
            options.forEach {
                when (it) {
                    "playpause" -> {
                        playPauseEnabled = true
                        mPresenter.setPlaying(false)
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
                        // When both "progressbar" and "seekbar" are set, the time bar ends up
                        // visible whatever the set's order. Progress updates start only if
                        // "progressbar" comes first, while the time bar is still hidden.
                        if (prog.visibility == View.GONE) {
                            progBar.visibility = View.VISIBLE
                            prog.visibility = View.GONE
                            mPresenter.startProgressUpdates()
                        }
                    }
                    "seekbar" -> {
                        progBar.visibility = View.GONE
                        prog.visibility = View.VISIBLE
                    }
                }
            }

            // With neither rewind nor forward enabled, both buttons are removed rather than shown
            // greyed out.
            if (!leftButton.isClickable && !rightButton.isClickable) {
                rightButton.visibility = View.GONE
                leftButton.visibility = View.GONE
            }
        } else {
            controlsLayout.visibility = View.GONE
        }
    }

    override fun updateProgress(progress: Int) {
        val prog = findViewById<ProgressBar>(ViewIds.progressBar)
        prog.progress = progress
        prog.secondaryProgress = exoPlayer.a().toInt()
    }

    override fun getPlaybackTimes(): Pair<Long, Long> {
        return Pair(exoPlayer.e0(), exoPlayer.w())
    }

    override fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
    }

    @SuppressWarnings("MagicNumber")
    override fun closePlayer(
        videoProgress: Array<Double>?,
        videoCompletion: Array<Boolean>?,
        callbackId: String?
    ) {
        // Playback is reported stopped on every close, even when play/pause handling never
        // reported a start.
        SessionService.notifyPlaybackStopped(this)
        val intent = Intent().apply {
            // Null arrays leave their extras out; present ones are passed as primitive arrays.
            videoProgress?.let {
                putExtra("videoProgress", it.toDoubleArray())
            }
            videoCompletion?.let {
                putExtra("playbackCompleted", it.toBooleanArray())
            }
            callbackId?.let { putExtra("callback-id", callbackId) }
        }
        exoPlayer.t0()
        exoPlayer.r0()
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

    override fun showLoading() {
        findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.VISIBLE
        exoPlayerView.D()
        // A timeout of 0 keeps the controller from auto-hiding while loading.
        exoPlayerView.controllerShowTimeoutMs = 0
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
        // Loading done, the controller auto-hides again after 5000 ms, matching playVideo.
        exoPlayerView.controllerShowTimeoutMs = 5000
    }

    override fun setPlayWhenReady(autoPlay: Boolean) {
        exoPlayer.o(autoPlay)
        exoPlayer.T()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @SuppressWarnings("SpreadOperator", "MagicNumber")
    override fun playVideo(url: String) {
        val flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        exoPlayerView.systemUiVisibility = flags

        // The stored resize mode is reapplied so a zoom choice survives loading a new video.
        exoPlayerView.resizeMode = resizeMode
        exoPlayerView.controllerShowTimeoutMs = 5000

        val dataSourceFactory = q_2(this, GalraTraApplication.userAgent.toString())
        val source = D_2.b_2(dataSourceFactory, i_2())
            .b(F0_2.c(Uri.parse(url)))
        exoPlayer.t0()
        exoPlayer.s0(source)
        exoPlayer.f()
        exoPlayer.o(true)
        exoPlayer.Q(this)
    }

    override fun setPlayPauseEnabled(isEnabled: Boolean) {
        playPauseEnabled = isEnabled
    }

    override fun zoomIn() {
        // Stored as well as applied, so the next playVideo keeps the zoomed mode.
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every configuration change delivered here resets the player view to fill its parent.
        val layoutParams = exoPlayerView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        exoPlayerView.layoutParams = layoutParams
    }

    override fun showError(message: String) {
        val view = findViewById<TextView>(ViewIds.errorText)
        view.visibility = View.VISIBLE
        view.text = message
        // An error also hides the loading indicator so the two are never shown together.
        findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
    }

    override fun E1(error: PlaybackException) {
        mPresenter.onPlaybackError()
    }

    override fun Y(isLoading: Boolean) { }
    override fun b2(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        // Playing state is read from the player here, not from the playWhenReady argument.
        val isPlaying = exoPlayer.E() && exoPlayer.T() == 3
        // Each playbackState value goes to its own presenter call: 1 to onPlaybackIdle, 2 to
        // onPlaybackBuffering, 3 to onPlaybackReady and 4 to onPlaybackEnded. Any other value is
        // ignored.
        when (playbackState) {
            2 -> mPresenter.onPlaybackBuffering(isPlaying)
            3 -> mPresenter.onPlaybackReady(isPlaying)
            4 -> mPresenter.onPlaybackEnded(isPlaying)
            1 -> mPresenter.onPlaybackIdle(isPlaying)
        }
    }

    override fun o0(timeline: M1_2, reason: Int) { }
    override fun f2(repeatMode: Int) { }
    override fun s1(isPlaying: Boolean) {
        // Without play/pause enabled, the buttons stay as they are and this callback sends no
        // session notifications.
        if (playPauseEnabled) {
            val playButton = findViewById<ImageButton>(ViewIds.playButton)
            val pauseButton = findViewById<ImageButton>(ViewIds.pauseButton)
            if (isPlaying) {
                playButton.visibility = View.GONE
                pauseButton.visibility = View.VISIBLE
                SessionService.notifyPlaybackStarted(this)
            } else {
                playButton.visibility = View.VISIBLE
                pauseButton.visibility = View.GONE
                SessionService.notifyPlaybackStopped(this)
            }
        }
    }

    override fun t1(reason: Int) { }
    override fun y0(shuffleModeEnabled: Boolean) { }

    override fun z(playbackParameters: n1_2) { }
    override fun onPause() {
        super.onPause()
        exoPlayer.o(false)
    }

    override fun onResume() {
        super.onResume()
        // The same fullscreen flags as in playVideo are applied again so fullscreen holds when the
        // activity comes back.
        exoPlayerView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        // A null view or an unlisted id is ignored.
        when (v?.id) {
            ViewIds.exitButton -> {
                mPresenter.setExitRequested(true)
                mPresenter.close()
            }
            ViewIds.playButton -> mPresenter.setPlaying(true)
            ViewIds.pauseButton -> mPresenter.setPlaying(false)
            ViewIds.forwardButton -> mPresenter.fastForward()
            ViewIds.rewindButton -> mPresenter.rewind()
            ViewIds.zoomButton -> mPresenter.toggleZoom()
        }
    }
}
