/*
 * Builds an attestation form at runtime and collects its answers. After setAttestation and
 * setRequiredColor, renderSections inflates one form per question and one radio button per answer
 * option. Every button carries an AnswerTag, and the tags live in a companion-level map keyed by
 * question ID, so the map is shared by all instances and by the comment watchers. The
 * checked-change listener and AnswerCommentWatcher update those tags as the user answers.
 * buildResult then checks the required questions against the tags and gathers the chosen options.
 * clearAnswers resets the shared state between forms.
 */
package com.galratra.android.selrator.viewmodel

import logging.Logger2
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.databinding.PunchTypeFormBinding
import app.databinding.RadioButtonItemBinding
import livedata.readOnly
import app.localization.LocalizationManager
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.AnswerComment
import com.galratra.android.selrator.model.AnswerOptions
import com.galratra.android.selrator.model.Attestation
import com.galratra.android.selrator.model.AttestationResult
import com.galratra.android.selrator.model.Question
import com.galratra.android.selrator.model.Section

class AttestationViewModel(private val localizationManager: LocalizationManager) :
    ViewModel() {
    private var sections: List<Section>? = null
    private var attestation: Attestation? = null

    /**
     * Color.parseColor throws on a string it cannot parse, so this must be set before any required
     * question or label is rendered.
     */
    private var requiredColor: String = ""
    private var submitText: String =
        localizationManager.getResourceString2("AND_offline_transfer_submit", ColorIds.offlineTransferSubmit)
    private var commentLabel: String =
        localizationManager.getResourceString2("AND_quickClockCommentLabel", ColorIds.quickClockCommentLabel)
    private var requiredQuestionText: String =
        localizationManager.getResourceString2("AND_quickClockRequiredQuestion", ColorIds.quickClockRequiredQuestion)

    private val sectionTitleData = MutableLiveData<String>()
    private val titleLiveData: LiveData<String> = sectionTitleData.readOnly()

    private val hasRequiredData = MutableLiveData<Boolean>(false)
    private val hasRequiredLiveData: LiveData<Boolean> = hasRequiredData.readOnly()

    private var sectionTitle: Spanned = Spannable.Factory.getInstance().newSpannable("")

    private fun buildQuestionText(question: Question): SpannableStringBuilder {
        // HTML in the question text is parsed in compact mode where the API allows, and
        // surrounding whitespace is trimmed.
        val questionText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(question.questionText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(question.questionText)
        }.trim()
        val spannable = SpannableStringBuilder(questionText)
        // Only an explicit true gets the asterisk, and it also marks the form as having required
        // questions. For "Agree?" the text becomes "Agree?*" with length 7, and only the span from
        // 6 to 7 is coloured.
        if (question.requiredIndicator == true) {
            hasRequiredData.value = true
            spannable.append('*')
            val length = spannable.length
            val color = Color.parseColor(getRequiredColor())
            spannable.setSpan(
                ForegroundColorSpan(color),
                length - 1, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private fun buildRequiredLabel(text: String): SpannableStringBuilder {
        val requiredText = text.trim().toString()
        val spannable = SpannableStringBuilder(requiredText)
        spannable.append('*')
        val length = spannable.length
        val color = Color.parseColor(getRequiredColor())
        spannable.setSpan(
            ForegroundColorSpan(color),
            length - 1, length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val answerTag = group.findViewById<RadioButton>(checkedId).tag as AnswerTag
        if (answerTag.getSelectedAnswerOption()?.comment == null) {
            answerTag.getSelectedAnswerOption()?.comment = AnswerComment()
        }
        answerTag.setActivatedAnswer(true)
        // The comment box and label come from the question form that holds this group.
        val commentBox = (group.parent as ViewGroup).findViewById<EditText>(ViewIds.commentEditText)
        val commentLabel = (group.parent as ViewGroup).findViewById<TextView>(ViewIds.commentLabel)
        // A null option or commentOptionCode never equals "required", so that case hides the
        // comment.
        if (answerTag.getSelectedAnswerOption()?.commentOptionCode.equals("required")) {
            commentLabel.visibility = View.VISIBLE
            commentLabel.text = buildRequiredLabel(this@AttestationViewModel.commentLabel)
            commentBox.visibility = View.VISIBLE
            // Copies any text typed before this option was chosen, because the watcher writes to
            // whichever tag is stored at the time of typing.
            answerTag.getSelectedAnswerOption()?.comment?.textValue = commentBox.text.toString()
        } else {
            commentBox.visibility = View.GONE
            commentLabel.visibility = View.GONE
            // Options that take no comment send none in the result.
            answerTag.getSelectedAnswerOption()?.comment = null
        }
        commentBox.tag = answerTag
        answerTag.getQuestionID()?.let {
            // Replaces the default tag set by renderAnswerOptions, so buildResult sees this option
            // as the activated answer.
            answerTags[it] = answerTag
        }
        (group.parent as ViewGroup).invalidate()
    }

    /**
     * The state lives in the companion object, so it outlives this ViewModel until cleared here.
     */
    fun clearAnswers() {
        answerTags.clear()
        requiredQuestionIds.clear()
    }

    fun renderSections(inflater: LayoutInflater, container: ViewGroup) {
        val sectionContainer = container.findViewById<LinearLayout>(ViewIds.sectionContainer)

        sections?.forEach { section ->
            if (sectionTitle.isEmpty()) {
                sectionTitle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(section.sectionTitle ?: "", Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(section.sectionTitle ?: "")
                }
            }
            sectionTitleData.value = sectionTitle.toString()
            section.questions?.let { questionList ->
                questionList.forEach { question ->
                    val viewModel = question?.let { QuestionViewModel(it) }
                    viewModel?.answerComment = commentLabel
                    viewModel?.selectedAnswer = requiredQuestionText
                    val binding = PunchTypeFormBinding.inflate(inflater, container, false)
                    binding.viewModel = viewModel
                    binding.labelText.text = question?.let { buildQuestionText(it) }
                    binding.setCheckedListener(checkedChangeListener)
                    // Both true and null count as required here, although buildQuestionText adds
                    // an asterisk only for true.
                    if (question?.requiredIndicator != false) {
                        question?.questionID?.let { requiredQuestionIds.add(it) }
                    }
                    binding.viewModel?.answerOptions?.let { answerOptions ->
                        question?.questionID?.let { questionID ->
                            val container = binding.formContainer.findViewById<ViewGroup>(ViewIds.answerOptionsGroup)
                            // The options go into the answer group inside this question's form,
                            // not into the outer container.
                            renderAnswerOptions(inflater, container, answerOptions.filterNotNull(), questionID)
                        }
                    }
                    // A question without an ID gets a watcher keyed by the empty string.
                    binding.setTextWatcher(AnswerCommentWatcher(question?.questionID ?: ""))
                    sectionContainer.addView(binding.root)
                }
            }
        }
    }

    fun renderAnswerOptions(
        inflater: LayoutInflater,
        container: ViewGroup,
        answerOptions: List<AnswerOptions>,
        questionID: String
    ) {
        // The loop overwrites answerTags[questionID] on each pass, so the stored default is the
        // last option's tag, which is not activated. For options [Yes, No] the default is No's
        // tag, and a required question fails buildResult until a button is checked.
        answerOptions.forEachIndexed { idx, answerOption ->
            val radioButtonBinding =
                RadioButtonItemBinding.inflate(inflater, container, false)
            radioButtonBinding.radioButton.text = answerOption.answerValue
            // This index is the id the checked-change listener uses to find the button.
            radioButtonBinding.radioButton.id = idx
            val answerTag = AnswerTag(questionID, answerOption)
            radioButtonBinding.radioButton.tag = answerTag
            // default tag
            answerTags[questionID] = answerTag
            container.addView(radioButtonBinding.root)
            radioButtonBinding.executePendingBindings()
            container.invalidate()
        }
    }

    fun getTitleLiveData() = titleLiveData

    fun getRequiredLiveData() = hasRequiredLiveData

    fun getRequiredColor() = requiredColor

    fun getSubmitText() = submitText

    fun setAttestation(attestation: Attestation?) {
        // A null attestation leaves an empty section list, so nothing is rendered.
        this.sections = attestation?.sections ?: arrayListOf()
        this.attestation = attestation
    }

    fun setRequiredColor(requiredColor: String) {
        this.requiredColor = requiredColor
    }

    fun setSectionTitle(sectionTitle: Spanned) {
        this.sectionTitle = sectionTitle
    }

    fun buildResult(): AttestationResult {
        // The result is labelled with the first section's ID, or the empty string when there are
        // no sections.
        val sectionId = sections?.firstOrNull()?.sectionID ?: ""
        val attestationResult = AttestationResult(false, sectionId)

        var successfullyCollected = true
        // HashMap order is not defined, so which entry fails first can vary. The result stays
        // unsuccessful if no tags exist.
        for (entry in answerTags) {
            Logger2.log("AttestationFragment", "Selected Answers: key-value \n(${entry.key} - ${entry.value}")
            val comment = entry.value
            // A required question fails when it has no checked answer, or when its chosen option
            // needs a comment and the comment text is blank.
            if (entry.key in requiredQuestionIds) {
                if ("required" == comment.getSelectedAnswerOption()?.commentOptionCode) {
                    val commentValue = comment.getSelectedAnswerOption()?.comment?.textValue
                    if (commentValue.isNullOrBlank()) {
                        successfullyCollected = false
                    }
                }
                if (comment.isActivatedAnswer().not()) {
                    successfullyCollected = false
                }
            }

            // The first failure clears any details already gathered and stops the loop.
            if (successfullyCollected.not()) {
                attestationResult.details.clear()
                attestationResult.isSuccess = false
                break
            }

            // Any entry with an option marks the result successful, but only checked answers are
            // added to details.
            comment.getSelectedAnswerOption()?.let { safeAnswer ->
                attestationResult.isSuccess = true
                if (comment.isActivatedAnswer()) {
                    (attestationResult.details as HashMap<String, AnswerOptions>)[entry.key] = safeAnswer
                }
            }
        }

        return attestationResult
    }

    /**
     * equals and hashCode use only the question ID and the option, so tags that differ only in
     * their activation flags compare equal.
     */
    class AnswerTag(
        private val questionID: String?,
        private val selectedAnswerOption: AnswerOptions?
    ) {
        private var isActivatedAnswer: Boolean = false
        private var isActivated: Boolean = false

        fun getQuestionID() = questionID

        fun getSelectedAnswerOption() = selectedAnswerOption

        fun isActivatedAnswer() = isActivatedAnswer

        fun setActivatedAnswer(activated: Boolean) {
            isActivatedAnswer = activated
        }

        fun setActivated(activated: Boolean) {
            isActivated = activated
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AnswerTag

            if (questionID != other.questionID) return false
            if (selectedAnswerOption != other.selectedAnswerOption) return false

            return true
        }

        override fun hashCode(): Int {
            var result = questionID?.hashCode() ?: 0
            result = 31 * result + (selectedAnswerOption?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AnswerTag(questionID=$questionID, selectedAnswerOption=$selectedAnswerOption, isActivatedAnswer=$isActivatedAnswer, isActivated=$isActivated)"
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the answers only through the
     * companion map. It looks the tag up on every change, so the text always goes to the tag
     * currently stored for the question.
     */
    class AnswerCommentWatcher(private val questionId: String) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val answerTag = getAnswerTags()[questionId]
            answerTag?.let { safeTag ->
                if (safeTag.getSelectedAnswerOption()?.comment == null) {
                    safeTag.getSelectedAnswerOption()?.comment = AnswerComment()
                }
                safeTag.getSelectedAnswerOption()?.comment?.textValue = s.toString()
                if ("required" == (safeTag.getSelectedAnswerOption()?.commentOptionCode)) {
                    // For options that need a comment, the flag follows whether any text has been
                    // entered.
                    safeTag.setActivated(s.toString().isNotEmpty())
                }
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) { /* do nothing */
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            /* do nothing */
        }
    }

    companion object {
        private val answerTags = HashMap<String, AnswerTag>()
        private val requiredQuestionIds = HashSet<String>()
        private const val NONE_VALUE = "none"

        fun getAnswerTags() = answerTags
    }
}
