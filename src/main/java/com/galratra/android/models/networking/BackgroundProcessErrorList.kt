/*
 * Wraps a mutable list of background processing errors and looks one up by its code.
 */
package com.galratra.android.models.networking

data class BackgroundProcessErrorList(val errorCodes: MutableList<BackgroundProcessingError> = mutableListOf()) {

    /**
     * Returns the first entry whose code matches. A null code or no match gives null.
     */
    fun getErrorForErrorCode(errorCode: String?): BackgroundProcessingError? {
        if (errorCode == null) return null
        var error: BackgroundProcessingError? = null
        for (item in errorCodes) {
            if (item.errorCode == errorCode) {
                error = item
                break
            }
        }
        return error
    }
}
