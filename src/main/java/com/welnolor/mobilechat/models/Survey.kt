package com.welnolor.mobilechat.models

//Survey - name, comments and array of questions
data class Survey (
    val surveyName: String?,
    val comments: Boolean?,
    val questions: List<Question>?,
    var answers: ArrayList<String>?,
    var additionalComments : String = ""
)
