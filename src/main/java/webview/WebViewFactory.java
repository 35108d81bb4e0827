/*
 * Dagger factory that builds the ADPWebView. It gathers eleven dependencies from raw providers and
 * passes them, with the module, to WebViewModule.createWebView. These include the Activity,
 * managers, the analytics tracker, the Cordova interface and preferences, and a plugin list and
 * plugin collection. get() resolves every provider on each call, casts each value, and hands them
 * to the static provideWebView method. That method rejects a null web view through
 * checkNotNullFromProvides. The constructor, create, provideWebView and get must list the
 * dependencies in the same order, since createWebView is called positionally.
 */
package webview;

import android.app.Activity;

import app.localization.LocalizationManager;
import app.prefs.SplitSharedPreferences;

import analytics2.AnalyticsTracker;

import com.galratra.android.maffmanager.MaffManager;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.session.SessionManager;

import java.util.Collection;
import java.util.List;

import javax.inject.Provider;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebViewFactory implements Factory {
    /**
     * Module instance whose createWebView builds every web view this factory returns.
     */
    private final WebViewModule component;

    private final Provider activityProvider;

    private final Provider maffManagerProvider;

    /**
     * Supplies the LocalizationManager passed to createWebView, as the cast in get shows.
     */
    private final Provider tokenProvider;

    private final Provider networkClientProvider;

    private final Provider sessionProvider;

    /**
     * Supplies the AnalyticsTracker passed to createWebView, as the cast in get shows.
     */
    private final Provider featureFlagsProvider;

    private final Provider cordovaInterfaceProvider;

    /**
     * Supplies a List passed as the plugin list, such as the output of PluginNamesFactory.
     */
    private final Provider pluginListProvider;

    private final Provider preferencesProvider;

    /**
     * Supplies the Collection passed as the plugin collection, such as the output of
     * PluginCollectionFactory.
     */
    private final Provider collectionProvider;

    /**
     * Supplies the SplitSharedPreferences passed as the last argument of createWebView.
     */
    private final Provider eventBusProvider;

    /**
     * Only stores the module and the providers; no dependency is resolved until get runs.
     */
    public WebViewFactory(WebViewModule component, Provider activityProvider,
            Provider maffManagerProvider, Provider tokenProvider,
            Provider networkClientProvider, Provider sessionProvider,
            Provider featureFlagsProvider, Provider cordovaInterfaceProvider,
            Provider pluginListProvider, Provider preferencesProvider,
            Provider collectionProvider, Provider eventBusProvider) {
        this.component = component;
        this.activityProvider = activityProvider;
        this.maffManagerProvider = maffManagerProvider;
        this.tokenProvider = tokenProvider;
        this.networkClientProvider = networkClientProvider;
        this.sessionProvider = sessionProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.cordovaInterfaceProvider = cordovaInterfaceProvider;
        this.pluginListProvider = pluginListProvider;
        this.preferencesProvider = preferencesProvider;
        this.collectionProvider = collectionProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static WebViewFactory create(WebViewModule component,
            Provider activityProvider, Provider maffManagerProvider,
            Provider tokenProvider, Provider networkClientProvider,
            Provider sessionProvider, Provider featureFlagsProvider,
            Provider cordovaInterfaceProvider, Provider pluginListProvider,
            Provider preferencesProvider, Provider collectionProvider,
            Provider eventBusProvider) {
        return new WebViewFactory(component, activityProvider, maffManagerProvider, tokenProvider, networkClientProvider, sessionProvider, featureFlagsProvider, cordovaInterfaceProvider, pluginListProvider, preferencesProvider, collectionProvider, eventBusProvider);
    }

    /**
     * Static provide method that accepts ready dependencies in the same order createWebView
     * expects. A null web view from the module throws here instead of being injected.
     */
    public static ADPWebView provideWebView(WebViewModule instance, Activity activity,
            MaffManager maffManager, LocalizationManager tokenManager,
            NetworkManager networkManager, SessionManager sessionManager,
            AnalyticsTracker analyticsTracker, CordovaInterfaceImpl cordovaInterface,
            List pluginList, CordovaPreferences preferences, Collection pluginCollection,
            SplitSharedPreferences eventBus) {
        return Preconditions.checkNotNullFromProvides(instance.createWebView(activity, maffManager, tokenManager, networkManager, sessionManager, analyticsTracker, cordovaInterface, pluginList, preferences, pluginCollection, eventBus));
    }

    @Override
    public ADPWebView get() {
        // Each raw provider value is cast to the type provideWebView expects. A provider yielding
        // another class throws ClassCastException before createWebView runs.
        return provideWebView(component, (Activity)activityProvider.get(), (MaffManager)maffManagerProvider.get(), (LocalizationManager)tokenProvider.get(), (NetworkManager)networkClientProvider.get(), (SessionManager)sessionProvider.get(), (AnalyticsTracker)featureFlagsProvider.get(), (CordovaInterfaceImpl)cordovaInterfaceProvider.get(), (List)pluginListProvider.get(), (CordovaPreferences)preferencesProvider.get(), (Collection)collectionProvider.get(), (SplitSharedPreferences)eventBusProvider.get());
    }
}
