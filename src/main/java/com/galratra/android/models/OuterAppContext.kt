package com.galratra.android.models

import json.JsonKey

/**
 * The annotation names this field's key AppContext; the value may be null.
 */
class OuterAppContext(
        @field:JsonKey("AppContext")
        var appContext: AppContext? = null
)
