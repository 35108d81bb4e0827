/*
 * Shows a single-choice dialog built from a JSON array of option objects that is passed in as a
 * fragment argument, and reports the user's pick or cancel to a ChatViewModel shared with the
 * parent fragment. newInstance stores the JSON string. onCreate parses it into two parallel lists
 * of labels and send values, and onCreateDialog turns the labels into list items. When an item is
 * tapped, the same index is read from both lists, so they must stay the same length and order.
 */
package com.welnolor.mobilechat.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.utils.parseOptionsValue
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import org.json.JSONArray

class PickerSelectFragment : DialogFragment() {

    /**
     * Labels shown in the dialog; the label at index i belongs to the send value at index i in
     * optionSendValues.
     */
    private val optionLabels = ArrayList<CharSequence>()
    private val optionSendValues = ArrayList<String>()

    /**
     * Scoped to the parent fragment, so this dialog must be added as a child fragment, and it then
     * shares the parent's ChatViewModel instance.
     */
    val chatViewModel: ChatViewModel by viewModels({ requireParentFragment() })

    companion object {
        private const val KEY_OPTIONS = "optionsJson"
        fun newInstance(optionsJson: String): DialogFragment {
            val frag = PickerSelectFragment()
            val arguments = Bundle()
            arguments.putString(KEY_OPTIONS, optionsJson)
            frag.arguments = arguments
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val options = JSONArray(it.getString(KEY_OPTIONS))
            options.let {
                for (i in 0 until it.length()) {
                    val option = it.optJSONObject(i)
                    option?.run {
                        val sendVal = parseOptionsValue(this)
                        // An option is kept only when parseOptionsValue returns a non-null value.
                        // Its value and its label are then appended together, which keeps both
                        // lists aligned. org.json's optString returns an empty string, not null,
                        // when the label is missing.
                        if (sendVal?.let { it -> optionSendValues.add(it) } != null) {
                            if ((option.optString("label") != null)) {
                                optionLabels.add(option.optString("label"))
                            } else {
                                val customVal = parseOptionsValue(this)
                                sendVal?.let { optionSendValues.remove(customVal) }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A checked item of -1 starts with nothing selected. Tapping an item reports its label and
        // send value and closes the dialog straight away.
        return AlertDialog.Builder(requireActivity())
            .setSingleChoiceItems(optionLabels.toTypedArray<CharSequence>(), -1)
            { dialog, option: Int ->
                val selection = optionLabels[option] as String
                chatViewModel.pickerOptionSelected(selection, optionSendValues[option])
                dialog.dismiss()
            }
            .setNegativeButton(chatViewModel.translate("GLB_cancel", R.string.picker_button_cancel))
            { _: DialogInterface?, _: Int -> chatViewModel.pickerSelectorCanceled()}
            .create()
    }
}
