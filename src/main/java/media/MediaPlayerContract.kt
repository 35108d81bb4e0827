/*
 * Lists the calls the player screen makes on its presenter: playlist order, play-when-ready state,
 * focus, seeking, zoom, errors and teardown. It holds no state, so implementations decide in what
 * order each call is valid.
 */
package media

/**
 * The media player's presenter, as the player screen drives it
 * (implemented by com.galratra.android.mediaplayer.ui.MediaPlayerPresenter).
 */
interface MediaPlayerContract {
    /**
     * The view is typed Any, so no screen type is checked here.
     */
    fun attachView(view: Any)
    fun startPlaylist()
    fun playNextVideo(playWhenReady: Boolean)
    fun startPlayback(playWhenReady: Boolean)
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun handlePause(playWhenReady: Boolean)
    fun onPlaybackBuffering(playWhenReady: Boolean)
    fun onFocusChanged(hasFocus: Boolean)
    fun setAnalyticsSuspended(suspended: Boolean)
    fun updateProgress()
    fun seekForward()
    fun seekBackward()
    fun toggleZoom()
    fun showLocalizedError()
    fun finishPlaylist()
    fun onStop()
    fun onDestroy()
}
