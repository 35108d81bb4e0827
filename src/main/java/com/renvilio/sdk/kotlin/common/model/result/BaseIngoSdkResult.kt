/*
 * Sealed, serializable root for SDK results; when a subclass such as
 * CustomerEnrollmentNotCompleteResult is serialized, kotlinx.serialization marks its type with the
 * subclass's SerialName.
 */
package com.renvilio.sdk.kotlin.common.model.result

import kotlinx.serialization.Serializable

@Serializable
sealed class BaseIngoSdkResult
