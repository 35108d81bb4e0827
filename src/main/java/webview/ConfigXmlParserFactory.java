/*
 * Dagger factory that builds a Cordova ConfigXmlParser. It passes the Activity from its provider
 * to WebViewModule.parseConfigXml. The static provide method rejects a null result from the module
 * through checkNotNullFromProvides, so a module returning null fails at injection time.
 */
package webview;

import android.app.Activity;

import javax.inject.Provider;

import org.apache.cordova.ConfigXmlParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigXmlParserFactory implements Factory {
    private final WebViewModule component;

    private final Provider activityProvider;

    public ConfigXmlParserFactory(WebViewModule component, Provider activityProvider) {
        this.component = component;
        this.activityProvider = activityProvider;
    }

    public static ConfigXmlParserFactory create(WebViewModule component,
            Provider activityProvider) {
        return new ConfigXmlParserFactory(component, activityProvider);
    }

    public static ConfigXmlParser provideConfigXmlParser(WebViewModule instance, Activity activity) {
        return Preconditions.checkNotNullFromProvides(instance.parseConfigXml(activity));
    }

    @Override
    public ConfigXmlParser get() {
        // Asks the activity provider and the module on every call; no caching happens in this
        // factory.
        return provideConfigXmlParser(component, (Activity)activityProvider.get());
    }
}
