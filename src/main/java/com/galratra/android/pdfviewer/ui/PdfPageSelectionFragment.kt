/*
 * Shows a dialog that asks the user for a page number and sends it to the PdfViewModel shared with
 * PdfActivity. The view model is fetched in onCreate before the dialog is built, so its labels and
 * goToPage are available when the button is pressed.
 */
package com.galratra.android.pdfviewer.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.ViewIds
import com.galratra.android.pdfviewer.viewmodel.PdfViewModel
import app.injection.AppInjector
import di.PdfComponent

class PdfPageSelectionFragment : DialogFragment() {

    companion object {}

    lateinit var pdfViewModel: PdfViewModel

    /**
     * Page numbers are 1-based, matching the position + 1 that PdfActivity sends. For example, "
     * 12 " is trimmed to 12. Empty, non-numeric or overflowing text throws NumberFormatException,
     * which is ignored, so the dialog closes without changing the page.
     */
    private fun onPageNumberEntered(input: EditText, dialog: DialogInterface, which: Int) {
        try {
            pdfViewModel.goToPage(input.text
                .toString()
                .trim()
                .toString()
                .toInt())
        } catch(_: NumberFormatException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val builder = PdfComponent.builder()
        val component = builder.build(
            AppInjector.fromFragment(this),
            requireActivity()
        )
        // Using the activity as the owner returns PdfActivity's PdfViewModel instance, so goToPage
        // here updates currentPage, which the activity observes to move its pager.
        pdfViewModel = ViewModelProvider(requireActivity(), component.viewModelFactory()).get(PdfViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val pageInputText = EditText(requireContext()).apply {
            id = ViewIds.pdf_page_selection_input
            inputType = InputType.TYPE_CLASS_NUMBER
            setRawInputType(InputType.TYPE_CLASS_PHONE)
        }

        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setTitle(pdfViewModel.unavailableMessage)
            .setView(pageInputText)
            .setPositiveButton(pdfViewModel.retryLabel) { di, i ->
                onPageNumberEntered(pageInputText, di, i)
            }
            .setNegativeButton(pdfViewModel.cancelLabel, null)
            .show()
    }
}
