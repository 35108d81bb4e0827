/*
 * Extension that returns Utils.sha256 applied to the receiver string.
 */
package com.galratra.android.notificationcenter

import app.util.Utils

fun String.normalizeText() =
    Utils.sha256(this)
