/*
 * Shows an end-of-chat survey in a full-height bottom sheet and reports the user's choice to the
 * shared ChatViewModel. onViewCreated picks the closing chat config if present, else the regular
 * one, and passes it to chatConfigSurvey. That method builds one row per question and keeps a
 * parallel answers list on the Survey, starting each slot at "-1" and overwriting it as stars or
 * yes/no buttons are tapped. Submit sends the answers and comment, shows SubmitFragment, then
 * after a delay calls dismissSurveyAndEndChat; the close and no-thanks buttons call it at once.
 * The binding must exist before chatConfigSurvey runs.
 */
package com.welnolor.mobilechat.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatSurveyQuestionBinding
import com.welnolor.mobilechat.databinding.FragmentSurveyBinding
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.models.Survey
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that cannot be hidden, cancelled or closed by an outside touch, so the exits it
 * offers are submit, close and no-thanks, each of which ends the chat through
 * dismissSurveyAndEndChat. It must be added through a parent fragment's childFragmentManager,
 * because its view model is taken from the parent.
 */
class SurveyFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Log tag for the ChatLog calls in this class.
         */
        val TAG = "SurveyFragment"

        /**
         * Attaches an empty argument bundle; nothing in this class reads from it.
         */
        fun newInstance(): BottomSheetDialogFragment {
            val bundle = Bundle()
            val fragment = SurveyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazily fetches the ViewModel owned by the parent fragment, so survey state and chat-ending
     * calls reach the same instance the parent uses; requireParentFragment throws
     * IllegalStateException on first access if there is no parent fragment.
     */
    val chatViewModel: ChatViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Set in onCreateView and cleared in onDestroy; chatConfigSurvey copies it into a local val so
     * one null check smart-casts it for the whole setup and for the listeners that capture it.
     */
    private var binding: FragmentSurveyBinding? = null

    /**
     * When true, submit requires every question answered and shakes the question list otherwise;
     * when false, one answered question or any comment text is enough.
     */
    private var invalidateIncompleteSurvey: Boolean = false

    /**
     * Main-looper handler for the delayed dismiss after submit; onDestroy removes any pending
     * dismissRunnable so it does not run after the fragment is destroyed.
     */
    private val dismissHandler = Handler(Looper.getMainLooper())
    /**
     * Passing true makes dismissSurveyAndEndChat report the survey as submitted rather than
     * ignored.
     */
    private val dismissRunnable = Runnable { dismissSurveyAndEndChat(true) }

    /**
     * Does nothing when the binding or config is null, or when the chosen survey or its question
     * list is null; in those cases no listeners are attached and the sheet's buttons do nothing
     * when tapped.
     */
    private fun chatConfigSurvey(chatConfig: ChatConfig?) {
        val binding = this.binding
        if (binding != null && chatConfig != null) {
            ChatLog.d(TAG, "Survey chatViewModel.isChatBot = ${chatViewModel.isChatBot}")

            // Chatbot chats use chatbotSurvey and all others use livechatSurvey; either may be
            // null.
            val surveyToUse: Survey? = if (chatViewModel.isChatBot) {
                chatConfig.chatbotSurvey ?: null
            } else {
                chatConfig.livechatSurvey ?: null
            }
            ChatLog.d(TAG, "Survey surveyToUse = $surveyToUse")

            // Answers are replaced with a new empty list on every call, dropping earlier
            // selections; the question loop then adds one "-1" per question so answers[i] lines up
            // with questions[i].
            surveyToUse?.let { survey ->
                survey.questions?.let { questions ->
                    survey.answers = arrayListOf()

                    // hide the character counter
                    binding.characterCounter.visibility = View.GONE
                    // The counter starts at 0 and the text watcher below keeps it current even
                    // while it is hidden.
                    binding.characterCounter.text = resources.getString(
                        R.string.character_count,
                        0
                    )

                    // If survey.answers is null when tapped, the tap does nothing.
                    binding.submitSurvey.setOnClickListener {

                        survey.answers?.let { surveyAnswers ->
                            if (invalidateIncompleteSurvey) {
                                // "-1" marks an unanswered question; with answers ["4", "-1"] the
                                // shake runs and nothing is sent.
                                if (!surveyAnswers.contains("-1")) {
                                    // survey complete
                                    val answersToSend = surveyAnswers.toList()
                                    // Disabled before sending so more taps during the delay before
                                    // dismissal cannot submit a second time.
                                    binding.submitSurvey.isEnabled = false
                                    // toList makes a new list, so later writes to survey.answers
                                    // do not change what was passed here.
                                    chatViewModel.submitSurvey(
                                        answersToSend,
                                        binding.additionalCommentsEditText.text.toString()
                                    )

                                    showSubmitFragment()

                                    // After 2500 ms, dismissRunnable ends the chat as submitted,
                                    // leaving SubmitFragment on screen for that time.
                                    dismissHandler.postDelayed(dismissRunnable, 2500)
                                } else {
                                    // survey not complete
                                    val animation: Animation =
                                        AnimationUtils.loadAnimation(
                                            context, R.anim.shake
                                        )
                                    // Shaking the question list is the only feedback for an
                                    // incomplete survey; the button stays enabled.
                                    binding.chatQuestions.startAnimation(animation)
                                }
                            } else {
                                // Lenient check: the survey counts as answered if any slot is not
                                // "-1"; ["-1", "yes"] passes.
                                var surveyAnswered = false
                                surveyAnswers.forEach {
                                    if (it != "-1") {
                                        surveyAnswered = true
                                    }
                                }

                                // With answers ["-1", "-1"] and an empty comment the tap does
                                // nothing and the button stays enabled.
                                if (surveyAnswered || (binding.additionalCommentsEditText.text.toString().length > 0)) {
                                    // survey complete
                                    val answersToSend = surveyAnswers.toList()
                                    binding.submitSurvey.isEnabled = false
                                    chatViewModel.submitSurvey(
                                        answersToSend,
                                        binding.additionalCommentsEditText.text.toString()
                                    )

                                    showSubmitFragment()

                                    dismissHandler.postDelayed(dismissRunnable, 2500)
                                }
                            }
                        }
                    }

                    // Closing the sheet this way ends the chat and reports the survey as ignored.
                    binding.circleCrossButton.setOnClickListener {
                        dismissSurveyAndEndChat(false)
                    }

                    binding.additionalCommentsEditText.addTextChangedListener(object : TextWatcher {
                        // Shows the current comment length after each edit; typing "Hi" sets the
                        // count to 2.
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            if (s != null) {
                                binding.characterCounter.text = resources.getString(
                                    R.string.character_count,
                                    s.length
                                )
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            // do nothing
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // do nothing
                        }
                    })

                    // Same result as the close button: the chat ends and the survey is reported as
                    // ignored.
                    binding.surveyNoThankYou.setOnClickListener {
                        dismissSurveyAndEndChat(false)
                    }

                    // translate takes a key and a fallback text.
                    binding.surveyNoThankYou.text = chatViewModel.translate("CHAT_NO_THANK_YOU", "NO THANK YOU")
                    binding.submitSurvey.text = chatViewModel.translate("GLB_submit", "Submit")
                    binding.submitSurvey.transformationMethod = null // prevent from all caps by default
                    val name = chatViewModel.fetchDisplayName()
                    // The display name is only in the fallback text passed here; whether the shown
                    // greeting contains it depends on what translate returns for the key.
                    binding.provideFeedback.text = chatViewModel.translate("CHAT_SURVEY_GREETINGS_NO_NAME","Hey $name! Before you go...")
                    val additionalCommentsPrompt = chatViewModel.translate("CHAT_SURVEY_COMMENT_PROMPT", "You can tell me more here:")
                    binding.additionalComments.text = additionalCommentsPrompt

                    // Cleared first so a repeated call does not stack duplicate question rows.
                    binding.chatQuestions.removeAllViews()

                    // The listeners below capture count, so each row writes only to its own answer
                    // slot.
                    for (count in 0 until questions.size) {

                        // Adding the "-1" placeholder first makes sure the slot exists before any
                        // listener calls set on it.
                        survey.answers?.add("-1")
                        val question = questions[count]
                        // A "5rating" question gets the five-star row; any other type gets the
                        // yes/no row.
                        if (question.questionType.equals("5rating")) {
                            // Attaching to chatQuestions appends the row in question order.
                            val questionView = ChatSurveyQuestionBinding.inflate(
                                LayoutInflater.from(context), binding.chatQuestions, true
                            )

                            val v = chatViewModel.translate(
                                "CHAT_SURVEY_RATING_1",
                                "Very dissatisfied"
                            )
                            // Splits the label on spaces and stacks the words on lines: "Very
                            // dissatisfied" gives two parts and becomes "Very\ndissatisfied"; a
                            // label with more than three words keeps only the first three, so "Not
                            // at all happy" becomes "Not\nat\nall". split always returns at least
                            // one element.
                            val splitV = v.split(" ").toTypedArray()
                            when (splitV.size) {
                                1 -> questionView.ratingButton1.text = splitV[0]
                                2 -> questionView.ratingButton1.text = "${splitV[0]}\n${splitV[1]}"
                                3 -> questionView.ratingButton1.text = "${splitV[0]}\n${splitV[1]}\n${splitV[2]}"
                                else -> questionView.ratingButton1.text =
                                    splitV[0] + "\n" + splitV[1] + "\n" + splitV[2]
                            }

                            val rating2 = chatViewModel.translate(
                                "CHAT_SURVEY_RATING_2",
                                "Dissatisfied"
                            )
                            questionView.ratingButton2.text = rating2

                            val rating3 =
                                chatViewModel.translate(
                                    "CHAT_SURVEY_RATING_3",
                                    "Neutral"
                                )
                            questionView.ratingButton3.text = rating3

                            val rating4 =
                                chatViewModel.translate(
                                    "CHAT_SURVEY_RATING_4",
                                    "  Satisfied"
                                )
                            questionView.ratingButton4.text = rating4

                            val w =
                                chatViewModel.translate(
                                    "CHAT_SURVEY_RATING_5",
                                    "Very satisfied"
                                )
                            // Same word stacking as the first label, applied to the fifth rating
                            // caption.
                            val splitW = w.split(" ").toTypedArray()

                            when (splitW.size) {
                                1 -> questionView.ratingButton5.text = splitW[0]
                                2 -> questionView.ratingButton5.text = "${splitW[0]}\n${splitW[1]}"
                                3 -> questionView.ratingButton5.text =
                                    "${splitW[0]}\n${splitW[1]}\n${splitW[2]}"
                                else -> questionView.ratingButton5.text =
                                    splitW[0] + "\n" + splitW[1] + "\n" + splitW[2]
                            }

                            // The row layout is shared with yes/no questions, so a rating row
                            // shows the stars and captions and hides the yes/no buttons.
                            questionView.star1.visibility = View.VISIBLE
                            questionView.star2.visibility = View.VISIBLE
                            questionView.star3.visibility = View.VISIBLE
                            questionView.star4.visibility = View.VISIBLE
                            questionView.star5.visibility = View.VISIBLE

                            questionView.ratingButton1.visibility = View.VISIBLE
                            questionView.ratingButton2.visibility = View.VISIBLE
                            questionView.ratingButton3.visibility = View.VISIBLE
                            questionView.ratingButton4.visibility = View.VISIBLE
                            questionView.ratingButton5.visibility = View.VISIBLE

                            questionView.questionYesButton.visibility = View.GONE
                            questionView.questionNoButton.visibility = View.GONE

                            questionView.oneuxChatDesign.setBackgroundColor(
                                resources.getColor(R.color.very_light_gray)
                            )
                            questionView.surveyQuestion.setBackgroundColor(
                                resources.getColor(R.color.white)
                            )

                            // Array positions 0 to 4 match selectedButtonIndex below, which the
                            // highlight loop compares against.
                            val ratingButtons = arrayOf(
                                questionView.star1,
                                questionView.star2,
                                questionView.star3,
                                questionView.star4,
                                questionView.star5
                            )

                            questionView.surveyQuestion.text = question.question
                            // The rate label stays empty until a star is tapped.
                            questionView.rateLabel.text = ""

                            // Every star gets the same listener, which works out which star was
                            // tapped from the view id rather than from i.
                            for (i in 0..4) {
                                ratingButtons[i].setOnClickListener { v ->
                                    val selectedButtonIndex = when (v.id) {
                                        R.id.star1 -> 0
                                        R.id.star2 -> 1
                                        R.id.star3 -> 2
                                        R.id.star4 -> 3
                                        R.id.star5 -> 4
                                        else -> -1
                                    }

                                    // Label shown under the row for the tapped star; an unknown id
                                    // gives an empty label.
                                    val clickedText = when (v.id) {
                                        R.id.star1 -> chatViewModel.translate(
                                            "CHAT_PoorStar",
                                            "Poor"
                                        )
                                        R.id.star2 -> chatViewModel.translate(
                                            "CHAT_FairStar",
                                            "Fair"
                                        )
                                        R.id.star3 -> chatViewModel.translate(
                                            "CHAT_GoodStar",
                                            "Good"
                                        )
                                        R.id.star4 -> chatViewModel.translate(
                                            "CHAT_VeryGoodStar",
                                            "Very Good"
                                        )
                                        R.id.star5 -> chatViewModel.translate(
                                            "CHAT_ExcellentStar",
                                            "Excellent"
                                        )
                                        else -> ""
                                    }

                                    // Only the caption under the tapped star stays visible;
                                    // INVISIBLE rather than GONE keeps the other captions' space
                                    // so the row does not shift.
                                    when (v.id) {
                                        R.id.star1 -> {
                                            questionView.ratingButton1.visibility = View.VISIBLE
                                            questionView.ratingButton2.visibility = View.INVISIBLE
                                            questionView.ratingButton3.visibility = View.INVISIBLE
                                            questionView.ratingButton4.visibility = View.INVISIBLE
                                            questionView.ratingButton5.visibility = View.INVISIBLE
                                        }
                                        R.id.star2 -> {
                                            questionView.ratingButton1.visibility = View.INVISIBLE
                                            questionView.ratingButton2.visibility = View.VISIBLE
                                            questionView.ratingButton3.visibility = View.INVISIBLE
                                            questionView.ratingButton4.visibility = View.INVISIBLE
                                            questionView.ratingButton5.visibility = View.INVISIBLE
                                        }
                                        R.id.star3 -> {
                                            questionView.ratingButton1.visibility = View.INVISIBLE
                                            questionView.ratingButton2.visibility = View.INVISIBLE
                                            questionView.ratingButton3.visibility = View.VISIBLE
                                            questionView.ratingButton4.visibility = View.INVISIBLE
                                            questionView.ratingButton5.visibility = View.INVISIBLE
                                        }
                                        R.id.star4 -> {
                                            questionView.ratingButton1.visibility = View.INVISIBLE
                                            questionView.ratingButton2.visibility = View.INVISIBLE
                                            questionView.ratingButton3.visibility = View.INVISIBLE
                                            questionView.ratingButton4.visibility = View.VISIBLE
                                            questionView.ratingButton5.visibility = View.INVISIBLE
                                        }
                                        R.id.star5 -> {
                                            questionView.ratingButton1.visibility = View.INVISIBLE
                                            questionView.ratingButton2.visibility = View.INVISIBLE
                                            questionView.ratingButton3.visibility = View.INVISIBLE
                                            questionView.ratingButton4.visibility = View.INVISIBLE
                                            questionView.ratingButton5.visibility = View.VISIBLE
                                        }
                                    }

                                    // set the text of the rate label to the text of the clicked button / star selected
                                    questionView.rateLabel.text = clickedText

                                    // Only the tapped star is highlighted, not every star up to
                                    // it; then its slot is set to index plus one, so tapping star3
                                    // shows "Good" and stores "3", and a later tap on another star
                                    // overwrites it.
                                    for (index in ratingButtons.indices) {
                                        val button: Button = ratingButtons[index]
                                        if (index == selectedButtonIndex) {
                                            // i'th button is the selected button provide selection
                                            button.background = ResourcesCompat.getDrawable(
                                                requireContext().resources,
                                                R.drawable.oneux_button_selected,
                                                null
                                            )
                                            button.setTextColor(resources.getColor(R.color.white))
                                        } else {
                                            // i'th button is not the selected button remove selection if there is any...
                                            button.background = ResourcesCompat.getDrawable(
                                                requireContext().resources,
                                                R.drawable.oneux_button_unselected,
                                                null
                                            )
                                            button.setTextColor(resources.getColor(R.color.suvey_blue))
                                        }
                                    }

                                    // record response for survey
                                    survey.answers?.set(count, (selectedButtonIndex + 1).toString())
                                }
                            }
                        } else {
                            // Yes/no row, used for any question type other than "5rating".
                            val qView = ChatSurveyQuestionBinding.inflate(
                                LayoutInflater.from(context),
                                binding.chatQuestions,
                                true
                            )

                            qView.questionYesButton.text = chatViewModel.translate("CHAT_SURVEY_ANSWER_YES", "Yes")
                            qView.questionNoButton.text = chatViewModel.translate("CHAT_SURVEY_ANSWER_NO", "No")
                            qView.questionYesButton.transformationMethod = null // prevent from all caps by default
                            qView.questionNoButton.transformationMethod = null // prevent from all caps by default
                            qView.surveyQuestion.text = question.question
                            // Hides every rating part of the shared layout so only the question
                            // and the two buttons show.
                            qView.star1.visibility = View.GONE
                            qView.star2.visibility = View.GONE
                            qView.star3.visibility = View.GONE
                            qView.star4.visibility = View.GONE
                            qView.star5.visibility = View.GONE
                            qView.rateLabel.visibility = View.GONE

                            qView.ratingButton1.visibility = View.GONE
                            qView.ratingButton2.visibility = View.GONE
                            qView.ratingButton3.visibility = View.GONE
                            qView.ratingButton4.visibility = View.GONE
                            qView.ratingButton5.visibility = View.GONE

                            qView.questionYesButton.visibility = View.VISIBLE
                            qView.questionNoButton.visibility = View.VISIBLE

                            // Tapping yes highlights it, resets no to the unselected look and
                            // stores "yes"; tapping no later does the reverse and overwrites the
                            // slot with "no".
                            qView.questionYesButton.setOnClickListener {
                                qView.questionYesButton.setTextColor(
                                    resources.getColor(
                                        R.color.white
                                    )
                                )
                                qView.questionYesButton.setBackgroundResource(R.drawable.yes_no_button_selected)
                                qView.questionNoButton.setTextColor(resources.getColor(R.color.suvey_blue))
                                qView.questionNoButton.setBackgroundResource(R.drawable.yes_no_button)

                                survey.answers?.set(count, "yes")
                            }

                            qView.questionNoButton.setOnClickListener {
                                qView.questionNoButton.setTextColor(
                                    resources.getColor(
                                        R.color.white
                                    )
                                )
                                qView.questionNoButton.setBackgroundResource(R.drawable.yes_no_button_selected)
                                qView.questionYesButton.setTextColor(resources.getColor(R.color.suvey_blue))
                                qView.questionYesButton.setBackgroundResource(R.drawable.yes_no_button)

                                survey.answers?.set(count, "no")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the survey completed, reports it as submitted or ignored, flags the chat as ended and
     * asks the view model to close it, then dismisses the sheet. Called by the close and no-thanks
     * buttons with false, and by dismissRunnable with true.
     */
    internal fun dismissSurveyAndEndChat(surveySubmitted: Boolean) {
        chatViewModel.setSurveyCompleted(true)
        if (surveySubmitted) {
            chatViewModel.surveySubmitted()
        } else {
            chatViewModel.surveyIgnored()
        }
        // The flag is set before it is passed on, so chatEndingShouldClose always receives true
        // from this path.
        chatViewModel.chatEndedCalled = true
        chatViewModel.chatEndingShouldClose(chatViewModel.chatEndedCalled)
        // dismissAllowingStateLoss lets the delayed runnable dismiss even after the host's state
        // has been saved, where dismiss would throw.
        dismissAllowingStateLoss()
    }

    /**
     * Shows the confirmation on this fragment's child manager; the cast relies on
     * SubmitFragment.newInstance returning a SubmitFragment.
     */
    private fun showSubmitFragment() {
        val fragment = SubmitFragment.newInstance()
        (fragment as SubmitFragment).show(childFragmentManager, "submit_fragment")
    }

    /**
     * Builds the sheet with this fragment's theme, a custom window animation, and settings that
     * keep it open at full height until code dismisses it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // Get the window of the dialog and set animations
        val window: Window? = bottomSheetDialog.window
        // The safe calls skip the animation setup if the dialog has no window yet.
        window?.attributes?.windowAnimations = R.style.DialogAnimation

        var behavior = bottomSheetDialog.behavior
        behavior.state = 3
        // Peek height equals the screen height, so the sheet opens at full height rather than
        // partly.
        behavior.peekHeight = resources.displayMetrics.heightPixels
        // Not hideable, so swiping down cannot close the sheet.
        behavior.isHideable = false

        // Back press and outside taps cannot cancel the dialog, so the user leaves only through
        // the sheet's own buttons.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view.
        binding = FragmentSurveyBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Drops any pending delayed dismiss and releases the binding when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissHandler.removeCallbacks(dismissRunnable)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reported before the config lookup, so it is sent even when no survey ends up being
        // built.
        chatViewModel.surveyStarted()

        ChatLog.d(TAG, "Survey closingChatConfig = ${chatViewModel.closingChatConfig}")

        // The closing chat config takes priority; run executes only when it is null, since
        // chatConfigSurvey returns Unit, which is never null.
        chatViewModel.closingChatConfig?.let {
            chatConfigSurvey(it)
        } ?: run {
            chatConfigSurvey(chatViewModel.chatConfig)
        }
    }
}
