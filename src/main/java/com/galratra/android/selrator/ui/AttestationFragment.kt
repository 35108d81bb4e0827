/*
 * Shows an attestation form for a clock punch and sends the answers back to the SelraTor screen.
 * onAttach injects dependencies, reads the punch and its response from the fragment arguments and
 * builds the AttestationViewModel. onCreateView then binds the layout to that model and lets the
 * model render the form sections into the root view. Submitting navigates back only when the
 * model's result succeeds; otherwise a dialog asks for the required fields. The back button always
 * navigates back with an empty AttestationResult, and both exits set fromAttestation on the
 * navigation action.
 */
package com.galratra.android.selrator.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import app.databinding.PunchCardBinding
import app.deeplink.ColorHexFormatter
import app.localization.LocalizationManager
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorResourceIds
import com.galratra.android.LocalizationKeys
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.AttestationResult
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.viewmodel.AttestationViewModel
import com.google.gson.Gson
import javax.inject.Inject
import logging.AppLogger

class AttestationFragment : Fragment() {
    companion object

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var preferences: SharedPreferences
    private var punchResponse: PunchResponse? = null
    private var clockPunch: ClockPunch? = null
    /**
     * Resolved color int for the required-field marker. It is set in onAttach and read by
     * buildRequiredFieldText, so it stays 0 until onAttach has run.
     */
    private var requiredFieldColor = 0

    /**
     * Builds the localized required-field label and colors its marker character with
     * requiredFieldColor.
     */
    private fun buildRequiredFieldText(): SpannableStringBuilder {
        val text = mLocalizationManager.getResourceString(
            "AND_quickClockAttestationRequiredField",
            LocalizationKeys.attestationRequiredField
        )
        return SpannableStringBuilder(text).apply {
            // Only the first '*' is colored. For "Answer all *" the index is 11 and the span
            // covers [11, 12). Text without a '*' is returned unstyled.
            val index = text.indexOf('*')
            if (index != -1) {
                setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(ColorHexFormatter.toHex(requiredFieldColor))
                    ), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private lateinit var mBinding: PunchCardBinding

    @Inject
    lateinit var mLocalizationManager: LocalizationManager
    /**
     * Created in onAttach rather than injected. onCreateView, onDestroyView and the submit
     * listener all assume it exists by the time they run.
     */
    lateinit var viewModel: AttestationViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection and viewModel creation run only when the fragment has an activity, because the
        // component's module is built from that activity.
        activity?.let { activity ->
            SelraTorComponentFactory.builder()
                .setSelraTorModule(SelraTorModule(activity))
                .setAppDependencies(GalraTraApplication.appComponent).build().injectAttestationFragment(this)
            // API 33 and above use the typed getParcelable overload. Older releases use the
            // generic form, which here falls back to a default PunchResponse when the argument is
            // absent.
            punchResponse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("punchResponse", PunchResponse::class.java)
            } else {
                arguments?.getParcelable<PunchResponse>("punchResponse") ?: PunchResponse()
            }
            clockPunch = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("clockPunch", ClockPunch::class.java)
            } else {
                arguments?.getParcelable<ClockPunch>("clockPunch")
            }

            requiredFieldColor = resources.getColor(ColorResourceIds.requiredFieldMarker, null)
            viewModel = AttestationViewModel(mLocalizationManager)
            // A missing clock punch gives an empty section title instead of null.
            val buttonTitle = clockPunch?.buttonTitle ?: ""
            viewModel.setSectionTitle(Spannable.Factory.getInstance().newSpannable(buttonTitle))
            viewModel.setAttestation(punchResponse?.getAttestation())
            viewModel.setRequiredColor(ColorHexFormatter.toHex(requiredFieldColor))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val result = AttestationResult()
                val action = AttestationFragmentDirections.toSelraTorScreen(clockPunch, result, punchResponse).setFromAttestation(true)
                findNavController().navigate(action)
            }
        }
        // Registered with this fragment as lifecycle owner. The callback is active only while the
        // fragment is at least started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mBinding = PunchCardBinding.inflate(inflater, container, false)
        val toolbar = activity?.findViewById<Toolbar>(ViewIds.toolbar)
        // The toolbar belongs to the activity and may be absent. Its title follows the model's
        // LiveData only while this view's lifecycle is alive.
        setToolbarTitle(toolbar, viewModel.getTitleLiveData())
        mBinding.titleText.setText(buildRequiredFieldText())
        mBinding.setViewModel(viewModel)
        mBinding.setClickListener(this.submitClickListener)
        mBinding.root
        // The model inflates its own section views into the binding root, so that root must be a
        // ViewGroup.
        viewModel.renderSections(inflater, mBinding.root as ViewGroup)
        // Applies pending binding updates now, so the returned view is already populated.
        mBinding.executePendingBindings()

        return mBinding.root
    }


    private fun setToolbarTitle(toolbar: Toolbar?, liveData: LiveData<String>) {
        liveData.observe(viewLifecycleOwner) {
            toolbar?.title = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Answers are cleared when the view goes away. A recreated view therefore starts with an
        // empty form even though the same viewModel instance is kept on the fragment.
        viewModel.clearAnswers()
        mBinding.unbind()
    }

    /**
     * Initialized with the fragment, so it exists before onCreateView hands it to the binding.
     * buildResult decides validity. A failed result shows a one-button dialog with the localized
     * validation message and stays on this screen.
     */
    private val submitClickListener = View.OnClickListener {
        val result = viewModel.buildResult()
        if (!result.isSuccess) {
            AlertDialog.Builder(activity).apply {
                val label = mLocalizationManager.getResourceString(
                    "AND_ok",
                    LocalizationKeys.ok
                )
                setMessage(
                    mLocalizationManager.getResourceString(
                        "AND_quickClockRequiredValidation",
                        LocalizationKeys.quickClockRequiredValidation
                    )
                )
                setPositiveButton(
                    label
                ) { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
                    }
                }
                show()
            }
        } else {
            AppLogger.debug("AttestationFragment", "validateSubmit: $result")
            // Only a successful result reaches the SelraTor screen, together with the original
            // punch and response.
            val action = AttestationFragmentDirections.toSelraTorScreen(clockPunch, result, punchResponse).setFromAttestation(true)
            findNavController().navigate(action)
        }
    }
}
