/*
 * Dagger factory that builds a Cordova CordovaInterfaceImpl. It passes the Activity from its
 * provider to WebViewModule.createCordovaInterface. A null result from the module is rejected by
 * checkNotNullFromProvides, so injection fails rather than handing out null.
 */
package webview;

import android.app.Activity;

import javax.inject.Provider;

import org.apache.cordova.CordovaInterfaceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CordovaInterfaceFactory implements Factory {
    private final WebViewModule component;

    private final Provider activityProvider;

    public CordovaInterfaceFactory(WebViewModule component, Provider activityProvider) {
        this.component = component;
        this.activityProvider = activityProvider;
    }

    public static CordovaInterfaceFactory create(WebViewModule component,
            Provider activityProvider) {
        return new CordovaInterfaceFactory(component, activityProvider);
    }

    public static CordovaInterfaceImpl provideCordovaInterface(WebViewModule instance,
            Activity activity) {
        return Preconditions.checkNotNullFromProvides(instance.createCordovaInterface(activity));
    }

    @Override
    public CordovaInterfaceImpl get() {
        // The raw provider is cast to Activity here; a provider yielding another type throws
        // ClassCastException at this cast. Each call reaches the module again with no caching.
        return provideCordovaInterface(component, (Activity)activityProvider.get());
    }
}
