/*
 * One time setting with its values, where childSettings nests further settings by key, forming a
 * tree.
 */
package com.galratra.android.selrator.model

data class TimeSetting(
    val settingsID: String?,
    val settingsName: String?,
    val settingsDescription: String?,
    val settingDataTypeCode: String?,
    val settingValues: List<TimeSettingsValues>?,
    val childSettings: Map<String, TimeSetting>?
)
