/*
 * Defines the contract for filling a notification widget provider or service;
 * WidgetComponentFactory supplies the implementation.
 */
package app.injection;

import com.galratra.android.widget.NotificationWidgetProvider;
import com.galratra.android.widget.NotificationWidgetService;

public interface WidgetInjector {
    void injectProvider(NotificationWidgetProvider instance);

    void injectService(NotificationWidgetService instance);
}
