/*
 * Static Dagger provide method that passes a context provider to WebViewModule.createFactory. It
 * rejects a null WebViewHolder result through checkNotNullFromProvides.
 */
package webview;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WebViewListenerFactory implements Factory {
    public static ADPWebView.WebViewHolder provideWebViewListener(WebViewModule instance, Provider contextProvider) {
        return Preconditions.checkNotNullFromProvides(instance.createFactory(contextProvider));
    }
}
