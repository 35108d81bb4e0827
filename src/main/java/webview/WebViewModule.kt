/*
 * Dagger module that builds the Cordova-based ADPWebView and everything it needs. config.xml is
 * parsed into a ConfigXmlParser, whose preferences and plugin entries become separate bindings.
 * createWebView wires a SystemWebView, its engine and AdpWebViewClient into an ADPWebView. It then
 * registers the natively built plugins from createPluginEntries and finally calls onCordovaInit on
 * the CordovaInterfaceImpl. None of these bindings carries a scope annotation, so each injection,
 * and each Provider.get() in WebViewFactoryImpl, runs its method again.
 */
package webview

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import android.webkit.WebView
import com.galratra.android.maffmanager.MaffManager
import com.galratra.android.networking.NetworkManager
import com.galratra.android.plugins.ADPLocationPlugin
import com.galratra.android.plugins.ActionPlugin
import com.galratra.android.plugins.AnalyticsPlugin
import com.galratra.android.plugins.AuthPlugin
import com.galratra.android.plugins.CachePlugin
import com.galratra.android.plugins.ChatPlugin
import com.galratra.android.plugins.CompanionAppPlugin
import com.galratra.android.plugins.ContainerPlugin
import com.galratra.android.plugins.EventPlugin
import com.galratra.android.plugins.ExtensionPlugin
import com.galratra.android.plugins.FileManagementPlugin
import com.galratra.android.plugins.MapPlugin
import com.galratra.android.plugins.MemoryStorePlugin
import com.galratra.android.plugins.NFCPlugin
import com.galratra.android.plugins.OCRPlugin
import com.galratra.android.plugins.PaycardPlugin
import com.galratra.android.plugins.QrPlugin
import com.galratra.android.plugins.RESTPlugin
import com.galratra.android.plugins.SMSPlugin
import com.galratra.android.plugins.SettingsStorePlugin
import com.galratra.android.plugins.UIComponentsPlugin
import com.galratra.android.plugins.ViewPlugin
import com.galratra.android.plugins.WizardPlugin
import com.galratra.android.session.SessionManager
import app.localization.LocalizationManager
import analytics2.AnalyticsTracker
import app.prefs.SplitSharedPreferences
import dagger.Module
import dagger.Provides
import logging.Logger2
import javax.inject.Provider
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.PluginEntry
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewEngine
import java.util.ArrayList

@Module
class WebViewModule {
    /**
     * pluginEntryList (a List) comes from config.xml through readPluginEntries, and
     * pluginCollection (a Collection) comes from createPluginEntries. Dagger tells the two apart
     * only by their types, so giving both the same type would clash.
     */
    @Provides
    fun createWebView(
        activity: Activity,
        maffManager: MaffManager,
        localizationManager: LocalizationManager,
        adpNetworkManager: NetworkManager,
        sessionManager: SessionManager,
        mobileAnalytics: AnalyticsTracker,
        cordovaInterface: CordovaInterfaceImpl,
        pluginEntryList: List<PluginEntry>,
        cordovaPreferences: CordovaPreferences,
        pluginCollection: Collection<PluginEntry>,
        sharedPreferencesManager: SplitSharedPreferences
    ): ADPWebView {
        // The same engine instance is handed to both the WebViewClient and the ADPWebView, so both
        // act on one SystemWebView. The engine has the config.xml preferences before the client,
        // whose constructor reads them, is built.
        val webView = SystemWebView(activity)
        val engine = SystemWebViewEngine(webView, cordovaPreferences)
        webView.webViewClient = AdpWebViewClient(
            activity,
            maffManager,
            localizationManager,
            sessionManager,
            adpNetworkManager,
            mobileAnalytics,
            engine
        )
        Logger2.log("ADPWebViewModule", "ADPWebView provided")

        val cordovaWebView = ADPWebView(engine, cordovaInterface, pluginEntryList, cordovaPreferences, sessionManager, sharedPreferencesManager)
        cordovaWebView.setExperience(sessionManager.getApiBaseUrl())
        // These entries carry already built plugin instances, unlike config.xml entries, which
        // name a class. They are added after the ADPWebView is constructed from the config.xml
        // list.
        for (pluginEntry in pluginCollection) {
            cordovaWebView.pluginManager.addService(pluginEntry)
        }
        // Called last, so the interface receives the plugin manager only after every native plugin
        // has been registered on it.
        cordovaInterface.onCordovaInit(cordovaWebView.pluginManager)
        return cordovaWebView
    }

    /**
     * Takes a Provider rather than an ADPWebView, so building the holder does not build a web
     * view. One is built on each read of its webView property.
     */
    @Provides
    fun createFactory(adpWebViewProvider: Provider<ADPWebView>): ADPWebView.WebViewHolder {
        Logger2.log("ADPWebViewModule", "ADPWebView.Factory provided")
        return WebViewFactoryImpl(adpWebViewProvider)
    }

