/*
 * Defines the per-activity injection contract: a Factory builds an injector from an app component
 * and an activity, and its three methods fill each supported fragment type in place.
 */
package app.injection;

import android.app.Activity;

import com.galratra.android.flutter.filemanagement.CustomBottomSheetDialogFragment;
import com.galratra.android.qr.ui.QrScannerFragment;
import com.galratra.android.ui.CordovaViewFragment;

public interface FragmentInjector {

    interface Factory {
        FragmentInjector create(AppComponent appModule, Activity activity);
    }

    void injectBottomSheet(CustomBottomSheetDialogFragment customBottomSheetDialogFragment);

    void injectCordovaView(CordovaViewFragment cordovaViewFragment);

    void injectQrScanner(QrScannerFragment qrScannerFragment);
}
