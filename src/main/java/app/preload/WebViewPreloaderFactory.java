package app.preload;

import android.app.Activity;
import android.content.SharedPreferences;

import com.galratra.android.networking.NetworkManager;
import com.google.gson.Gson;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The type Web view preloader factory.
 */
public final class WebViewPreloaderFactory implements Factory {
    /**
     * get() casts this provider's result to Activity, and the preloader stores it as its Context.
     */
    private final Provider activityProvider;

    private final Provider clientProvider;

    private final Provider preferencesProvider;

    private final Provider gsonProvider;

    /**
     * Instantiates a new Web view preloader factory.
     *
     * @param activityProvider    the activity provider
     * @param clientProvider      the client provider
     * @param preferencesProvider the preferences provider
     * @param gsonProvider        the gson provider
     */
    public WebViewPreloaderFactory(
            Provider activityProvider,
            Provider clientProvider,
            Provider preferencesProvider,
            Provider gsonProvider) {
        // The constructor only stores the providers, and nothing is resolved until get().
        this.activityProvider = activityProvider;
        this.clientProvider = clientProvider;
        this.preferencesProvider = preferencesProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * Create by web view preloader factory.
     *
     * @param activityProvider    the activity provider
     * @param clientProvider      the client provider
     * @param preferencesProvider the preferences provider
     * @param gsonProvider        the gson provider
     * @return the web view preloader factory
     */
    public static WebViewPreloaderFactory create(
            Provider activityProvider,
            Provider clientProvider,
            Provider preferencesProvider,
            Provider gsonProvider) {
        // Each call returns a new factory, the same as calling the constructor.
        return new WebViewPreloaderFactory(activityProvider, clientProvider, preferencesProvider, gsonProvider);
    }

    /**
     * New preloader web view preloader.
     *
     * @param activity    the activity
     * @param client      the client
     * @param preferences the preferences
     * @param gson        the gson
     * @return the web view preloader
     */
    public static WebViewPreloader newPreloader(Activity activity,
                                                NetworkManager client,
                                                SharedPreferences preferences,
                                                Gson gson) {
        // This lets callers that already hold the four dependencies build a preloader without
        // providers.
        return new WebViewPreloader(activity, client, preferences, gson);
    }

    @Override
    public WebViewPreloader get() {
        // Each call asks every provider again and builds a new preloader. The casts are unchecked,
        // so a provider returning the wrong type fails here with ClassCastException, not at
        // construction.
        return newPreloader((Activity) activityProvider.get(), (NetworkManager) clientProvider.get(), (SharedPreferences) preferencesProvider.get(), (Gson) gsonProvider.get());
    }
}