    /**
     * Reads the app's config.xml resource. Because the binding is unscoped, the preferences and
     * plugin entries injected into one createWebView call come from two separate parses.
     */
    @Provides
    fun parseConfigXml(activity: Activity): ConfigXmlParser {
        return ConfigXmlParser()
        .apply { parse(activity) }
    }

    /**
     * If activity is null or is not an AppCompatActivity, the cast throws and no interface is
     * provided.
     */
    @Provides
    fun createCordovaInterface(activity: Activity?) = CordovaInterfaceImpl(activity as AppCompatActivity)

    /**
     * Together with readPluginEntries, this splits the parsed config into the two separate
     * bindings that createWebView receives.
     */
    @Provides
    fun readPreferences(parser: ConfigXmlParser): CordovaPreferences = parser.preferences

    @Provides
    fun readPluginEntries(parser: ConfigXmlParser): List<PluginEntry> = parser.pluginEntries

    @Provides
    fun createPluginEntries(
        actionPlugin: ActionPlugin,
        analyticsPlugin: AnalyticsPlugin,
        authPlugin: AuthPlugin,
        cachePlugin: CachePlugin,
        chatPlugin: ChatPlugin,
        companionAppPlugin: CompanionAppPlugin,
        containerPlugin: ContainerPlugin,
        eventPlugin: EventPlugin,
        extensionPlugin: ExtensionPlugin,
        fileManagementPlugin: FileManagementPlugin,
        locationPlugin: ADPLocationPlugin,
        mapPlugin: MapPlugin,
        memoryStorePlugin: MemoryStorePlugin,
        nfcPlugin: NFCPlugin,
        ocrPlugin: OCRPlugin,
        paycardPlugin: PaycardPlugin,
        qrPlugin: QrPlugin,
        restPlugin: RESTPlugin,
        settingsStorePlugin: SettingsStorePlugin,
        smsPlugin: SMSPlugin,
        uiComponentsPlugin: UIComponentsPlugin,
        viewPlugin: ViewPlugin,
        wizardPlugin: WizardPlugin
    ) : Collection<PluginEntry> {
        // Each string is the service name the web page uses to reach the plugin, and it does not
        // always match the class (QrPlugin registers as QRCode, ADPLocationPlugin as
        // LocationServices). List order sets the order in which createWebView adds them.
        return ArrayList<PluginEntry>().apply {
            add(PluginEntry("Action", actionPlugin))
            add(PluginEntry("Analytics", analyticsPlugin))
            add(PluginEntry("Auth", authPlugin))
            add(PluginEntry("Cache", cachePlugin))
            add(PluginEntry("Chat", chatPlugin))
            add(PluginEntry("CompanionApp", companionAppPlugin))
            add(PluginEntry("Container", containerPlugin))
            add(PluginEntry("Event", eventPlugin))
            add(PluginEntry("Extension", extensionPlugin))
            add(PluginEntry("FileManagement", fileManagementPlugin))
            add(PluginEntry("Map", mapPlugin))
            add(PluginEntry("MemoryStore", memoryStorePlugin))
            add(PluginEntry("NFC", nfcPlugin))
            add(PluginEntry("OCR", ocrPlugin))
            add(PluginEntry("Paycard", paycardPlugin))
            add(PluginEntry("QRCode", qrPlugin))
            add(PluginEntry("REST", restPlugin))
            add(PluginEntry("SettingsStore", settingsStorePlugin))
            add(PluginEntry("SMS", smsPlugin))
            add(PluginEntry("UIComponents", uiComponentsPlugin))
            add(PluginEntry("View", viewPlugin))
            add(PluginEntry("Wizard", wizardPlugin))
            add(PluginEntry("LocationServices", locationPlugin))
        }
    }

    class WebViewFactoryImpl(
        private val adpWebViewProvider: Provider<ADPWebView>
    ) : ADPWebView.WebViewHolder {
        /**
         * A getter, not a stored value: each read calls the unscoped provider and so builds a
         * fresh ADPWebView. Reading webView twice gives two distinct views, each with its own
         * plugin manager.
         */
        override val webView: ADPWebView get() {
            Logger2.log("ADPWebViewModule", "ADPWebView.Factory createNew() called.")
            // The cast holds because createWebView backs the engine with a SystemWebView, which is
            // a WebView. The small static page gives the new view content right away.
            return adpWebViewProvider.get().also {
                (it.view as WebView).loadData(
                    "<!DOCTYPE html><html><body><p>Hello</p></body></html>",
                    "text/html",
                    "UTF-8"
                )
            }
        }
    }

    companion object
}
