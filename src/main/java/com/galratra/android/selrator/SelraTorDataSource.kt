package com.galratra.android.selrator

interface SelraTorDataSource {
    /**
     * Results come back when the coroutine resumes.
     */
    suspend fun authorizeUser(str: String, str2: String): Boolean

    suspend fun getSelraTorState()
}
