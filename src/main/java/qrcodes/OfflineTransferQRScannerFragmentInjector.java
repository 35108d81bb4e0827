/*
 * Two static setters write an OfflineTransferViewModel and an AnalyticsManager into the scanner
 * fragment's viewModel and analyticsManager fields. Neither one checks for null or reads the old
 * value, so each call just replaces it.
 */
package qrcodes;

import app.analytics.AnalyticsManager;

import com.galratra.android.selrator.ui.qrcode.OfflineTransferQRScannerFragment;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

import dagger.MembersInjector;

// Field injection helpers for the transfer's QR scanner screen.
public abstract class OfflineTransferQRScannerFragmentInjector implements MembersInjector {

    public static void injectViewModel(OfflineTransferQRScannerFragment instance, OfflineTransferViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectAnalytics(OfflineTransferQRScannerFragment instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
