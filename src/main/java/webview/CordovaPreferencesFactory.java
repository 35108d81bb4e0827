/*
 * Dagger factory that builds CordovaPreferences by handing a ConfigXmlParser to
 * WebViewModule.readPreferences. Its input is a parser, such as the one ConfigXmlParserFactory
 * yields, so the parser must be obtainable before preferences can be built. A null result from the
 * module is rejected by checkNotNullFromProvides.
 */
package webview;

import javax.inject.Provider;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CordovaPreferencesFactory implements Factory {
    private final WebViewModule component;

    private final Provider configParserProvider;

    public CordovaPreferencesFactory(WebViewModule component,
            Provider configParserProvider) {
        this.component = component;
        this.configParserProvider = configParserProvider;
    }

    public static CordovaPreferencesFactory create(WebViewModule component,
            Provider configParserProvider) {
        return new CordovaPreferencesFactory(component, configParserProvider);
    }

    public static CordovaPreferences provideCordovaPreferences(WebViewModule instance,
            ConfigXmlParser configParser) {
        return Preconditions.checkNotNullFromProvides(instance.readPreferences(configParser));
    }

    @Override
    public CordovaPreferences get() {
        // Fetches the parser from its provider on every call and casts it. A provider yielding
        // another type fails here with ClassCastException.
        return provideCordovaPreferences(component, (ConfigXmlParser)configParserProvider.get());
    }
}
