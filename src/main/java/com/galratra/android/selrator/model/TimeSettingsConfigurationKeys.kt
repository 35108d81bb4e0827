/*
 * Maps each time-settings configuration constant to the string key carried in its value.
 */
package com.galratra.android.selrator.model

/**
 * Compare against value, not the enum name; for example, END_WORK_WINDOW_DURATION carries
 * endWorkScheduleWindowDuration, whose wording differs from the constant.
 */
enum class TimeSettingsConfigurationKeys(val value: String) {
    START_WORK_LIFT_BEFORE_DURATION("startWorkLiftBeforeDuration"),
    REJECT_RESTRICTION_TYPE("rejectRestrictionType"),
    START_WORK_LIFT_AFTER_DURATION("startWorkLiftAfterDuration"),
    WARN_RESTRICTION_TYPE("warnRestrictionType"),
    END_WORK_LIFT_BEFORE_DURATION("endWorkLiftBeforeDuration"),
    END_WORK_WINDOW_DURATION("endWorkScheduleWindowDuration"),
    START_WORK_SCHEDULE_RESTRICTION("startWorkScheduleRestriction"),
    END_WORK_LIFT_AFTER_DURATION("endWorkLiftAfterDuration"),
    END_WORK_SCHEDULE_RESTRICTION("endWorkScheduleRestriction"),
    SCHEDULE_RESTRICTION_MESSAGE("scheduleRestrictionMessage"),
    START_WORK_WINDOW_DURATION("startWorkScheduleWindowDuration"),
}
