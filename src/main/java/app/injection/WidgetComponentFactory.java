/*
 * Builds an injector for the notification widget provider and the widget service from an
 * AppComponent. newBuilder returns a builder that must receive the component through setComponent
 * before build wraps it in a WidgetComponent. That component fills each widget object's
 * dependencies from app-component getters, each passed through
 * Preconditions.checkNotNullFromComponent, using the widget classes' static injector methods.
 */
package app.injection;

import com.galratra.android.widget.NotificationWidgetProvider;
import com.galratra.android.widget.NotificationWidgetProviderInjector;
import com.galratra.android.widget.NotificationWidgetService;
import com.galratra.android.widget.NotificationWidgetServiceInjector;



import dagger.internal.Preconditions;

public abstract class WidgetComponentFactory {
    public static WidgetComponentBuilder newBuilder() {
        return new WidgetComponentBuilder();
    }

    public static final class WidgetComponentBuilder {
        /**
         * Stays null until setComponent runs; build then fails through checkBuilderRequirement
         * with an IllegalStateException naming AppComponent.
         */
        private AppComponent component;

        /**
         * Stores the component after passing it through Preconditions.checkNotNull, and returns the
         * builder so calls can be chained.
         */
        public WidgetComponentBuilder setComponent(AppComponent widgetComponent) {
            this.component = Preconditions.checkNotNull(widgetComponent);
            return this;
        }

        /**
         * setComponent must have run first, because the stored field is handed to
         * Preconditions.checkBuilderRequirement with AppComponent.class before the component is built.
         */
        public WidgetInjector build() {
            Preconditions.checkBuilderRequirement(this.component, AppComponent.class);
            return new WidgetComponent(this.component);
        }

        /**
         * Private, so newBuilder is the only way to obtain a builder.
         */
        private WidgetComponentBuilder() {}
    }

    /**
     * Holds no state beyond the app component, so each inject call reads the getters anew.
     */
    private static final class WidgetComponent implements WidgetInjector {
        private final AppComponent component;
        private final WidgetComponent self = this;

        /**
         * The provider receives four objects. getReportService feeds injectLocalizationManager and
         * getDatabase feeds injectAnalyticsTracker, each null-checked in the order written.
         */
        private NotificationWidgetProvider injectWidgetProvider(NotificationWidgetProvider instance) {
            NotificationWidgetProviderInjector.injectLocalizationManager(instance, Preconditions.checkNotNullFromComponent(this.component.getReportService()));
            NotificationWidgetProviderInjector.injectAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(this.component.getDatabase()));
            NotificationWidgetProviderInjector.injectNotificationRepository(instance, Preconditions.checkNotNullFromComponent(this.component.getNotificationCenter()));
            NotificationWidgetProviderInjector.injectSplitSharedPreferences(instance, Preconditions.checkNotNullFromComponent(this.component.getLocalStore()));
            return instance;
        }

        /**
         * Shares the notification-center and local-store getters with the provider injection, so
         * both widget objects receive whatever those getters return at call time.
         */
        private NotificationWidgetService injectWidgetService(NotificationWidgetService instance) {
            NotificationWidgetServiceInjector.injectNotificationRepository(instance, Preconditions.checkNotNullFromComponent(this.component.getNotificationCenter()));
            NotificationWidgetServiceInjector.injectSplitSharedPreferences(instance, Preconditions.checkNotNullFromComponent(this.component.getLocalStore()));
            return instance;
        }

        @Override
        public void injectProvider(NotificationWidgetProvider instance) {
            injectWidgetProvider(instance);
        }

        @Override
        public void injectService(NotificationWidgetService instance) {
            injectWidgetService(instance);
        }

        /**
         * Reached only through build, after the component has passed both the null check and the
         * builder requirement.
         */
        private WidgetComponent(AppComponent widgetComponent) {
            this.component = widgetComponent;
        }
    }
}
