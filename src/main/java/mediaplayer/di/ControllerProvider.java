/*
 * Factory that builds the media player's FileResolver: get() reads the cache, network and
 * analytics providers, casts each result, and hands them to the static provideController, which
 * asks the module and rejects a null result. Nothing is cached, so each get() calls the module
 * again.
 */
package mediaplayer.di;

import app.analytics.AnalyticsManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.networking.NetworkManager;
import app.files.FileResolver;
import com.galratra.android.mediaplayer.ui.MediaPlayerModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the media player's {@link FileResolver} from the module.
 */
public final class ControllerProvider implements Factory {
    private final MediaPlayerModule module;
    private final Provider cacheProvider;
    private final Provider networkProvider;
    private final Provider analyticsProvider;

    public ControllerProvider(MediaPlayerModule module, Provider cacheProvider, Provider networkProvider, Provider analyticsProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static ControllerProvider create(MediaPlayerModule module, Provider cacheProvider, Provider networkProvider, Provider analyticsProvider) {
        return new ControllerProvider(module, cacheProvider, networkProvider, analyticsProvider);
    }

    /**
     * Static so MediaPlayerComponent.createController can call it with values taken straight from
     * AppComponent; checkNotNullFromProvides throws NullPointerException if the module returns
     * null.
     */
    public static FileResolver provideController(MediaPlayerModule module, UnencryptedCacheManager2 cacheManager, NetworkManager networkManager, AnalyticsManager analyticsManager) {
        return Preconditions.checkNotNullFromProvides(module.provideFileResolver(cacheManager, networkManager, analyticsManager));}
    @Override public FileResolver get() {
        // Each cast fails with ClassCastException if a provider yields another type.
        return provideController(module, (UnencryptedCacheManager2) cacheProvider.get(), (NetworkManager) networkProvider.get(), (AnalyticsManager) analyticsProvider.get());
    }
}
