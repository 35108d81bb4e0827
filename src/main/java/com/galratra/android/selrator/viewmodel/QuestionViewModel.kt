/*
 * Holds one question's answer options and the user's answer and comment, both starting empty. A
 * null required indicator counts as required.
 */
package com.galratra.android.selrator.viewmodel

import androidx.lifecycle.ViewModel
import com.galratra.android.selrator.model.AnswerOptions
import com.galratra.android.selrator.model.Question

class QuestionViewModel( questionItem: Question) : ViewModel() {

    val answerOptions: List<AnswerOptions?>? = questionItem.answerOptions
    private val required = questionItem.requiredIndicator ?: true
    var selectedAnswer = ""
    var answerComment: String = ""
}
