package media

/**
 * The media player screen, as its presenter drives it
 * (implemented by com.galratra.android.mediaplayer.ui.MediaPlayerActivity).
 */
interface MediaPlayerView {
    fun setupControls(type: String, options: Set<String>?)
    fun updateProgress(progress: Int)
    /** The current position and the duration, in milliseconds. */
    fun getPlaybackTimes(): Pair<Long, Long>
    fun seekTo(position: Long)
    fun closePlayer(videoProgress: Array<Double>?, videoCompletion: Array<Boolean>?, callbackId: String?)
    fun isZoomedIn(): Boolean
    fun showLoading()
    fun hideLoading()
    fun setPlayWhenReady(autoPlay: Boolean)
    fun playVideo(url: String)
    fun setPlayPauseEnabled(isEnabled: Boolean)
    fun zoomIn()
    fun zoomOut()
    fun showError(message: String)
    fun play()
    fun pause()
    /** The screen has nothing of its own to do when focus changes: the presenter sets play-when-ready. */
    fun handleFocusChange(hasFocus: Boolean) {}
}
