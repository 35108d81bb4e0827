/*
 * Plain mutable holder: strings start empty or null, realms empty, and shouldAddApiPath true.
 */
package com.galratra.android.models

class ApiUrl {
    var url: String = ""
    var miniappServerUrl: String? = null
    var authapp: String = ""

    var realms = arrayListOf<String>()

    var protectedUrl: String? = null

    var shouldAddApiPath: Boolean = true
}
