/*
 * Error details carried in BaseBodyMessage.body; errorMessage is the only required field.
 */
package com.welnolor.mobilechat.models

data class BodyError(val errorCode: Int? = null, val errorMessage: String, val timestamp: String? = null)
