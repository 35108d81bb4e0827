/*
 * Shows a bottom sheet of "not helpful" reasons read from inline content JSON, and reports the
 * user's choice as an inline-feedback click event through the parent fragment's ChatViewModel.
 * newInstance puts the JSON, as a string, into the arguments bundle. onViewCreated parses it back,
 * and processThumbsDown gathers label/value pairs from options labelled "thumbsDown" and hands
 * them to the nested adapter. The close button and every reason button each send one event and
 * dismiss the sheet; only a reason button adds an "options" value.
 */
package com.welnolor.mobilechat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.analytics.ClickEvent
import com.welnolor.mobilechat.databinding.FragmentFeedbackBinding
import com.welnolor.mobilechat.utils.parseOptionsStringValue
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONArray
import org.json.JSONObject

class FeedbackFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView; processThumbsDown only runs when it is non-null.
     */
    var binding: FragmentFeedbackBinding? = null
    /**
     * Scoped to the parent fragment so the event goes through the chat's shared view model;
     * requireParentFragment throws if this sheet was not shown from inside a fragment.
     */
    private val chatViewModel: ChatViewModel by viewModels({requireParentFragment()})
    private var feedbackRecyclerView: RecyclerView? = null
    private var feedbackViewAdapter: FeedbackViewAdapter? = null
    private var inlineContent: JSONObject? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args: Bundle? = arguments
        // The content is expected to be the string written by newInstance under the same key.
        val contentStr = args?.getString(INLINE_CONTENT_KEY)?: ""
        inlineContent = JSONObject(contentStr)

        if (binding != null) {
            processThumbsDown()
        }
    }


    fun processThumbsDown() {
        if (inlineContent == null) {
            return
        }
        // optString yields "" when "usecase" is absent, so the adapter always gets a non-null
        // value.
        val usecaseStr = inlineContent?.optString("usecase")?: ""

        feedbackViewAdapter = FeedbackViewAdapter(chatViewModel, this, usecaseStr)
        var editLabels: ArrayList<String> = arrayListOf()
        var editValues: ArrayList<String> = arrayListOf()

        val options: JSONArray = inlineContent?.optJSONArray("options") ?: JSONArray()

        editLabels.clear()
        editValues.clear()

        // Every option whose label is "thumbsDown" contributes its sub-options, so several matches
        // are appended in order; getJSONObject and getString throw if an entry is not an object or
        // has no label.
        for (idx in 0 until options.length()){
            val option = options.getJSONObject(idx)
            if (option.getString("label") == "thumbsDown") {
                val editOptions: JSONArray = option.optJSONArray("options") ?: JSONArray()
                for (editIdx in 0 until editOptions.length()) {
                    val editOption: JSONObject = editOptions.getJSONObject(editIdx)
                    // Only sub-options with a non-null parsed value are kept, and label and value
                    // are added together so index i in both lists describes the same button.
                    val editType = parseOptionsStringValue(editOption)
                    if (editType != null && editOption.optString("label") != null) {
                        editLabels.add(editOption.optString("label"))
                        editValues.add(editType)
                    }
                }
            }
        }

        val inlineLayout = binding?.inlineConstraintlayot
        if (inlineLayout != null) {
            inlineLayout.findViewById<TextView>(R.id.inline_why_title).setText(
                chatViewModel.translate(
                    "CHAT_INLINE_FEEDBACK_NOT_HELPFUL_PROMPT",
                    R.string.inline_not_helpful_title
                )
            )
            // Closing still reports a thumbsDown for this usecase, just without any chosen reason.
            inlineLayout.findViewById<Button>(R.id.inline_why_close_button).setOnClickListener() {
                val eventType: ClickEvent.TYPE = ClickEvent.TYPE.INLINE_FEEDBACK
                val answer = JSONObject().put("response_type", "inlinefeedback")
                    .put("usecase", inlineContent?.optString("usecase", "") ?: "")
                    .put("value", "thumbsDown")
                chatViewModel.sendClickEventMessage(eventType, answer, "feedback")
                this.dismiss()
            }
            feedbackRecyclerView = inlineLayout.findViewById<RecyclerView>(R.id.thumbsDownRecyclerView)?.apply {
                layoutManager = LinearLayoutManager(this@FeedbackFragment.context)
                adapter = feedbackViewAdapter
            }
            // setEditItems itself does not notify the RecyclerView, so the explicit
            // notifyDataSetChanged is what makes the rows appear.
            feedbackViewAdapter?.setEditItems(editLabels, editValues)
            feedbackViewAdapter?.notifyDataSetChanged()
        }
    }
    class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds labels and send values as two parallel lists filled by setEditItems; a row's position
     * indexes both.
     */
    class FeedbackViewAdapter(private val chatViewModel: ChatViewModel, fragment: FeedbackFragment, useCaseValue: String) : RecyclerView.Adapter<FeedbackViewHolder>(){
        private var editItems: ArrayList<String> = arrayListOf()
        private var optionSendValues: ArrayList<String> = arrayListOf()

        private var viewModel: ChatViewModel = chatViewModel
        val fragment: FeedbackFragment = fragment
        val useCaseValue: String = useCaseValue

        override fun getItemCount(): Int {
            return editItems.size
        }

        fun setEditItems(optionLabels: List<String>, optionValues: List<String>) {
            editItems.clear()
            editItems.addAll(optionLabels)
            optionSendValues.clear()
            optionSendValues.addAll(optionValues)
        }

        override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
            val button: Button = holder.itemView.findViewById<Button>(R.id.thumbsDownReasonButton)
            button.text = editItems[position]
            // The position is stored on the button so the click handler reads the index the view
            // was last bound to, which stays correct when recycled rows are rebound.
            button.tag = position

            button.setOnClickListener {view ->
                val position: Int = view.tag as Int
                val buttonValue: String = optionSendValues[position]
                // Unwrap quoted JSON objects and unescape their inner quotes
                val jsonQuoteStart = "\"{"
                val jsonQuoteReplacement = "{"
                val jsonQuoteEnd = "}\""
                val jsonQuoteEndReplacement = "}"
                val slashQuote = "\\\""
                val slashQuoteReplacement = "\""

                // Replacements run in this order and apply anywhere in the string. Example:
                // "{\"k\":\"v\"}" becomes {\"k\":\"v\"}" after the first step, {\"k\":\"v\"} after
                // the second, and {"k":"v"} after the third.
                val processedValue1 = buttonValue.replace(jsonQuoteStart,jsonQuoteReplacement)
                val processedValue2 = processedValue1.replace(jsonQuoteEnd,jsonQuoteEndReplacement)
                val processedValue3 = processedValue2.replace(slashQuote, slashQuoteReplacement)


                // The cleaned value is sent as a string under "options", not as a nested JSON
                // object.
                val answer = JSONObject().put("response_type", "inlinefeedback")
                    .put("usecase", this.useCaseValue)
                    .put("value", "thumbsDown")
                    .put("options", processedValue3)
                val eventType: ClickEvent.TYPE = ClickEvent.TYPE.INLINE_FEEDBACK
                this.viewModel.sendClickEventMessage(eventType, answer, "feedback")
                this.fragment.dismiss()


            }

        }

        /**
         * The cast requires inline_feedback_row's root to be a LinearLayout and throws otherwise.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.inline_feedback_row, parent, false) as LinearLayout
            return FeedbackViewHolder(layout)
        }


    }

    companion object {
        const val INLINE_CONTENT_KEY = "INLINE_CONTENT_KEY"

        /**
         * The JSON travels as its toString form so it fits in the Bundle and survives fragment
         * recreation; onViewCreated parses it back.
         */
        fun newInstance(inlineContent: JSONObject) : BottomSheetDialogFragment {
            return FeedbackFragment().apply {
                arguments = Bundle().apply {
                    putString(INLINE_CONTENT_KEY, inlineContent.toString())
                }
            }
        }

    }
}
