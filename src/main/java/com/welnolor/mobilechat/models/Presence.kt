package com.welnolor.mobilechat.models

// Presence model class
data class Presence (
    val type : String? = null,
)
