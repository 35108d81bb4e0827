/*
 * Drives the thumbs up/down feedback widget inside a chat row's included layout. The layout root
 * is looked up at construction, but the other views are only found in initialize(), so
 * initialize() must run before showThankYou() or any click. initialize() shows the prompt, resets
 * both buttons, reapplies any choice saved in the view model's stored inline message, and attaches
 * one click listener to both buttons. A thumbs-up is recorded and sent as telemetry here. A
 * thumbs-down only passes the message and content to the view model, and
 * afterCloseOptionSelection() does the dimming, state storage and delayed thank-you for that
 * choice.
 */
package com.welnolor.mobilechat.adapters

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.analytics.ClickEvent
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import org.json.JSONObject

class InlineFeedbackData(private val binding: ViewDataBinding, private val parentViewModel: ChatViewModel, private val inlineContent: JSONObject, val message: ADPChatMessage) {

    /**
     * Evaluated in the constructor, so the binding's root must already contain the inline_include
     * layout.
     */
    private val rootLayout: ConstraintLayout = binding.root.findViewById(R.id.inline_include)
    private var upButton: ImageButton? = null
    private var downButton: ImageButton? = null

    private lateinit var inlineConstraintGroup: Group
    private lateinit var inlineQuestionTextView: TextView
    private lateinit var inlineThankYouTextViewView: TextView

    /**
     * Reads the transfer-state JSON from the view model's stored inline message and reapplies any
     * choice marked "pressed", showing the thank-you at once with no delay. If both keys are
     * "pressed", thumbs up is handled last and its alphas win: up 1.0, down 0.5. With no stored
     * message nothing changes.
     */
    private fun restoreTransferredState(down : ImageButton?, up : ImageButton?, viewModel : ChatViewModel) {
        viewModel.getInlineMessage()?.let {
            val tempInlineFeedbackExtras = ADPChatMessage.MessageExtras(it)
            val transferStateJson = tempInlineFeedbackExtras.getTransferStateJson()
            val thumbsDown = transferStateJson.optString("thumbsDown")
            thumbsDown.let {
                if (thumbsDown == ("pressed")) {
                    updateThumbButtons(false, down, up)
                    showThankYou()
                }
            }
            val thumbsUp = transferStateJson.optString("thumbsUp")
            thumbsUp.let {
                if (thumbsUp == ("pressed")) {
                    updateThumbButtons(true, down, up)
                    showThankYou()
                }
            }
        }
    }
    /**
     * Hands this row's message to the view model together with the id of the pressed button.
     */
    private fun  storeFeedbackTransferState(buttonId: Int, viewModel: ChatViewModel) {
        viewModel.storeFeedbackTransferState(buttonId, message)
    }

    fun initialize() {
        inlineConstraintGroup = rootLayout.findViewById(R.id.inlineFeedbackGroup)
        inlineQuestionTextView = rootLayout.findViewById(R.id.inline_questionTextView)
        inlineQuestionTextView.text = parentViewModel.translate("CHAT_INLINE_FEEDBACK_PROMPT", R.string.inline_prompt_title)

            // Inline Response
        inlineThankYouTextViewView = rootLayout.findViewById(R.id.inline_thankYouTextView)
        inlineThankYouTextViewView.text = parentViewModel.translate("CHAT_INLINE_FEEDBACK_THANKS", R.string.inline_thanks_title)
        // Kept hidden until a choice is made or restored.
        inlineThankYouTextViewView.visibility = View.GONE

        inlineConstraintGroup.visibility = View.VISIBLE
        rootLayout.visibility = View.VISIBLE

        // The buttons are reset to full alpha before the transferred state is restored, so a
        // restored choice is not undone by the reset.
        upButton = rootLayout.findViewById(R.id.inline_up_button)
        downButton = rootLayout.findViewById(R.id.inline_down_button)

        // intit thump buttons
        resetThumbButtons(downButton, upButton)
        // restore state for transferred messages
        restoreTransferredState(down = downButton, up = upButton, viewModel = parentViewModel)

        // One listener serves both buttons and branches on the clicked view's id.
        val onClickListener = View.OnClickListener { v : View ->
            when(v.id) {
                R.id.inline_up_button -> {
                    updateThumbButtons(true, downButton, upButton)
                    // Store the state of Thumb buttons if transferred
                    storeFeedbackTransferState(R.id.inline_up_button, parentViewModel)
                    // Send new telemetry click event
                    parentViewModel.sendClickEventMessage(
                        ClickEvent.TYPE.INLINE_FEEDBACK,
                        JSONObject().put("response_type", "inlinefeedback")
                            .put("usecase", inlineContent.optString("usecase", ""))
                            .put("value", "thumbsUp"), "feedback")
                    // The thank-you replaces the prompt 500 ms after the tap, so the dimmed state
                    // shows briefly first.
                    upButton?.postDelayed({
                        showThankYou()
                    }, 500)
                }
                // The thumbs-down branch stores this message in the view model and assigns
                // inlineContent to get_isUserThumbsDown().value.
                R.id.inline_down_button -> {
                    afterCloseOptionSelection()
                    // store the content in parent view model holder
                    parentViewModel.setInlineMessage(this@InlineFeedbackData.message);
                    parentViewModel.get_isUserThumbsDown().value = inlineContent
                }
            }
        }

        upButton?.setOnClickListener(onClickListener)
        downButton?.setOnClickListener(onClickListener)
    }

    /**
     * Dims thumbs up, records the down choice, and swaps in the thank-you 500 ms later.
     */
    fun afterCloseOptionSelection() {
        updateThumbButtons(false, downButton, upButton)
        // Store the state of Thumb buttons if transferred
        storeFeedbackTransferState(R.id.inline_down_button, parentViewModel)
        downButton?.postDelayed({
            showThankYou()
        }, 500)
    }

    /**
     * Sets both buttons back to full alpha. A null button is skipped.
     */
    fun resetThumbButtons(down : ImageButton?, up : ImageButton?)  {
        up?.let {  btn ->
            btn.setAlpha(1.0F)
            btn.invalidate()
        }
        down?.let {  btn ->
            btn.setAlpha(1.0F)
            btn.invalidate()
        }
    }

    /**
     * Hides the whole prompt group, both buttons included, and shows the thank-you text.
     */
    fun showThankYou() {
        inlineConstraintGroup.visibility = View.GONE
        inlineThankYouTextViewView.visibility = View.VISIBLE
    }

    /**
     * The chosen button stays at alpha 1.0 and the other drops to 0.5. For example, isup = false
     * gives up 0.5 and down 1.0. Null buttons are skipped.
     */
    fun updateThumbButtons(isup: Boolean, down : ImageButton?, up : ImageButton?)  {
        if (isup) {
            down?.let {   btn ->
                btn.setAlpha(0.5F)
            }
            up?.let {  btn ->
                btn.setAlpha(1.0F)
            }
        } else {
            up?.let {  btn ->
                btn.setAlpha(0.5F)
            }
            down?.let {  btn ->
                btn.setAlpha(1.0F)
            }
        }
        down?.invalidate()
        up?.invalidate()
    }
}
