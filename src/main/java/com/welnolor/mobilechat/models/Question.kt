package com.welnolor.mobilechat.models

//Questions - used for Surveys
data class Question (
    val question: String?,
    val questionType: String?
)
