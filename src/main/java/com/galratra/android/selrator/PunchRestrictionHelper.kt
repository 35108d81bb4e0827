/*
 * Decides whether a clock punch falls near a scheduled shift start or end and builds a localized
 * restriction question for it. It also decides, from shift-length and break settings, whether a
 * punch should be blocked. evaluateRestriction reads the restriction type from settings and then
 * calls isPunchRestricted. That call collects nearby schedule instants and a restriction window
 * into fields, which findNearestRestriction then reads, so the two calls must run in that order.
 * loadRestrictionSettings must run before shouldBlockPunch, because it fills the shift settings
 * that shouldBlockPunch reads. attachAttestation places the resulting question on a PunchResponse
 * event.
 */
package com.galratra.android.selrator

import app.localization.LocalizationManager
import logging.Logger2
import com.galratra.android.selrator.model.Attestation
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.CodeValueType
import com.galratra.android.selrator.model.Control
import com.galratra.android.selrator.model.Data
import com.galratra.android.selrator.model.Event
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.Question
import com.galratra.android.selrator.model.Recents
import com.galratra.android.selrator.model.ScheduleEntry
import com.galratra.android.selrator.model.Section
import com.galratra.android.selrator.model.TimeConfigurationSettings
import com.galratra.android.selrator.model.TimeConfigurationSettings.Companion.PUNCH_IN_VALUES
import com.galratra.android.selrator.model.TimeConfigurationSettings.Companion.PUNCH_OUT_VALUES
import com.galratra.android.selrator.model.TimeSettings
import com.galratra.android.selrator.model.TimeSettingsConfigurationKeys
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.model.WorkSchedulesResponse

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.abs

/**
 * When settings is null, evaluateRestriction returns null and loadRestrictionSettings does
 * nothing.
 */
