package com.galratra.android.selrator;

import com.galratra.android.BindingComponent;
import com.galratra.android.biometric.BiometricException;
import com.galratra.android.selrator.model.ClockPunch;
import com.galratra.android.selrator.model.TransferPunch;

import java.util.List;
import java.util.TimeZone;

import coroutines.Continuation;

public interface SelraTorView extends BindingComponent {

    public abstract class ClockPunchHelper {
        /**
         * Fills in defaults, then delegates. Bit 2 of i2 sets transferPunch to null, bit 4 sets
         * str to null, and bit 8 sets selraTorOption to null; i is always passed unchanged.
         * For example, i2 = 6 clears transferPunch and str but keeps the option. Any non-null obj
         * throws.
         */
        public static void handlePunchClick(SelraTorView selraTorView, int i, TransferPunch transferPunch, String str, SelraTorOption selraTorOption, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handlePunchClick");
            }
            if ((i2 & 2) != 0) {
                transferPunch = null;
            }
            if ((i2 & 4) != 0) {
                str = null;
            }
            if ((i2 & 8) != 0) {
                selraTorOption = null;
            }
            selraTorView.handlePunchClick(i, transferPunch, str, selraTorOption);
        }
    }

    void authenticateBiometric(BiometricException biometricException);

    void clearPunchState();

    void dismissDialog();

    Object fetchPunchHistory(Continuation continuation);

    String formatClockPunch(ClockPunch clockPunch);

    String formatPunchMessage(String str, int i);

    long getDurationUntilNextPunch();

    long getLastSyncTime();

    Integer getPendingPunchCount();

    List getPunchHistory();

    String getPunchNote();

    String getPunchDisplayText();

    List getTransferSites();

    String getUserId();

    String getUserName();

    TimeZone getUserTimeZone();

    void handlePunchClick(int i, TransferPunch transferPunch, String str, SelraTorOption selraTorOption);

    void storePunches(ClockPunch clockPunch, TransferPunch transferPunch);

    boolean hasUnsyncedPunches();

    boolean isAdvancedOptionsEnabled();

    boolean isClockedIn();

    boolean isDeviceRooted();

    boolean isSelraTorAvailable();

    boolean isPunchTypeAllowed(int punchType);

    boolean isSyncRequired();

    boolean isWaitPeriodActive();

    void navigateBack();

    void refreshPunchData();

    void refreshView();

    void resetPunchState();

    void scheduleSync();

    void setPunchNote(String note);

    void setQuickPunchEnabled(boolean enabled);

    void setSaveUserIdEnabled(boolean enabled);

    void setUserId(String id);

    void showMessage(String message);

    Object syncPunches2(Continuation continuation);

    void syncPunches();

    boolean updateSelectedMultipositionId(String multiPositionOid);
}
