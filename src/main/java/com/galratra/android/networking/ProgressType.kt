package com.galratra.android.networking

/** Which way the bytes of a call that reports its progress go. */
enum class ProgressType {
    UPLOAD,
    DOWNLOAD,
}