class PunchRestrictionHelper(
    private val settings: TimeSettings?
) {
    /**
     * Schedule start or end instants from the latest isPunchRestricted run that got past its early
     * returns. findNearestRestriction reads them and yields null while they are unset.
     */
    private var restrictionInstants: List<Instant>? = null
    /**
     * Spans matching restrictionInstants, stored by the same isPunchRestricted run and read by
     * findNearestRestriction to filter those instants.
     */
    private var restrictionWindow: RestrictionWindow? = null
    /**
     * Set by loadRestrictionSettings to the entry whose category code is schedule-restrictions.
     */
    private var restrictionSettings: TimeConfigurationSettings? = null
    /**
     * Set by loadRestrictionSettings from the shift-configurations category and read only by
     * shouldBlockPunch. While it is null, both shift durations there fall back to parseDuration's
     * one-minute default.
     */
    private var shiftSettings: TimeConfigurationSettings? = null

    /**
     * Child setting keys under shiftSettings whose last value is read by shouldBlockPunch as a
     * duration string.
     */
    private val MAX_SHIFT_LENGTH_KEY = "maxShiftLength"
    private val MAX_SHIFT_BREAK_KEY = "maxShiftBreak"
    /**
     * categoryCode values that pick one TimeConfigurationSettings entry out of settings.
     */
    private val SCHEDULE_RESTRICTIONS_KEY = "schedule-restrictions"
    private val SHIFT_CONFIGURATIONS_KEY = "shift-configurations"
    private val LOG_TAG = "TimeSettingsHelper"


    /**
     * Chosen by determineRestrictionType. UNKNOWN covers both indicators being true or neither
     * being true, and buildQuestion then produces empty text.
     */
    enum class RestrictionType {
        REJECTION,
        WARNING,
        UNKNOWN
    }


    /**
     * Built by findNearestRestriction. isEarly is true when now precedes restrictionTime. liftTime
     * is restrictionTime minus the lift-before span when early, or plus the lift-after span when
     * late. duration runs from now to liftTime, so it is negative once liftTime has passed.
     */
    class RestrictionTiming(
        val isEarly: Boolean,
        val punchType: CodeValueType,
        val restrictionTime: Instant,
        val duration: Duration,
        val liftTime: Instant
    )

    /**
     * Spans read from the schedule-restrictions settings for one punch direction. evaluateWindow
     * judges an instant only when all three are present.
     */
    class RestrictionWindow(
        val windowDuration: Duration? = null,
        val liftBeforeDuration: Duration? = null,
        val liftAfterDuration: Duration? = null
    )

    /**
     * Returned by evaluateRestriction. message equals the question text, or is empty when that
     * text is null. scheduleTime is the chosen nearest schedule instant.
     */
    data class ScheduleRestrictionsResult(
        val isRestricted: Boolean,
        val scheduleType: RestrictionType,
        val scheduleTime: Instant,
        val message: String,
        val warningQuestion: Question
    )

    /**
     * Wraps the single question in one section so attachAttestation can place it on a response
     * event.
     */
    private fun buildAttestation(result: ScheduleRestrictionsResult): Attestation {
        return Attestation(
            sections = listOf(
                Section(
                    "scheduleRestrictionAttestation",
                    questions = listOf(result.warningQuestion)
                )
            )
        )
    }

    /**
     * Punch-in and transfer codes read the start-work keys and clock-out codes read the end-work
     * keys. Any other code, or missing keys, leaves null spans, and evaluateWindow then returns
     * null for every instant. The punch-in list is checked first, so a code present in both lists
     * uses the start-work keys.
     */
    private fun buildRestrictionWindow(
        punchSettings: TimeSettings,
        punchType: CodeValueType
    ): RestrictionWindow {
        var window = RestrictionWindow()
        if (PUNCH_IN_ACTION_CODES.contains(punchType.codeValue)) {
            val windowDuration =
                readDurationSetting(punchSettings, TimeSettingsConfigurationKeys.START_WORK_WINDOW_DURATION)
            val liftBeforeDuration =
                readDurationSetting(punchSettings, TimeSettingsConfigurationKeys.START_WORK_LIFT_BEFORE_DURATION)
            val liftAfterDuration =
                readDurationSetting(punchSettings, TimeSettingsConfigurationKeys.START_WORK_LIFT_AFTER_DURATION)
            window = RestrictionWindow(windowDuration, liftBeforeDuration, liftAfterDuration)
        } else if (CLOCK_OUT_ACTION_CODES.contains(punchType.codeValue)) {
            val windowDuration =
                readDurationSetting(punchSettings, TimeSettingsConfigurationKeys.END_WORK_WINDOW_DURATION)
            val liftBeforeDuration =
                readDurationSetting(punchSettings, TimeSettingsConfigurationKeys.END_WORK_LIFT_BEFORE_DURATION)
            val liftAfterDuration =
                readDurationSetting(punchSettings, TimeSettingsConfigurationKeys.END_WORK_LIFT_AFTER_DURATION)
            window = RestrictionWindow(windowDuration, liftBeforeDuration, liftAfterDuration)
        }
        return window
    }

    /**
     * Walks adjacent pairs in list order and returns the first pair where a punch-in is directly
     * followed by a punch-out and the punch-in's time lies more than threshold after the
     * punch-out's. With punches ordered newest first, that is a break longer than threshold.
     * Example: out at 12:00, in at 13:00, threshold 30 minutes gives a 60-minute gap, so the pair
     * is returned. Fewer than two punches, or no match, gives null.
     */
    private fun findPunchPairExceeding(
        punches: List<ClockPunch>,
        threshold: Duration
    ): Pair<ClockPunch, ClockPunch>? {
        // Ensure there are at least 2 punches
        if (punches.size < 2) return null

        // Use index-based loop to safely access adjacent elements
        for (i in 0 until punches.size - 1) {
            val currentPunch = punches[i]
            val nextPunch = punches[i + 1]

            // Any parse failure, including a null entry time, is logged, and the scan moves on to
            // the next pair instead of ending.
            try {
                // Check if current is PUNCH_IN and next is PUNCH_OUT
                if (PUNCH_IN_VALUES.contains(getPunchActionCode(currentPunch)) &&
                    PUNCH_OUT_VALUES.contains(getPunchActionCode(nextPunch))
                ) {

                    // Convert entry times, handle potential nulls
                    val punchInTime =
                        currentPunch.punchEvent?.let {
                            // A time is read only when punchEvent is non-null. This holds even for
                            // Recents, whose time comes from entryDateTime, so a null punchEvent
                            // skips the pair.
                            OffsetDateTime.parse(getPunchEntryDateTime(currentPunch)).toInstant()
                        }
                    val punchOutTime =
                        nextPunch.punchEvent?.let {
                            OffsetDateTime.parse(getPunchEntryDateTime(nextPunch)).toInstant()
                        }

                    // Check if both times are non-null
                    if (punchInTime != null && punchOutTime != null) {
                        // Check if time difference exceeds threshold
                        val timeDifference = Duration.between(punchOutTime, punchInTime)
                        // The comparison is strictly greater, so a gap equal to threshold does not
                        // count. The difference is punch-in minus punch-out, so it is negative
                        // when the punch-in is the earlier of the two.
                        if (timeDifference.compareTo(threshold) > 0) {
                            // Return the found pair
                            return Pair(currentPunch, nextPunch)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.logger.log(LOG_TAG, "Exception=$e")
            }
        }

        // No matching pair found
        return null
    }

    /**
     * Helper method to find the nearest restriction timing
     */
    private fun findNearestRestriction(punchType: CodeValueType): RestrictionTiming? {
        // Keeps only the stored instants whose evaluateWindow result is true and records the lift
        // spans for each. It then picks the one closest to now in absolute distance.
        val now: Instant = Instant.now()
        val nearestRestrictions = mutableListOf<Instant>()
        val startWindowBefore = mutableMapOf<Instant, Duration>()
        val endWindowAfter = mutableMapOf<Instant, Duration>()

        // Before any isPunchRestricted run has stored values, nothing is collected and the method
        // returns null.
        if (restrictionInstants != null && restrictionWindow != null) {
            for (instant in restrictionInstants!!) {
                val withinWindow = evaluateWindow(instant, restrictionWindow!!)

                if (withinWindow == true) {
                    nearestRestrictions.add(instant)

                    restrictionWindow?.let { window: RestrictionWindow ->
                        window.liftBeforeDuration?.let { startWindowBefore.put(instant, it) }
                        window.liftAfterDuration?.let { endWindowAfter.put(instant, it) }
                    }
                }
            }
        }

        // Find the minimum duration
        var closestDuration: Duration? = null
        var closestRestrictionTimeInstant: Instant? = null
        // Only a strictly smaller distance replaces the current pick, so a tie keeps the earlier
        // instant in list order. Example: now 8:40 with instants 9:00 and 8:30 gives distances of
        // 20 and 10 minutes, so 8:30 is chosen.
        for (time in nearestRestrictions) {
            val duration: Duration = Duration.between(now, time).abs()
            val previousClosest = closestDuration
            if (previousClosest == null || duration < previousClosest) {
                closestRestrictionTimeInstant = time
                closestDuration = duration
            }

            val currentClosest = closestDuration
            if (currentClosest != null) {
                val sampleDuration: Duration =
                    Duration.between(now, time).abs()

                closestDuration = minOf(sampleDuration, currentClosest)
            }
        }

        val restrictionTime = closestRestrictionTimeInstant
        if (restrictionTime == null) return null
        // Example, early case: restriction 9:00, now 8:40, lift-before 5 minutes gives liftTime
        // 8:55 and duration 15 minutes. Late case: now 9:20, lift-after 5 minutes gives liftTime
        // 9:05 and duration minus 15 minutes.
        val isEarly = now.isBefore(restrictionTime)
        val liftTime: Instant = if (isEarly) {
            val liftBeforeDuration =
                startWindowBefore.get(restrictionTime)
            restrictionTime.minus(liftBeforeDuration ?: Duration.ZERO)
        } else {
            val liftAfterDuration = endWindowAfter.get(restrictionTime)
            restrictionTime.plus(liftAfterDuration ?: Duration.ZERO)
        }
        val lifetime = Duration.between(now, liftTime)

        return RestrictionTiming(isEarly, punchType, restrictionTime, lifetime, liftTime)
    }

    /**
     * Helper method to build restriction question
     */
    private fun buildQuestion(
        restrictionType: RestrictionType,
        manager: LocalizationManager,
        timing: RestrictionTiming,
        clockActionCode: String?
    ): Question {
        // Construct restriction message with timing details
        val actionDescription =
            if (timing.isEarly)
                // getStringOrDefault supplies localized text or the given default. The verb
                // follows isEarly, not the punch direction.
                manager.getStringOrDefault("CLK_punchStarts", "starts")
            else
                manager.getStringOrDefault("CLK_punchEnds", "ends")
        // Both times are shown in the device's default zone in a form such as 9:00 AM.
        val restrictionTimeDescription =
            DateTimeFormatter.ofPattern("h:mm a")
                .withZone(ZoneId.systemDefault())
                .format(timing.restrictionTime)
        val liftTimeDescription =
            DateTimeFormatter.ofPattern("h:mm a")
                .withZone(ZoneId.systemDefault())
                .format(timing.liftTime)
        // abs drops the sign duration carries once liftTime has passed, so 15 minutes on either
        // side prints 15. toMinutes truncates, so 90 seconds prints 1.
        val durationMinutesDescription: String =
            abs(timing.duration.toMinutes()).toString()
        // Used only when clockActionCode is null. A code in neither list gives an empty string.
        val punchTypeDescription =
            if (PUNCH_IN_ACTION_CODES.contains(timing.punchType.codeValue))
                manager.getStringOrDefault("CLK_clockIn", "clock in")
            else if (CLOCK_OUT_ACTION_CODES.contains(timing.punchType.codeValue))
                manager.getStringOrDefault("CLK_clockOut", "clock out")
            else
                ""

        // Each restriction type and timing pairs with one question ID: REJECTION early uses
        // rejectRestrictionTypeEarly, REJECTION late uses rejectRestrictionTypeLate, WARNING early
        // uses warnRestrictionTypeEarly, and WARNING late uses warnRestrictionTypeLate. UNKNOWN
        // yields empty text. The matched question, held in rejectEarlyQuestion in every branch,
        // also supplies answerOptions and questionID to the returned Question.
        var rejectEarlyQuestion: Question? = null
        val processedQuestionText: String = if (restrictionType == RestrictionType.REJECTION &&
            timing.isEarly
        ) {
            // The template comes from the first setting value under the schedule-restriction
            // message child of the first setting in the schedule-restrictions category.
            val restrictionConfigSettings =
                findRestrictionConfiguration(settings)
            var processedQuestionText: String = ""
            val settingValues =
                restrictionConfigSettings?.settings?.values?.firstOrNull()?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues

            // The non-empty check on settingValues guarantees that get(0) below has an element.
            // Without a match the text stays empty and every replace changes nothing.
            if (!settings?.timeConfigurationSettings.isNullOrEmpty() &&
                !settingValues.isNullOrEmpty() &&
                restrictionConfigSettings != null
            ) {
                val settingsValue = restrictionConfigSettings.settings?.values?.firstOrNull()
                val setttingVal = settingsValue?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues?.get(0)
                // forEach keeps assigning, so if several questions share the ID, the last one
                // wins.
                setttingVal?.questions?.filter { questionList ->
                    questionList?.questionID == "rejectRestrictionTypeEarly"
                }?.forEach { questionItem ->
                    rejectEarlyQuestion = questionItem
                    processedQuestionText = rejectEarlyQuestion?.questionText ?: ""
                }
            }
            // Example: template "You may {{clocking action}} at {{lift time}}", a punch-in with
            // clockActionCode null, default strings and liftTime 8:55 gives "You may clock in at
            // 8:55 AM".
            processedQuestionText = processedQuestionText.replace(
                "{{XX}}",
                durationMinutesDescription
            )
            processedQuestionText =
                processedQuestionText.replace("{{schedule time}}", restrictionTimeDescription)
            processedQuestionText =
                processedQuestionText.replace("{{starts/ends}}", actionDescription)
            processedQuestionText =
                processedQuestionText.replace("{{clocking action}}", clockActionCode ?: punchTypeDescription)
            processedQuestionText = processedQuestionText.replace("{{lift time}}", liftTimeDescription)
            processedQuestionText
        } else if (restrictionType == RestrictionType.REJECTION && !timing.isEarly) {
            // Same lookup and substitution as the early rejection branch, using the late rejection
            // question ID.
            val restrictionConfigSettings =
                findRestrictionConfiguration(settings)
            var processedQuestionText: String = ""
            val settingValues =
                restrictionConfigSettings?.settings?.values?.firstOrNull()?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues

            if (!settings?.timeConfigurationSettings.isNullOrEmpty() &&
                !settingValues.isNullOrEmpty() &&
                restrictionConfigSettings != null
            ) {
                val settingsValue =
                    restrictionConfigSettings.settings?.values?.firstOrNull()

                val setttingVal = settingsValue?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues?.get(0)
                setttingVal?.questions?.filter { questionList ->
                    questionList?.questionID == "rejectRestrictionTypeLate"
                }?.forEach { questionItem ->
                    rejectEarlyQuestion = questionItem
                    processedQuestionText = rejectEarlyQuestion?.questionText ?: ""
                }
            }

            processedQuestionText = processedQuestionText.replace(
                "{{XX}}",
                durationMinutesDescription
            )
            processedQuestionText =
                processedQuestionText.replace("{{schedule time}}", restrictionTimeDescription)
            processedQuestionText =
                processedQuestionText.replace("{{starts/ends}}", actionDescription)
            processedQuestionText =
                processedQuestionText.replace("{{clocking action}}", clockActionCode ?: punchTypeDescription)
            processedQuestionText = processedQuestionText.replace("{{lift time}}", liftTimeDescription)
            processedQuestionText
        } else if (restrictionType == RestrictionType.WARNING &&
            timing.isEarly
        ) {
            // Same lookup and substitution, using the early warning question ID.
            val restrictionConfigSettings =
                findRestrictionConfiguration(settings)
            var processedQuestionText: String = ""
            val settingValues =
                restrictionConfigSettings?.settings?.values?.firstOrNull()?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues

            if (!settings?.timeConfigurationSettings.isNullOrEmpty() &&
                !settingValues.isNullOrEmpty() &&
                restrictionConfigSettings != null
            ) {
                val settingsValue =
                    restrictionConfigSettings.settings?.values?.firstOrNull()

                val setttingVal = settingsValue?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues?.get(0)
                setttingVal?.questions?.filter { questionList ->
                    questionList?.questionID == "warnRestrictionTypeEarly"
                }?.forEach { questionItem ->
                    rejectEarlyQuestion = questionItem
                    processedQuestionText = rejectEarlyQuestion?.questionText ?: ""
                }
            }

            processedQuestionText = processedQuestionText.replace(
                "{{XX}}",
                durationMinutesDescription
            )
            processedQuestionText =
                processedQuestionText.replace("{{schedule time}}", restrictionTimeDescription)
            processedQuestionText =
                processedQuestionText.replace("{{starts/ends}}", actionDescription)
            processedQuestionText =
                processedQuestionText.replace("{{clocking action}}", clockActionCode ?: punchTypeDescription)
            processedQuestionText = processedQuestionText.replace("{{lift time}}", liftTimeDescription)
            processedQuestionText
        } else if (restrictionType == RestrictionType.WARNING &&
            !timing.isEarly
        ) {
            // Same lookup and substitution, using the late warning question ID.
            val restrictionConfigSettings =
                findRestrictionConfiguration(settings)
            var processedQuestionText: String = ""
            val settingValues =
                restrictionConfigSettings?.settings?.values?.firstOrNull()?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues

            if (!settings?.timeConfigurationSettings.isNullOrEmpty() &&
                !settingValues.isNullOrEmpty() &&
                restrictionConfigSettings != null
            ) {
                val settingsValue =
                    restrictionConfigSettings.settings?.values?.firstOrNull()

                val setttingVal = settingsValue?.childSettings?.get(
                    TimeSettingsConfigurationKeys.SCHEDULE_RESTRICTION_MESSAGE.value
                )?.settingValues?.get(0)
                setttingVal?.questions?.filter { questionList ->
                    questionList?.questionID == "warnRestrictionTypeLate"
                }?.forEach { questionItem ->
                    rejectEarlyQuestion = questionItem
                    processedQuestionText = rejectEarlyQuestion?.questionText ?: ""
                }
            }

            processedQuestionText = processedQuestionText.replace(
                "{{XX}}",
                durationMinutesDescription
            )
            processedQuestionText =
                processedQuestionText.replace("{{schedule time}}", restrictionTimeDescription)
            processedQuestionText =
                processedQuestionText.replace("{{starts/ends}}", actionDescription)
            processedQuestionText =
                processedQuestionText.replace("{{clocking action}}", clockActionCode ?: punchTypeDescription)
            processedQuestionText = processedQuestionText.replace("{{lift time}}", liftTimeDescription)
            processedQuestionText
        } else {
            ""
        }

        // With no matched question, answerOptions and questionID are null and the text is empty.
        return Question(questionText = processedQuestionText,
                        answerOptions = rejectEarlyQuestion?.answerOptions, questionID =
                            rejectEarlyQuestion?.questionID)
    }
    /**
     * Recents carry their own code, and a TransferPunch always reports the last TRANSFER_VALUES
     * entry. Any other punch reads the clock entry's code and falls back to the transform's own
     * code.
     */
    private fun getPunchActionCode(clockPunch: ClockPunch): String? {
        return when (clockPunch) {
            is Recents -> {
                clockPunch.actionCode?.codeValue
            }

            is TransferPunch -> {
                TimeConfigurationSettings.TRANSFER_VALUES.last()
            }

            else -> {
                clockPunch.punchEvent?.data?.transform?.clockEntry?.actionCode?.codeValue
                    ?: clockPunch.punchEvent?.data?.transform?.actionCode?.codeValue
            }
        }
    }

    /**
     * TransferPunch and every other non-Recents punch read from the punch event's clock entry, so
     * they give null when that chain is missing. Callers pass the result to OffsetDateTime.parse.
     */
    private fun getPunchEntryDateTime(clockPunch: ClockPunch): String? {
        return when (clockPunch) {
            is Recents -> {
                clockPunch.entryDateTime
            }

            else -> {
                clockPunch.punchEvent?.data?.transform?.clockEntry?.entryDateTime
            }
        }
    }

    /**
     * Returns the first entry whose category code is schedule-restrictions, or null when settings
     * or its list is null or holds no such entry.
     */
    private fun findRestrictionConfiguration(
        settings: TimeSettings?
    ): TimeConfigurationSettings? {
        return settings?.timeConfigurationSettings?.find {
            it.categoryCode?.code == SCHEDULE_RESTRICTIONS_KEY
        }
    }


    /**
     * Determine restriction type from context
     */
    private fun determineRestrictionType(context: TimeSettings): RestrictionType {
        // Every setting value is visited, and a later one that has the child overwrites the
        // earlier indicator, so the last occurrence decides.
        var restrictionTypeWarn: Boolean? = null
        var restrictionTypeReject: Boolean? = null

        val restrictionConfigSettings =
            if (context.timeConfigurationSettings.isNullOrEmpty())
                null
            else
                findRestrictionConfiguration(context)


        restrictionConfigSettings?.settings?.let {
            for (config in it.values) {
                config.let { it ->
                    it?.childSettings?.get(TimeSettingsConfigurationKeys.WARN_RESTRICTION_TYPE.value)
                        ?.let {
                            restrictionTypeWarn = it.settingValues?.get(0)?.indicator
                        }
                    it?.childSettings?.get(TimeSettingsConfigurationKeys.REJECT_RESTRICTION_TYPE.value)
                        ?.let {
                            restrictionTypeReject = it.settingValues?.get(0)?.indicator
                        }
                }
            }
        }


        // Examples: reject true and warn null gives REJECTION; warn true and reject false gives
        // WARNING; both true or both unset gives UNKNOWN.
        return when {
            restrictionTypeReject == true && restrictionTypeWarn != true -> RestrictionType.REJECTION
            restrictionTypeWarn == true && restrictionTypeReject != true -> RestrictionType.WARNING
            else -> RestrictionType.UNKNOWN
        }
    }


    /**
     * Returns null when the schedule-restrictions category is absent or the key occurs nowhere.
     * When several settings carry the key, the last one parsed wins. A value that is present but
     * unparsable becomes one minute through parseDuration.
     */
    private fun readDurationSetting(
        punchSettings: TimeSettings,
        key: TimeSettingsConfigurationKeys
    ): Duration? {
        val restrictionConfigSettings =
            findRestrictionConfiguration(punchSettings)
        var duration: Duration? = null

        if (punchSettings.timeConfigurationSettings.isNullOrEmpty() || restrictionConfigSettings == null) {
            return null
        }

        // Iterate through nested settings to find the duration
        restrictionConfigSettings.settings?.let { settings ->
            settings.values.forEach { setting ->
                setting.childSettings?.get(key.value)
                    ?.let { childSetting ->
                        childSetting.settingValues?.let { settingValues ->
                            settingValues[0].value?.let { durationValue ->
                                duration = this.parseDuration(durationValue)
                            }
                        }
                    }
            }
        }

        return duration
    }

    /**
     * Check if punch is restricted based on schedule
     */
    private fun isPunchRestricted(
        restrictedTimePunch: WorkSchedulesResponse?,
        punchType: CodeValueType
    ): Boolean {
        // Returns false when there is no schedule or no settings. These early returns, and the two
        // below, leave restrictionInstants and restrictionWindow as an earlier call set them.
        if (restrictedTimePunch == null || settings == null || settings!!.timeConfigurationSettings.isNullOrEmpty()) {
            return false
        }

        //check schedule restrictions
        val restrictionConfigSettings =
            findRestrictionConfiguration(settings)
        // Only an explicit false indicator turns the check off for that direction. A null or
        // missing indicator lets evaluation continue.
        if (PUNCH_IN_ACTION_CODES.contains(punchType.codeValue) && restrictionConfigSettings?.settings?.values?.firstOrNull()?.childSettings?.get(
                TimeSettingsConfigurationKeys.START_WORK_SCHEDULE_RESTRICTION.value
            )?.settingValues?.firstOrNull()?.indicator == false
        ) {

            return false
        }

        if (CLOCK_OUT_ACTION_CODES.contains(punchType.codeValue) && restrictionConfigSettings?.settings?.values?.firstOrNull()?.childSettings?.get(
                TimeSettingsConfigurationKeys.END_WORK_SCHEDULE_RESTRICTION.value
            )?.settingValues?.firstOrNull()?.indicator == false
        ) {

            return false
        }

        // Schedule days are matched as ISO yyyy-MM-dd strings against the device's local
        // yesterday, today and tomorrow, so a day stored in any other form never matches.
        val now = LocalDate.now()
        val todayStr: String =
            DateTimeFormatter.ISO_LOCAL_DATE.format(now)
        val tomorrowStr: String =
            DateTimeFormatter.ISO_LOCAL_DATE.format(now.plusDays(1))
        val yesterdayStr: String =
            DateTimeFormatter.ISO_LOCAL_DATE.format(now.minusDays(1))
        var timeInWindow = false
        val nearestRestrictions = mutableListOf<Instant>()

        val punchTimeSettings = settings
        val restrictionsWindow =
            buildRestrictionWindow(punchTimeSettings, punchType)

        restrictedTimePunch.workSchedules?.forEach { schedule ->
            schedule.scheduleDays?.forEach { schedule ->
                   if (schedule.scheduleDayDate != null &&
                       (schedule.scheduleDayDate == todayStr || schedule.scheduleDayDate == yesterdayStr || schedule.scheduleDayDate == tomorrowStr)) {
                    // Punch-in and transfer codes collect entry start times, and clock-out codes
                    // collect end times. Any other code adds nothing, and the method then returns
                    // false.
                    when {
                       PUNCH_IN_ACTION_CODES.contains(punchType.codeValue) -> {
                            schedule.scheduleEntries.forEach { entry: ScheduleEntry ->
                                try {
                                    // A null or malformed time makes OffsetDateTime.parse throw.
                                    // The exception is logged and that entry is skipped.
                                    val dateTime =
                                        OffsetDateTime.parse(entry.localizedDateTimePeriod?.startDateTime).toInstant()
                                    nearestRestrictions.add(dateTime)
                                } catch (e: Exception) {
                                    Logger2.logger.log(LOG_TAG, "Exception=$e")
                                }
                            }
                        }

                       CLOCK_OUT_ACTION_CODES.contains(punchType.codeValue) -> {
                            schedule.scheduleEntries.forEach { entry: ScheduleEntry ->
                                try {
                                    val dateTime =
                                        OffsetDateTime.parse(entry.localizedDateTimePeriod?.endDateTime).toInstant()
                                    nearestRestrictions.add(dateTime)
                                } catch (e: Exception) {
                                    Logger2.logger.log(LOG_TAG, "Exception=$e")
                                }
                            }
                        }
                    }
               }
            }
        }


        // Stored before the loop so that findNearestRestriction, called next by
        // evaluateRestriction, sees exactly these instants and this window.
        this@PunchRestrictionHelper.restrictionInstants = nearestRestrictions
        restrictionWindow = restrictionsWindow
        // The result is true only when at least one instant is in its action window and no instant
        // has the current time in its lift span. A false result ends the loop, and null leaves the
        // flag unchanged. No instants gives false.
        for (instant in nearestRestrictions) {
            val withinWindow =
                evaluateWindow(instant, restrictionsWindow)

            if (withinWindow == true) {
                timeInWindow = true
            } else if (withinWindow == false) {
                timeInWindow = false
                break
            }
        }

        return timeInWindow
    }


    /**
     * Evaluate punch restriction conditions
     */
    private fun evaluateWindow(
        now: Instant,
        restrictionsWindow: RestrictionWindow
    ): Boolean? {
        // The parameter named now is the schedule instant, and the clock is read separately below.
        // Returns false when the current time lies strictly inside the lift span around the
        // instant, and true when it lies strictly inside windowDuration on either side. Otherwise,
        // or when any span is null, it returns null.
        val liftBeforeDuration = restrictionsWindow.liftBeforeDuration
        val liftAfterDuration = restrictionsWindow.liftAfterDuration
        val windowDuration = restrictionsWindow.windowDuration

        if (liftBeforeDuration != null && liftAfterDuration != null && windowDuration != null) {
            val currentTime: Instant = Instant.now()
            val liftBeforeTime = now.minus(liftBeforeDuration)
            val liftAfterTime = now.plus(liftAfterDuration)

            // now within lift window
            if (currentTime.isAfter(liftBeforeTime) && currentTime.isBefore(liftAfterTime)) {
                return false
            }

            // Example: instant 9:00, lift spans 5 minutes, window 30 minutes gives false at 8:57,
            // true at 8:40 and null at 8:20. Bounds are strict, so exactly 8:55 skips the lift
            // test and returns true.
            val windowTimeStart = now.minus(windowDuration)
            val windowTimeEnd = now.plus(windowDuration)

            // now within action window
            if (currentTime.isAfter(windowTimeStart) && currentTime.isBefore(windowTimeEnd)) {
                return true
            }
        }

        return null
    }

    /**
     * Helper method to parse duration strings
     */
    private fun parseDuration(durationStr: String): Duration {
        // Examples: PT8H gives 8 hours and PT1H30M gives 90 minutes. PT45M gives 45 minutes,
        // because with no H present substringBefore returns the empty default and substringAfter
        // returns the whole string.
        var duration: Duration = Duration.ZERO

        // Any "PT" prefix is removed first. The "M" branch is tried before "H", so a string that
        // satisfies the first check is read as minutes plus any leading hours.
        val modifiedString: String = durationStr.replace("PT", "")
        // ignoreCase is false, so lowercase units match neither branch and the result is the
        // one-minute fallback.
        if (modifiedString.endsWith("M", false)) {
            modifiedString.substringBefore("H", "").toIntOrNull()
                ?.toLong()
                ?.let { hourInt ->
                    duration = duration.plus(hourInt, ChronoUnit.HOURS)
                }
            modifiedString.substringAfter("H").replace("M", "").toIntOrNull()
                ?.toLong()
                ?.let { minuteInt ->
                    duration = duration.plus(minuteInt, ChronoUnit.MINUTES)
                }
        } else if (modifiedString.endsWith("H", false)) {
            modifiedString.replace("H", "").toIntOrNull()
                ?.toLong()
                ?.let { hourInt ->
                    duration = duration.plus(hourInt, ChronoUnit.HOURS)
                }
        }

        // Fall back to one minute when nothing could be parsed
        if (duration.isZero) {
            // An explicit zero such as PT0M, and an empty string, are also raised to one minute.
            duration = duration.plus(1L, ChronoUnit.MINUTES)
        }

        return duration
    }


    /**
     * Comprehensively evaluate punch restrictions
     */
    fun evaluateRestriction(
        punchType: CodeValueType,
        source: WorkSchedulesResponse?,
        localizationManager: LocalizationManager,
        clockActionCode: String?
    ): ScheduleRestrictionsResult? {
        // Without settings there is nothing to evaluate, and the result is null.
        val context =
            settings ?: return null


        // Determine restriction type
        val restrictionType = determineRestrictionType(context)

        // Check if punch is restricted
        val isRestricted = isPunchRestricted(source, punchType)


        // Find nearest restriction timing
        val timing = findNearestRestriction(punchType)

        // isRestricted can be false while a result is still returned, for example when one instant
        // is in its action window and another has the current time in its lift span. A null
        // timing, meaning no collected instant is inside its action window, makes the result null.
        if (timing != null) {
            // Build restriction question
            val question =
                buildQuestion(restrictionType, localizationManager, timing, clockActionCode)

            // Create and return result
            return ScheduleRestrictionsResult(
                isRestricted = isRestricted,
                scheduleType = restrictionType,
                scheduleTime = timing.restrictionTime,
                message = question.questionText ?: "",
                warningQuestion = question
            )
        }

        return null
    }


    /**
     * Must run before shouldBlockPunch. It fills restrictionSettings and shiftSettings by category
     * code, and a later entry with the same code replaces an earlier one.
     */
    fun loadRestrictionSettings() {
        if (!settings?.timeConfigurationSettings.isNullOrEmpty()) {
            this.settings?.timeConfigurationSettings?.forEach { item ->
                item.let {
                    when (it.categoryCode?.code) {
                        SCHEDULE_RESTRICTIONS_KEY -> {
                            restrictionSettings = it
                        }

                        SHIFT_CONFIGURATIONS_KEY -> {
                            shiftSettings = it
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns true to block the punch. It treats the first element of previousPunches as the most
     * recent punch. clockPunch must carry a parsable offset date-time, because that parse is
     * outside any try and a failure propagates to the caller.
     */
    fun shouldBlockPunch(
        clockPunch: ClockPunch,
        previousPunches: List<ClockPunch>
    ): Boolean {
        val maxShiftLengthSetting = shiftSettings?.settings?.get(MAX_SHIFT_LENGTH_KEY)
        val currentPunchTime = OffsetDateTime.parse(getPunchEntryDateTime(clockPunch)).toInstant()
        // Missing shift settings give an empty string, which parseDuration turns into one minute.
        val shiftLength = parseDuration(
            maxShiftLengthSetting?.settingValues?.last()?.value ?: ""
        )
        val maxBreakLengthSetting = shiftSettings?.settings?.get(MAX_SHIFT_BREAK_KEY)
        val breakLength = parseDuration(
            maxBreakLengthSetting?.settingValues?.last()?.value ?: ""
        )

        previousPunches.firstOrNull()?.let { lastPunch ->
            try {
                if (PUNCH_OUT_VALUES.contains(getPunchActionCode(lastPunch))) {
                    val punchOutTime =
                        OffsetDateTime.parse(getPunchEntryDateTime(lastPunch))
                            .toInstant()

                    // A gap longer than breakLength since the latest punch-out lets the punch
                    // through; the return inside the inline let leaves shouldBlockPunch. Example:
                    // break 30 minutes, out at 12:00, punch at 12:45: 12:15 is after 12:00, so the
                    // result is false.
                    if (currentPunchTime.minus(breakLength).isAfter(punchOutTime)) return false
                }
            } catch (e: Exception) {
                Logger2.logger.log(LOG_TAG, "Exception found=$e")
            }
        }
        // Looks for a punch-in that followed a break longer than breakLength. Its time becomes the
        // start for the shift-length checks below.
        val result = findPunchPairExceeding(
            punches = previousPunches,
            threshold = breakLength
        )

        if (result != null) {
            val (punchIn, _) = result

            getPunchEntryDateTime(punchIn)?.let {
                try {
                    val punchInTime = OffsetDateTime.parse(it).toInstant()

                    // Example: shift 8 hours, that punch-in at 08:00, current punch at 15:00:
                    // 16:00 is after 15:00, so the punch is blocked.
                    if (punchInTime.plus(shiftLength).isAfter(currentPunchTime)) return true

                    // Decides on the first punch in list order that gives a verdict. A punch-in
                    // after the shift end blocks, and any punch before the shift end allows. A
                    // punch exactly at the end, or a later non-punch-in, lets the loop continue. A
                    // parse failure ends the loop through the outer catch.
                    for (punch in previousPunches) {
                        getPunchEntryDateTime(punch)?.let {
                            val punchTime = OffsetDateTime.parse(it).toInstant()
                            if (punchTime.isAfter(punchInTime.plus(shiftLength)) &&
                                PUNCH_IN_VALUES.contains(getPunchActionCode(punch))
                            ) return true
                            if (punchTime.isBefore(punchInTime.plus(shiftLength))) return false
                        }
                    }
                } catch (e: Exception) {
                    Logger2.logger.log(LOG_TAG, "Exception found=$e")
                }
            }
        } else {
            // Without such a break, the first and last punch-ins in list order are checked. The
            // punch is blocked while the first plus shiftLength is still after the current punch.
            // It is also blocked when the last one lies more than a shift after the first and is
            // itself within shiftLength of the current punch.
            if (previousPunches.isNotEmpty()) {
                val punchInPunches = previousPunches.filter {
                    PUNCH_IN_VALUES.contains(getPunchActionCode(it))
                }
                if (punchInPunches.isNotEmpty()) {
                    try {
                        val firstPunchInTime = OffsetDateTime.parse(getPunchEntryDateTime(punchInPunches.first())).toInstant()
                        val lastPunchInTime = OffsetDateTime.parse(getPunchEntryDateTime(punchInPunches.last())).toInstant()
                        if (firstPunchInTime.plus(shiftLength).isAfter(currentPunchTime)) return true
                        if (firstPunchInTime.plus(shiftLength) < lastPunchInTime &&
                            lastPunchInTime.plus(shiftLength).isAfter(currentPunchTime)) return true
                    } catch (e: Exception) {
                        Logger2.logger.log(LOG_TAG, "Exception found=$e")
                    }
                }
            }
        }

        // Reached when no rule blocks, including after any logged parse failure.
        return false
    }

    /**
     * Enriches a PunchResponse object with restriction information by attaching an attestation
     * based on the provided ScheduleRestrictionsResult.
     *
     * @param punchResponse The PunchResponse object to be enriched with restriction information.
     * @param scheduleRestrictionsResult The result containing restriction details.
     * @return The enriched PunchResponse object with attached attestation.
     */
    fun attachAttestation(
        punchResponse: PunchResponse,
        scheduleRestrictionsResult: ScheduleRestrictionsResult
    ): PunchResponse {
            // If events is null or empty, a new single event carrying the attestation is set.
            // Otherwise the attestation goes on the first event's control, and nothing is attached
            // when that event has no data or control.
            val attestation = buildAttestation(scheduleRestrictionsResult)


            if (punchResponse.events.isNullOrEmpty()) {
                val event = Event(data = Data(control = Control(attestation = attestation)))
                punchResponse.events = listOf(event)
            } else {
                punchResponse.events?.firstOrNull()
                    ?.let { event ->
                        event.data?.control?.let { control ->
                            control.attestation = attestation
                        }
                    }
            }

        // Built from the same events and confirmMessage, after punchResponse itself has been
        // modified above.
        return PunchResponse(
            punchResponse.events, punchResponse
                .confirmMessage
        )
    }

    /**
     * Transfer codes count as start-of-work codes, so a transfer is checked against schedule start
     * times and start-work settings. Schedule checks here use CLOCK_OUT_VALUES, while
     * shouldBlockPunch uses PUNCH_OUT_VALUES.
     */
    companion object {
        // Define punch action codes
        private val PUNCH_IN_ACTION_CODES = listOf(
            TimeConfigurationSettings.PUNCH_IN_VALUES,
            TimeConfigurationSettings.TRANSFER_VALUES
        ).flatten()

        private val CLOCK_OUT_ACTION_CODES = listOf(
            TimeConfigurationSettings.CLOCK_OUT_VALUES
        ).flatten()

    }
}
