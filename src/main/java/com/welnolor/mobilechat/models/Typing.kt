package com.welnolor.mobilechat.models

//Typing model class used for typing indicator
data class Typing (
    val type : String? = null,
    val duration : Int? = null,
)
