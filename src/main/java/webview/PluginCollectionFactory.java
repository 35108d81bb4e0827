/*
 * Dagger factory that gathers twenty-three Cordova plugin instances and hands them to
 * WebViewModule.createPluginEntries, which turns them into a Collection. Each plugin comes from
 * its own raw Provider held in a field. get() pulls every provider once, casts each value to its
 * plugin class, and passes them in a fixed order to the static providePlugins method. That method
 * forwards them to the module and rejects a null collection. The constructor, create,
 * providePlugins and get all list the plugins in the same order. Adding or removing a plugin means
 * changing all four, together with the module method, in step.
 */
package webview;

import com.galratra.android.plugins.ADPLocationPlugin;
import com.galratra.android.plugins.ActionPlugin;
import com.galratra.android.plugins.AnalyticsPlugin;
import com.galratra.android.plugins.AuthPlugin;
import com.galratra.android.plugins.CachePlugin;
import com.galratra.android.plugins.ChatPlugin;
import com.galratra.android.plugins.CompanionAppPlugin;
import com.galratra.android.plugins.ContainerPlugin;
import com.galratra.android.plugins.EventPlugin;
import com.galratra.android.plugins.ExtensionPlugin;
import com.galratra.android.plugins.FileManagementPlugin;
import com.galratra.android.plugins.MapPlugin;
import com.galratra.android.plugins.MemoryStorePlugin;
import com.galratra.android.plugins.NFCPlugin;
import com.galratra.android.plugins.OCRPlugin;
import com.galratra.android.plugins.PaycardPlugin;
import com.galratra.android.plugins.QrPlugin;
import com.galratra.android.plugins.RESTPlugin;
import com.galratra.android.plugins.SMSPlugin;
import com.galratra.android.plugins.SettingsStorePlugin;
import com.galratra.android.plugins.UIComponentsPlugin;
import com.galratra.android.plugins.ViewPlugin;
import com.galratra.android.plugins.WizardPlugin;

