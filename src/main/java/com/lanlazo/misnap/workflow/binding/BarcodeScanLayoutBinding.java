/*
 * Gives typed access to the views of an inflated barcode-scan layout. The static bind method finds
 * each required child under a given root by resource ID and wraps the progress indicator layout in
 * its own ManualTriggerProgressBinding. It then passes everything to the private constructor, and
 * getRoot returns the root as a ConstraintLayout. Lookups run in a fixed order and stop at the
 * first absent view. Every reference is final, so a binding never changes once built.
 */
package com.lanlazo.misnap.workflow.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textview.MaterialTextView;
import com.lanlazo.misnap.workflow.R;
import com.lanlazo.misnap.workflow.view.GuideView;
import com.lanlazo.misnap.workflow.view.MiSnapView;
import com.lanlazo.misnap.workflow.view.RecordingIconView;
import com.lanlazo.misnap.workflow.view.SuccessView;
import com.lanlazo.misnap.workflow.view.TorchView;

/**
 * Implementing ViewBinding lets generic code reach the layout root through getRoot without knowing
 * the concrete type.
 */
public final class BarcodeScanLayoutBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public final MaterialTextView barcodeLabel;

    @NonNull
    public final LinearLayout buttonsPanel;

    @NonNull
    public final AppCompatImageView cancelButton;

    @NonNull
    public final GuideView guideView;

    /**
     * Filled from guidelineEndManualTriggerProgressIndicator, so the field name is shorter than
     * the resource ID it maps to.
     */
    @NonNull
    public final Guideline guidelineEnd;

    /**
     * Filled from guidelineStartManualTriggerProgressIndicator, so the field name is shorter than
     * the resource ID it maps to.
     */
    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final AppCompatImageView helpButton;

    @NonNull
    public final AppCompatImageView manualButton;

    /**
     * Holds a nested binding, not a view: bind builds it with ManualTriggerProgressBinding.bind
     * from the indicator layout.
     */
    @NonNull
    public final ManualTriggerProgressBinding manualButtonProgress;

    @NonNull
    public final MiSnapView misnapView;

    @NonNull
    public final RecordingIconView recordingIconView;

    @NonNull
    public final SuccessView successView;

    @NonNull
    public final TorchView torchView;

    /**
     * Private and exposed only through getRoot; bind fills it by casting the root it was given.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The constructor is private, so bind is the only way to get an instance. It stores references
     * without checking them and relies on bind having rejected nulls.
     */
    private BarcodeScanLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView barcodeLabel, @NonNull LinearLayout buttonsPanel, @NonNull AppCompatImageView cancelButton, @NonNull GuideView guideView, @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart, @NonNull AppCompatImageView helpButton, @NonNull AppCompatImageView manualButton, @NonNull ManualTriggerProgressBinding manualButtonProgress, @NonNull MiSnapView misnapView, @NonNull RecordingIconView recordingIconView, @NonNull SuccessView successView, @NonNull TorchView torchView) {
        this.rootView = rootView;
        this.barcodeLabel = barcodeLabel;
        this.buttonsPanel = buttonsPanel;
        this.cancelButton = cancelButton;
        this.guideView = guideView;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.helpButton = helpButton;
        this.manualButton = manualButton;
        this.manualButtonProgress = manualButtonProgress;
        this.misnapView = misnapView;
        this.recordingIconView = recordingIconView;
        this.successView = successView;
        this.torchView = torchView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root passed in must itself be a ConstraintLayout. If every lookup succeeds but the root
     * is some other type, the cast at the end throws ClassCastException instead of the
     * missing-view exception.
     */
    @NonNull
    public static BarcodeScanLayoutBinding bind(@NonNull View rootView) {
        // Looks up every required child view; a missing one ends in an exception naming its ID.
        int id;
// All failed lookups share one exit through this labeled block: a break skips the return and falls
// through to the throw.
missingId: {
            // id is set before each lookup so that after a break it names exactly the view that
            // failed. For example, if helpButton is absent, the message names its resource, and
            // manualButton and later views are never searched.
            id = R.id.barcodeLabel;
            MaterialTextView barcodeLabel = rootView.findViewById(id);
            if (barcodeLabel == null) {
                break missingId;
            }

            id = R.id.buttonsPanel;
            LinearLayout buttonsPanel = rootView.findViewById(id);
            if (buttonsPanel == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            AppCompatImageView cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.guideView;
            GuideView guideView = rootView.findViewById(id);
            if (guideView == null) {
                break missingId;
            }

            id = R.id.guidelineEndManualTriggerProgressIndicator;
            Guideline guidelineEnd = rootView.findViewById(id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStartManualTriggerProgressIndicator;
            Guideline guidelineStart = rootView.findViewById(id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.helpButton;
            AppCompatImageView helpButton = rootView.findViewById(id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.manualButton;
            AppCompatImageView manualButton = rootView.findViewById(id);
            if (manualButton == null) {
                break missingId;
            }

            id = R.id.manualButtonProgressIndicatorLayout;
            // Taken as a plain View because it is wrapped in its own binding next. It is
            // null-checked first so the nested bind never receives null.
            View manualButtonProgress = rootView.findViewById(id);
            if (manualButtonProgress == null) {
                break missingId;
            }
            // Exceptions thrown by the nested bind are not caught here and propagate directly to
            // the caller.
            ManualTriggerProgressBinding binding_manualButtonProgress = ManualTriggerProgressBinding.bind(manualButtonProgress);

            id = R.id.misnapView;
            MiSnapView misnapView = rootView.findViewById(id);
            if (misnapView == null) {
                break missingId;
            }

            id = R.id.recordingIconView;
            RecordingIconView recordingIconView = rootView.findViewById(id);
            if (recordingIconView == null) {
                break missingId;
            }

            id = R.id.successView;
            SuccessView successView = rootView.findViewById(id);
            if (successView == null) {
                break missingId;
            }

            id = R.id.torchView;
            TorchView torchView = rootView.findViewById(id);
            if (torchView == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups have returned non-null views.
            return new BarcodeScanLayoutBinding((ConstraintLayout) rootView, barcodeLabel, buttonsPanel,
                    cancelButton, guideView, guidelineEnd, guidelineStart, helpButton,
                    manualButton, binding_manualButtonProgress, misnapView, recordingIconView,
                    successView, torchView);
        }
        // Runs only after a break, so id still holds the ID of the failed lookup; it is turned
        // into its full resource name for the message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        // The caller gets an immediate NullPointerException naming the missing view, instead of a
        // binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
