/*
 * Shows a dialog that cannot be cancelled, with its title, message and button label read from the
 * activity-scoped PdfViewModel. Pressing the button dismisses the dialog and finishes the host
 * activity. The view model must be assigned in onCreate, because onCreateDialog reads it
 * afterwards.
 */
package com.galratra.android.pdfviewer.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel
import di.PdfComponent
import app.injection.AppInjector

internal class PdfUnavailableDialogFragment : DialogFragment() {
    lateinit var pdfViewModel: PdfViewModel

    private fun dismissAndFinish(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val component = PdfComponent.builder()
            .build(AppInjector.get(this), requireActivity())
        val factory = component.viewModelFactory()
        // Using the activity as the ViewModelStoreOwner returns the same PdfViewModel instance
        // that the activity and its other fragments get from that owner.
        pdfViewModel = ViewModelProvider(
            requireActivity(), factory
        ).get(PdfViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // The fragment's own flag is needed because DialogFragment applies it to the dialog, so
        // the builder's setting alone would not stop back-press or outside-touch dismissal.
        isCancelable = false
        return builder.setCancelable(false)
            .setTitle(pdfViewModel.dialogTitle)
            .setMessage(pdfViewModel.dialogMessage)
            .setPositiveButton(pdfViewModel.confirmLabel) { di: DialogInterface, which: Int ->
                dismissAndFinish(
                    di,
                    which
                )
            }
            .show()
    }

    companion object
}
