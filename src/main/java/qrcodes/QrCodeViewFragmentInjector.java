/*
 * Sets the QR code fragment's dependencies one field at a time: each static method assigns its
 * argument straight to a field of the given fragment, so those fields must be visible to this
 * package.
 */
package qrcodes;

import app.analytics.AnalyticsManager;
import app.localization.LocalizationManager;

import com.galratra.android.selrator.PunchManager;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;
import com.galratra.android.selrator.ui.qrcode.QrCodeViewFragment;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;
import com.google.gson.Gson;

import dagger.MembersInjector;

// Field injection helpers for the transfer's QR code screen.
public abstract class QrCodeViewFragmentInjector implements MembersInjector {

    /**
     * Nothing here checks for null, and a field stays null until its method is called.
     */
    public static void injectViewModel(QrCodeViewFragment instance, OfflineTransferViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectBusinessStructuresViewModel(QrCodeViewFragment instance,
                                                         BusinessStructuresViewModel businessStructuresViewModel) {
        instance.businessStructuresViewModel = businessStructuresViewModel;
    }

    public static void injectAnalytics(QrCodeViewFragment instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void injectLocalizationManager(QrCodeViewFragment instance, LocalizationManager localizationManager) {
        instance.localizationManager = localizationManager;
    }

    /**
     * The Gson instance is stored as given, with no setup of its own.
     */
    public static void injectGson(QrCodeViewFragment instance, Gson gson) {
        instance.gson = gson;
    }

    /**
     * As with the others, a second call replaces the field's earlier value.
     */
    public static void injectPunchManager(QrCodeViewFragment instance, PunchManager punchManager) {
        instance.punchManager = punchManager;
    }
}
