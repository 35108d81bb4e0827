package com.galratra.android.selrator;

import com.galratra.android.location.MapData;
import com.galratra.android.selrator.model.ClockPunch;
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail;
import com.galratra.android.selrator.model.PunchResponse;

import java.util.ArrayList;

import callback.Action;

import coroutines.Continuation;

public interface SelraTorNavigator {

    public abstract class SelraTorViewHelper {
        /**
         * Bit 4 of i2 sets selraTorOption to null. The other arguments pass unchanged, and any
         * non-null obj throws.
         */
        public static void navigateToTransfer(SelraTorNavigator selraTorNavigator, int i, ClockPunch clockPunch, SelraTorOption selraTorOption, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToTransfer");
            }
            if ((i2 & 4) != 0) {
                selraTorOption = null;
            }
            selraTorNavigator.navigateToTransfer(i, clockPunch, selraTorOption);
        }

        /**
         * Bit 1 of i forces z to true, whatever the caller passed. For example, i = 1 with z =
         * false still shows the warning, while i = 0 keeps the given z. Any non-null obj throws.
         */
        public static void showLocationDisabledWarning(SelraTorNavigator selraTorNavigator, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLocationDisabledWarning");
            }
            if ((i & 1) != 0) {
                z = true;
            }
            selraTorNavigator.showLocationDisabledWarning(z);
        }
    }

    Object checkLocation(Continuation continuation);

    void clearPunchForm();

    void dismissPunchDialog();

    void drawGeoFence(GeoFenceBoundaryDetail geoRegionConfig);

    void finishActivity();

    Object loadOfflineData(Continuation continuation);

    Object fetchGeoFence(Continuation continuation);

    Object refreshPunchStatus(Continuation continuation);

    void hideLoading();

    void hideProgress();

    boolean isLocationServiceEnabled();

    boolean isPunchAllowed();

    void navigateToHome();

    void navigateToTransfer(int punchType, ClockPunch punchDetail, SelraTorOption option);

    void onPunchResult(ClockPunch punchDetail, PunchResponse punchResponse);

    void onPunchSuccess();

    void requestLocationPermission();

    Object requestPunchAccess(boolean isOffline, Continuation continuation);

    void resumeLocationUpdates();

    void refreshMap();

    void setMapLoaded(boolean mapLoaded);

    void setMapVisible(boolean visible);

    void setPunchButtonEnabled(boolean enabled);

    void setTabIndex(int index);

    void setTransferSites(ArrayList transferSites);

    void showAlert(String title, String message, boolean cancelable, boolean isError);

    void showError(int messageResId, String title);

    void showLoading();

    void showLocationDisabledWarning(boolean visible);

    void showMap(MapData mapData);

    void showPunchConfirmation(String punchTag, String locationName, String time, String date, Action onConfirm, Action onCancel);

    void showPunchRecord(String date, String title, String time, String punchTag, String locationName, boolean isOffline, String punchTagColor);

    void showStatusMessage(String message, boolean isDisabled);

    void showSuccessDialog(String message, String subMessage, String statusMessage, boolean needMap);

    void showWarning(String message);

    void startLocationUpdates();

    void stopLocationUpdates();
}
