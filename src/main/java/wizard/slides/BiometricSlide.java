/*
 * Prepares a landing slide's cell list before delegating to EmptyTextSlide to build the view. An
 * AccessClock cell is dropped when the punch manager reports that clock device unavailable. When
 * no biometric credentials are saved for the resolved user, a BiometricsLogin cell is retitled as
 * an enable prompt if biometrics are supported, a user id exists and the debug login flag is off;
 * otherwise it is dropped. Removals change the slide's own component list, so they persist on the
 * Slide object.
 */
package wizard.slides;

import android.view.View;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.biometric.BiometricUtils2;
import com.galratra.android.models.wizard.BaseComponent;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.models.wizard.components.CellComponent;
import com.galratra.android.ui.WizardFragment;

import app.deeplink.PreferenceHelper;

import app.util.Utils;

import wizard.WizardFlow;

public class BiometricSlide extends EmptyTextSlide {
    @Override
    public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
        boolean areBiometricCredentialsSaved;

        String userId = PreferenceHelper.resolveUserId(fragment.sessionManager, fragment.sharedPreferencesManager);
        // The landing is the federated login wizard: its saved credentials are the FED2 refresh blob.
        areBiometricCredentialsSaved = fragment.mBiometricManager.hasCredentials(userId, "FED2");
        // Removal is deferred until after the loop, since removing from the list during the
        // for-each would throw ConcurrentModificationException.
        BaseComponent removeElapsed = null;
        BaseComponent removeBiometric = null;
        boolean clockInOutDeviceUser = GalraTraApplication.Companion.appComponent().getPunchManager().isSelraTorAvailable();

        for (BaseComponent component : slide.getComponentList()) {
            if (component instanceof CellComponent) {

                CellComponent cell = (CellComponent) component;
                // If several cells share a dest, only the last is remembered, so at most one of
                // each kind is removed.
                if (cell.getDest().equals("AccessClock") && !clockInOutDeviceUser) {
                    removeElapsed = component;

                } else if (cell.getDest().equals("BiometricsLogin") && !areBiometricCredentialsSaved) {
                    // Any failed condition, for example an empty userId, drops the cell rather
                    // than showing an enable option that cannot work.
                    if (BiometricUtils2.isBiometricSupported(fragment.getActivity()) && !Utils.isNullOrEmptyString(userId) && !PreferenceHelper.isDebugOneLoginEnabled(fragment.sharedPreferencesManager)) {
                        cell.setTitle("Enable FingerPrint");
                        cell.setTitleToken("AND_FingerPrint_EnableTitle");
                    } else {
                        removeBiometric = component;
                    }
                }
            }
        }
        if (removeElapsed != null) {
            slide.getComponentList().remove(removeElapsed);
        }

        if (removeBiometric != null) {
            slide.getComponentList().remove(removeBiometric);
        }

        return super.buildView(fragment, slide, viewListener);
    }
}
