package mediaplayer.di;

import analytics2.AnalyticsTracker;
import app.localization.LocalizationManager;
import playback.FileResolver;
import playback.PlayerListener;
import dagger.internal.Factory;
import inject.Providers;

/**
 * Supplies the media player's {@link PlayerListener} from the module.
 */
public final class ServiceProvider implements Factory {
    /**
     * The component passes ControllerProvider as fileProvider, the AnalyticsTracker provider as
     * clientProvider, and the LocalizationManager provider as configProvider. get() casts each
     * result to the type named in provideService.
     */
    private final MediaPlayerModule module;
    private final provision.AppContextProvider fileProvider;
    private final provision.AppContextProvider clientProvider;
    private final provision.AppContextProvider configProvider;

    public ServiceProvider(MediaPlayerModule module, provision.AppContextProvider fileProvider, provision.AppContextProvider clientProvider, provision.AppContextProvider configProvider) {
        this.module = module;
        this.fileProvider = fileProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
    }

    public static ServiceProvider create(MediaPlayerModule module, provision.AppContextProvider fileProvider, provision.AppContextProvider clientProvider, provision.AppContextProvider configProvider) {
        return new ServiceProvider(module, fileProvider, clientProvider, configProvider);
    }

    /**
     * The module's result goes through checkNotNullFromProvides before it is returned.
     */
    public static PlayerListener provideService(MediaPlayerModule module, FileResolver fileResolver, AnalyticsTracker analyticsTracker, LocalizationManager localizationManager) {
        return Providers.checkNotNullFromProvides(module.providePlayerListener(fileResolver, analyticsTracker, localizationManager));}
    /**
     * Every call resolves all three providers and asks the module again. Any single-instance
     * behaviour comes from the caller's wrapping.
     */
    @Override public PlayerListener get() {
        return provideService(module, (FileResolver) fileProvider.get(), (AnalyticsTracker) clientProvider.get(), (LocalizationManager) configProvider.get());
    }
}
