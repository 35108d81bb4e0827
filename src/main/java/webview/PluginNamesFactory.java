/*
 * Dagger factory that reads the list of plugin entries from a ConfigXmlParser through
 * WebViewModule.readPluginEntries. A null list from the module is rejected by
 * checkNotNullFromProvides. The parser comes from a raw provider and is cast on each get call.
 */
package webview;

import java.util.List;

import javax.inject.Provider;

import org.apache.cordova.ConfigXmlParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PluginNamesFactory implements Factory {
    private final WebViewModule component;

    private final Provider configParserProvider;

    public PluginNamesFactory(WebViewModule component, Provider configParserProvider) {
        this.component = component;
        this.configParserProvider = configParserProvider;
    }

    public static PluginNamesFactory create(WebViewModule component,
            Provider configParserProvider) {
        return new PluginNamesFactory(component, configParserProvider);
    }

    public static List providePluginNames(WebViewModule instance, ConfigXmlParser configParser) {
        // The module result is cast to a raw List after the null check, so element types are not
        // verified here.
        return (List)Preconditions.checkNotNullFromProvides(instance.readPluginEntries(configParser));
    }

    @Override
    public List get() {
        return providePluginNames(component, (ConfigXmlParser)configParserProvider.get());
    }
}
