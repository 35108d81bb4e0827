package com.galratra.android.networking

/** Whether startProgressStream opened a new channel or found it open. */
enum class StartStreamResult {
    CREATED,
    ALREADY_EXISTED,
}
