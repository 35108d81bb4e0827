/*
 * Plays haptic feedback on one Android View: performHaptic compares the requested HapticType code
 * against each known type in turn and forwards the matching platform constant to
 * View.performHapticFeedback.
 */
package view.haptics;

import android.view.View;

public final class ViewHapticPerformer implements HapticPerformer {

    /**
     * The view all feedback is played on; set once in the constructor.
     */
    private final View view;

    public ViewHapticPerformer(View view) {
        this.view = view;
    }

    /**
     * Checks run top to bottom and the first match wins; a code matching no known type produces no
     * feedback. The boolean from performHapticFeedback is ignored, so a view that declines gives
     * no signal.
     */
    @Override
    public void performHaptic(int haptic) {
        // Each haptic type maps to the matching HapticFeedbackConstants value.
        HapticType.Companion hapticIds = HapticType.Companion;
        // areEqual compares the int code with each companion value, so the order of branches only
        // matters if two types share a code.
        if (HapticType.areEqual(haptic, hapticIds.getConfirm())) {
            view.performHapticFeedback(16);
        } else if (HapticType.areEqual(haptic, hapticIds.getContextClick())) {
            view.performHapticFeedback(6);
        } else if (HapticType.areEqual(haptic, hapticIds.getGestureEnd())) {
            view.performHapticFeedback(13);
        } else if (HapticType.areEqual(haptic, hapticIds.getGestureThresholdActivate())) {
            view.performHapticFeedback(23);
        } else if (HapticType.areEqual(haptic, hapticIds.getLongPress())) {
            view.performHapticFeedback(0);
        } else if (HapticType.areEqual(haptic, hapticIds.getReject())) {
            view.performHapticFeedback(17);
        } else if (HapticType.areEqual(haptic, hapticIds.getSegmentFrequentTick())) {
            view.performHapticFeedback(27);
        } else if (HapticType.areEqual(haptic, hapticIds.getSegmentTick())) {
            view.performHapticFeedback(26);
        } else if (HapticType.areEqual(haptic, hapticIds.getTextHandleMove())) {
            view.performHapticFeedback(9);
        } else if (HapticType.areEqual(haptic, hapticIds.getToggleOff())) {
            view.performHapticFeedback(22);
        } else if (HapticType.areEqual(haptic, hapticIds.getToggleOn())) {
            view.performHapticFeedback(21);
        } else if (HapticType.areEqual(haptic, hapticIds.getVirtualKey())) {
            view.performHapticFeedback(1);
        }
    }
}
