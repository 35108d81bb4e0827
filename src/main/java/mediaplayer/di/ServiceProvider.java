/*
 * Factory for the media player's MediaPlayerContract: get() pulls a FileResolver, an
 * AnalyticsTracker and a LocalizationManager from its three providers and passes them to the
 * static provideService, which asks the module and rejects null. It caches nothing itself;
 * MediaPlayerComponent wraps it in SingleCheck for that.
 */
package mediaplayer.di;

import analytics2.AnalyticsTracker;
import app.localization.LocalizationManager;
import app.files.FileResolver;
import com.galratra.android.mediaplayer.ui.MediaPlayerModule;
import media.MediaPlayerContract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the media player's {@link MediaPlayerContract} (its presenter) from the module.
 */
public final class ServiceProvider implements Factory {
    private final MediaPlayerModule module;
    /**
     * Supplies the FileResolver; MediaPlayerComponent passes an unwrapped ControllerProvider here,
     * so each service build asks the module for a resolver again.
     */
    private final Provider fileProvider;
    private final Provider clientProvider;
    private final Provider configProvider;

    public ServiceProvider(MediaPlayerModule module, Provider fileProvider, Provider clientProvider, Provider configProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
    }

    public static ServiceProvider create(MediaPlayerModule module, Provider fileProvider, Provider clientProvider, Provider configProvider) {
        return new ServiceProvider(module, fileProvider, clientProvider, configProvider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if providePlayerListener returns null.
     */
    public static MediaPlayerContract provideService(MediaPlayerModule module, FileResolver fileResolver, AnalyticsTracker analyticsTracker, LocalizationManager localizationManager) {
        return Preconditions.checkNotNullFromProvides(module.providePlayerListener(fileResolver, analyticsTracker, localizationManager));}
    @Override public MediaPlayerContract get() {
        return provideService(module, (FileResolver) fileProvider.get(), (AnalyticsTracker) clientProvider.get(), (LocalizationManager) configProvider.get());
    }
}
