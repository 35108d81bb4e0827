/*
 * Carries rule settings; only ui and mobox may be left out when constructing it.
 */
package com.galratra.android.models.journey

data class RdbxRules(
    var ui: Ui? = null,
    var mobox: List<String>? = null,
    var fuseEnabled: Boolean?,
    var fuseMobileEnabled: Boolean?,
    var associateoid: String,
    var profile: String
)
