package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
data class PunchActionWithTransform(
    val action: PolicyActionType? = null,
    var transform: DataTransform? = null
) {
    /**
     * When online punching is available, geofencing is required unless the clock policy allows
     * bypass. A missing policy counts as no bypass. Offline always gives false.
     */
    fun doesOnlinePunchRequireGeofencing(
        onlinePunchAvailable: Boolean,
        meta: SelraTorMetaFull
    ) = if (onlinePunchAvailable) {
        !(meta.data?.control?.clockPolicy?.allowBypassIndicator ?: false)
    } else { false }

    /**
     * A missing action counts as geofenced. A missing transform or policy does not lift the
     * requirement.
     */
    fun isActionGeofenced(meta: SelraTorMetaFull) =
        (action?.geofencingIndicator ?: true) &&
            !(transform?.clockEntryValidGeoLocationId?.optional ?: false) &&
            !(meta.data?.control?.clockPolicy?.allowBypassIndicator ?: false)

    fun isActionTransfer() = action?.links?.any { l ->
        l.payLoadArguments?.any { a ->
            a.argumentValue == "transfer" ||
            a.argumentValue == "changework"
        } == true
    } == true

    fun actionHasArgumentValue(argValue: String) = action?.links?.any { l ->
        l.payLoadArguments?.any { a -> a.argumentValue == argValue } == true
    } == true

    /**
     * The policy actions of the meta carry no validity window, so an action is never restricted
     * to a date or a time of day; every action is offered.
     */
    @Suppress("UNUSED_PARAMETER")
    fun isActionDateRestricted(time: Long): Boolean = false

    val isActionTimeRestricted: Boolean
        get() = false
}
