package mediaplayer.di;

import com.galratra.android.mediaplayer.ui.MediaPlayerActivity;

/**
 * Injects the dependencies of {@link MediaPlayerActivity}.
 */
public interface MediaPlayerInjector {
    /**
     * In MediaPlayerComponentImpl this sets the base activity fields and then both media player
     * listeners.
     */
    void inject(MediaPlayerActivity target);
}
