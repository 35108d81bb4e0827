/*
 * Builds the injector for the media player screen. The Builder needs both a MediaPlayerModule and
 * an AppComponent; MediaPlayerComponentImpl then wires small providers over AppComponent getters
 * into ControllerProvider and ServiceProvider, and inject fills the activity's base fields and its
 * two listeners. The MediaPlayerContract is cached per component through SingleCheck, while the
 * FileResolver session listener is requested anew on each inject.
 */
package mediaplayer.di;

import analytics2.AnalyticsTracker;
import app.analytics.AnalyticsManager;
import app.injection.AppComponent;
import app.localization.LocalizationManager;
import com.galratra.android.cache.UnencryptedCacheManager2;
import com.galratra.android.mediaplayer.ui.MediaPlayerActivity;
import com.galratra.android.mediaplayer.ui.MediaPlayerActivityInjector;
import com.galratra.android.mediaplayer.ui.MediaPlayerModule;
import com.galratra.android.networking.NetworkManager;
import com.galratra.android.ui.BaseActivityInjector;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;
import app.files.FileResolver;
import media.MediaPlayerContract;

/**
 * Builds the injector for {@link MediaPlayerActivity}.
 */
public abstract class MediaPlayerComponent {
    public static final class Builder {
        private Builder() {
        }
        /**
         * Holds the MediaPlayerModule given to setModule, despite the field name; build passes it
         * as the module argument.
         */
        private MediaPlayerModule appComponent;
        /**
         * Holds the AppComponent given to setAppComponent.
         */
        private AppComponent module;

        public Builder setAppComponent(AppComponent appComponent) {
            this.module = Preconditions.checkNotNull(appComponent);
            return this;
        }

        /**
         * Both setters must be called first: checkBuilderRequirement throws IllegalStateException
         * naming the missing type, and each setter already rejects null.
         */
        public MediaPlayerInjector build() {
            Preconditions.checkBuilderRequirement(this.appComponent, MediaPlayerModule.class);
            Preconditions.checkBuilderRequirement(this.module, AppComponent.class);
            return new MediaPlayerComponentImpl(this.appComponent, this.module);}

