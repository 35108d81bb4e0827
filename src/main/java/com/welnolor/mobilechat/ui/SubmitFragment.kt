/*
 * Shows a full-height bottom sheet confirming that survey feedback was sent and closes itself two
 * seconds after its view is created. Its texts come from ChatViewModel translations, with English
 * fallbacks. The view model is looked up on the grandparent fragment, so the sheet must be shown
 * as a child of a child fragment.
 */
package com.welnolor.mobilechat.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.FragmentSubmitBinding
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class SubmitFragment : BottomSheetDialogFragment() {

    var binding: FragmentSubmitBinding? = null

    private val chatViewModel: ChatViewModel by viewModels({ requireParentFragment().requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        // Expanding the sheet and setting the peek height to the full screen height makes it open
        // at full height rather than partly collapsed.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.peekHeight = resources.displayMetrics.heightPixels
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSubmitBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The binding is cleared here rather than in onDestroyView, so it stays non-null from
     * onCreateView until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            it.submitSurveySent.text = chatViewModel.translate("CHAT_SURVEY_SENT", "Sent!")
            it.submitConfirmation.text = chatViewModel.translate("CHAT_SURVEY_SUBMITTED", "Your feedback has been submitted.\nThanks again!")

            // Close the sheet automatically after two seconds
            viewLifecycleOwner.lifecycleScope.launch {
                // The timer runs in the view's lifecycle scope, so it is cancelled if the view is
                // destroyed first. dismissAllowingStateLoss still dismisses the sheet after state
                // has been saved instead of throwing.
                delay(2000)
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {

        /**
         * Passes an empty argument bundle because the sheet needs no inputs.
         */
        fun newInstance(): BottomSheetDialogFragment {
            val args = Bundle()
            val fragment = SubmitFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
