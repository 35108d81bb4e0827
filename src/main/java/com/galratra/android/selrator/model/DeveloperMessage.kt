/*
 * Carries one optional message text, and @Expose lets Gson include it when exposed-only
 * serialization is enabled.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose

data class DeveloperMessage(

    @Expose
    var messageTxt: String? = null

)
