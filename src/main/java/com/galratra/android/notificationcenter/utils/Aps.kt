package com.galratra.android.notificationcenter.utils

import R8.c_2

/**
 * Every field defaults to an empty string or zero, so a payload that lacks a key still yields a
 * value.
 */
data class Aps(private var alert: String = "",
               private var body: String = "",
               private var category: String = "",
               @c_2("mutable-content")
               private var mutableContent: Long = 0,
               @c_2("content-available")
               private var contentAvailable: Long = 0)
