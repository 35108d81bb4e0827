/*
 * Gson maps the JSON key "AppContext" onto appContext, which stays null when the key is absent.
 */
package com.galratra.android.models

import com.google.gson.annotations.SerializedName

class OuterAppContext(
        @field:SerializedName("AppContext")
        var appContext: AppContext? = null
)