import java.util.Collection;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PluginCollectionFactory implements Factory {
    /**
     * Module instance whose createPluginEntries builds the result; it is shared by every get call.
     */
    private final WebViewModule component;

    /**
     * Each provider field below supplies the plugin whose class the get method casts it to.
     * Because the providers are raw, the type is checked only by that cast at call time.
     */
    private final Provider actionPluginProvider;

    private final Provider analyticsPluginProvider;

    private final Provider authPluginProvider;

    private final Provider cachePluginProvider;

    private final Provider chatPluginProvider;

    private final Provider companionAppPluginProvider;

    private final Provider containerPluginProvider;

    private final Provider eventPluginProvider;

    private final Provider extensionPluginProvider;

    private final Provider fileManagementPluginProvider;

    /**
     * Supplies an ADPLocationPlugin, which is cast under this field's shorter name in get.
     */
    private final Provider locationPluginProvider;

    private final Provider mapPluginProvider;

    private final Provider memoryStorePluginProvider;

    private final Provider nfcPluginProvider;

    private final Provider ocrPluginProvider;

    private final Provider paycardPluginProvider;

    private final Provider qrPluginProvider;

    private final Provider restPluginProvider;

    private final Provider settingsStorePluginProvider;

    private final Provider smsPluginProvider;

    private final Provider uiComponentsPluginProvider;

    private final Provider viewPluginProvider;

    private final Provider wizardPluginProvider;

    /**
     * Stores the module and all twenty-three plugin providers without calling any of them. Plugins
     * are therefore created only when get runs, not at construction.
     */
    public PluginCollectionFactory(WebViewModule component, Provider actionPluginProvider,
            Provider analyticsPluginProvider, Provider authPluginProvider,
            Provider cachePluginProvider, Provider chatPluginProvider,
            Provider companionAppPluginProvider,
            Provider containerPluginProvider, Provider eventPluginProvider,
            Provider extensionPluginProvider,
            Provider fileManagementPluginProvider,
            Provider locationPluginProvider, Provider mapPluginProvider,
            Provider memoryStorePluginProvider, Provider nfcPluginProvider,
            Provider ocrPluginProvider, Provider paycardPluginProvider,
            Provider qrPluginProvider, Provider restPluginProvider,
            Provider settingsStorePluginProvider, Provider smsPluginProvider,
            Provider uiComponentsPluginProvider, Provider viewPluginProvider,
            Provider wizardPluginProvider) {
        this.component = component;
        this.actionPluginProvider = actionPluginProvider;
        this.analyticsPluginProvider = analyticsPluginProvider;
        this.authPluginProvider = authPluginProvider;
        this.cachePluginProvider = cachePluginProvider;
        this.chatPluginProvider = chatPluginProvider;
        this.companionAppPluginProvider = companionAppPluginProvider;
        this.containerPluginProvider = containerPluginProvider;
        this.eventPluginProvider = eventPluginProvider;
        this.extensionPluginProvider = extensionPluginProvider;
        this.fileManagementPluginProvider = fileManagementPluginProvider;
        this.locationPluginProvider = locationPluginProvider;
        this.mapPluginProvider = mapPluginProvider;
        this.memoryStorePluginProvider = memoryStorePluginProvider;
        this.nfcPluginProvider = nfcPluginProvider;
        this.ocrPluginProvider = ocrPluginProvider;
        this.paycardPluginProvider = paycardPluginProvider;
        this.qrPluginProvider = qrPluginProvider;
        this.restPluginProvider = restPluginProvider;
        this.settingsStorePluginProvider = settingsStorePluginProvider;
        this.smsPluginProvider = smsPluginProvider;
        this.uiComponentsPluginProvider = uiComponentsPluginProvider;
        this.viewPluginProvider = viewPluginProvider;
        this.wizardPluginProvider = wizardPluginProvider;
    }

    /**
     * Static entry point used to build the factory. It passes its arguments straight to the
     * constructor in the same order, so a swapped argument here silently wires the wrong provider
     * to a field.
     */
    public static PluginCollectionFactory create(WebViewModule component,
            Provider actionPluginProvider, Provider analyticsPluginProvider,
            Provider authPluginProvider, Provider cachePluginProvider,
            Provider chatPluginProvider,
            Provider companionAppPluginProvider,
            Provider containerPluginProvider, Provider eventPluginProvider,
            Provider extensionPluginProvider,
            Provider fileManagementPluginProvider,
            Provider locationPluginProvider, Provider mapPluginProvider,
            Provider memoryStorePluginProvider, Provider nfcPluginProvider,
            Provider ocrPluginProvider, Provider paycardPluginProvider,
            Provider qrPluginProvider, Provider restPluginProvider,
            Provider settingsStorePluginProvider, Provider smsPluginProvider,
            Provider uiComponentsPluginProvider, Provider viewPluginProvider,
            Provider wizardPluginProvider) {
        return new PluginCollectionFactory(component, actionPluginProvider, analyticsPluginProvider, authPluginProvider, cachePluginProvider, chatPluginProvider, companionAppPluginProvider, containerPluginProvider, eventPluginProvider, extensionPluginProvider, fileManagementPluginProvider, locationPluginProvider, mapPluginProvider, memoryStorePluginProvider, nfcPluginProvider, ocrPluginProvider, paycardPluginProvider, qrPluginProvider, restPluginProvider, settingsStorePluginProvider, smsPluginProvider, uiComponentsPluginProvider, viewPluginProvider, wizardPluginProvider);
    }

    /**
     * Static provide method that can be called with ready plugin instances, bypassing the
     * providers. Its parameter order must match createPluginEntries exactly, because every plugin
     * has a distinct type and the module method is called positionally.
     */
    public static Collection providePlugins(WebViewModule instance, ActionPlugin actionPlugin,
            AnalyticsPlugin analyticsPlugin, AuthPlugin authPlugin, CachePlugin cachePlugin,
            ChatPlugin chatPlugin, CompanionAppPlugin companionAppPlugin,
            ContainerPlugin containerPlugin, EventPlugin eventPlugin,
            ExtensionPlugin extensionPlugin, FileManagementPlugin fileManagementPlugin,
            ADPLocationPlugin adpLocationPlugin, MapPlugin mapPlugin,
            MemoryStorePlugin memoryStorePlugin, NFCPlugin nFCPlugin, OCRPlugin oCRPlugin,
            PaycardPlugin paycardPlugin, QrPlugin qrPlugin, RESTPlugin rESTPlugin,
            SettingsStorePlugin settingsStorePlugin, SMSPlugin sMSPlugin,
            UIComponentsPlugin uIComponentsPlugin, ViewPlugin viewPlugin,
            WizardPlugin wizardPlugin) {
        // The module's return value is checked for null before use, so a module that returns null
        // fails here instead of leaving an empty injection. The result is then cast to a raw
        // Collection.
        return (Collection)Preconditions.checkNotNullFromProvides(instance.createPluginEntries(actionPlugin, analyticsPlugin, authPlugin, cachePlugin, chatPlugin, companionAppPlugin, containerPlugin, eventPlugin, extensionPlugin, fileManagementPlugin, adpLocationPlugin, mapPlugin, memoryStorePlugin, nFCPlugin, oCRPlugin, paycardPlugin, qrPlugin, rESTPlugin, settingsStorePlugin, sMSPlugin, uIComponentsPlugin, viewPlugin, wizardPlugin));
    }

    /**
     * Calls every provider on each invocation, in the order of the fields. Whether that yields
     * fresh plugins or shared ones depends on the providers, not on this factory.
     */
    @Override
    public Collection get() {
        // If any provider yields an object of the wrong class, the matching cast throws
        // ClassCastException before the module is reached.
        return providePlugins(component, (ActionPlugin)actionPluginProvider.get(), (AnalyticsPlugin)analyticsPluginProvider.get(), (AuthPlugin)authPluginProvider.get(), (CachePlugin)cachePluginProvider.get(), (ChatPlugin)chatPluginProvider.get(), (CompanionAppPlugin)companionAppPluginProvider.get(), (ContainerPlugin)containerPluginProvider.get(), (EventPlugin)eventPluginProvider.get(), (ExtensionPlugin)extensionPluginProvider.get(), (FileManagementPlugin)fileManagementPluginProvider.get(), (ADPLocationPlugin)locationPluginProvider.get(), (MapPlugin)mapPluginProvider.get(), (MemoryStorePlugin)memoryStorePluginProvider.get(), (NFCPlugin)nfcPluginProvider.get(), (OCRPlugin)ocrPluginProvider.get(), (PaycardPlugin)paycardPluginProvider.get(), (QrPlugin)qrPluginProvider.get(), (RESTPlugin)restPluginProvider.get(), (SettingsStorePlugin)settingsStorePluginProvider.get(), (SMSPlugin)smsPluginProvider.get(), (UIComponentsPlugin)uiComponentsPluginProvider.get(), (ViewPlugin)viewPluginProvider.get(), (WizardPlugin)wizardPluginProvider.get());
    }
}