        public Builder setModule(MediaPlayerModule appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    private static final class MediaPlayerComponentImpl implements MediaPlayerInjector {
        /**
         * The provider fields are all assigned once in initialize, which the constructor calls;
         * none is set anywhere else.
         */
        private Provider cacheProviderRef;
        private final MediaPlayerModule module;
        private final MediaPlayerComponentImpl component = this;
        private Provider configProviderRef;
        private Provider controllerHolderRef;
        private Provider controllerProviderRef;
        private final AppComponent appComponent;
        private Provider networkProviderRef;
        private Provider serviceProviderRef;
        private Provider uiProviderRef;

        /**
         * Builds the provider graph: three AppComponent wrappers feed ControllerProvider, whose
         * FileResolver joins the ClientProvider and UiProvider values in ServiceProvider.
         */
        private void initialize(final MediaPlayerModule module, AppComponent appComponent) {
            this.cacheProviderRef = new CacheProvider(appComponent);
            this.networkProviderRef = new NetworkProvider(appComponent);
            ConfigProvider configProvider = new ConfigProvider(appComponent);
            this.configProviderRef = configProvider;
            // Assigned before ServiceProvider.create below, which receives this field's current
            // value; built after it, the chain would hold null.
            this.controllerProviderRef = ControllerProvider.create(
                    module,
                    this.cacheProviderRef,
                    this.networkProviderRef,
                    configProvider
            );
            this.serviceProviderRef = new ClientProvider(appComponent);
            UiProvider uiProvider = new UiProvider(appComponent);
            this.uiProviderRef = uiProvider;
            // Only the MediaPlayerContract chain is wrapped in SingleCheck. controllerProviderRef is
            // not wrapped, so every get() on it calls the module again.
            this.controllerHolderRef = SingleCheck.provider(ServiceProvider.create(
                    module,
                    this.controllerProviderRef,
                    this.serviceProviderRef,
                    uiProvider
            ));}

        /**
         * Fills the base activity fields first, then the two media player listeners; every
         * AppComponent getter goes through checkNotNullFromComponent, so a null from the component
         * throws NullPointerException and leaves later fields unset.
         */
        private MediaPlayerActivity injectActivity(MediaPlayerActivity instance) {
            BaseActivityInjector.injectLocalizationManager(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getReportService())
            );
            BaseActivityInjector.injectSessionManager(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getSessionManager())
            );
            BaseActivityInjector.injectAnalyticsManager(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getTelemetry())
            );
            BaseActivityInjector.injectAnalyticsTracker(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getDatabase())
            );
            BaseActivityInjector.injectNetworkManager(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getRetryPolicy())
            );
            BaseActivityInjector.injectSplitSharedPreferences(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getLocalStore())
            );
            BaseActivityInjector.injectFeatureManager(
                    instance,
                    Preconditions.checkNotNullFromComponent(appComponent.getAppState())
            );
            // The session listener comes from createController. That call asks the module directly
            // rather than going through controllerProviderRef, which feeds the MediaPlayerContract.
            MediaPlayerActivityInjector.injectSessionListener(instance, this.createController());
            // controllerHolderRef is a SingleCheck, so every inject on this component gets the
            // same MediaPlayerContract instance, built on the first call.
            MediaPlayerActivityInjector.injectPlayerListener(instance, (MediaPlayerContract) this.controllerHolderRef.get());
            return instance;}

        /**
         * Reads the same three AppComponent getters that CacheProvider, NetworkProvider and
         * ConfigProvider wrap, directly and on each call.
         */
        private FileResolver createController() {
            return ControllerProvider.provideController(
                    module,
                    Preconditions.checkNotNullFromComponent(appComponent.getOfflineCache()),
                    Preconditions.checkNotNullFromComponent(appComponent.getRetryPolicy()),
                    Preconditions.checkNotNullFromComponent(appComponent.getTelemetry())
            );}

        /**
         * The instance returned by injectActivity is dropped; the activity is filled in place.
         */
        @Override
        public void inject(MediaPlayerActivity activity) {
            injectActivity(activity);
        }
        /**
         * Each of these providers wraps one AppComponent getter, calling it afresh on every get
         * and throwing NullPointerException on a null result. This one serves the offline cache.
         */
        private static final class CacheProvider implements Provider {
            private final AppComponent appComponent;
            CacheProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }


            @Override
            public UnencryptedCacheManager2 get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getOfflineCache());
            }
        }

        /**
         * Serves the AnalyticsTracker from getDatabase for ServiceProvider.
         */
        private static final class ClientProvider implements Provider {
            private final AppComponent appComponent;
            ClientProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }


            @Override
            public AnalyticsTracker get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getDatabase());
            }
        }

        /**
         * Serves the AnalyticsManager from getTelemetry; it fills ControllerProvider's analytics
         * slot.
         */
        private static final class ConfigProvider implements Provider {
            private final AppComponent appComponent;
            ConfigProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }


            @Override
            public AnalyticsManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getTelemetry());
            }
        }

        /**
         * Serves the NetworkManager from getRetryPolicy.
         */
        private static final class NetworkProvider implements Provider {
            private final AppComponent appComponent;
            NetworkProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }


            @Override
            public NetworkManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getRetryPolicy());
            }
        }

        /**
         * Serves the LocalizationManager from getReportService to ServiceProvider.
         */
        private static final class UiProvider implements Provider {
            private final AppComponent appComponent;
            UiProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }


            @Override
            public LocalizationManager get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getReportService());
            }
        }

        /**
         * Fields are set before initialize runs, since injectActivity and createController read
         * them later.
         */
        private MediaPlayerComponentImpl(MediaPlayerModule module, AppComponent appComponent) {
            this.appComponent = appComponent;
            this.module = module;
            initialize(module, appComponent);
        }

    }

    /**
     * Entry point; chain setModule and setAppComponent in any order, then build.
     */
    public static Builder builder() {
        return new Builder();
    }
}
