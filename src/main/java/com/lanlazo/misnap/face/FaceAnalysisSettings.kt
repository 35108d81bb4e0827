@file:JvmName("FaceAnalysisSettings")

package com.lanlazo.misnap.face

import com.lanlazo.misnap.core.FaceIqaCheck
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MiSnapSettings.Analysis.Face.Advanced

/**
 * Default value for [MiSnapSettings.Analysis.Face.Trigger]: [MiSnapSettings.Analysis.Face.Trigger.AUTO]
 */
internal fun MiSnapSettings.Analysis.Face.Trigger.Companion.default(): MiSnapSettings.Analysis.Face.Trigger =
    MiSnapSettings.Analysis.Face.Trigger.AUTO

/**
 * Default values for [MiSnapSettings.Analysis.Face.Advanced]
 */
internal fun Advanced.default(): Advanced =
    MiSnapSettings.Analysis.Face.Advanced().apply {
        // The getters fall back to these values with !!, so each must stay non-null. They are not
        // range-checked again, so each must stay inside its getter's range, here 0..1000.
        minHorizontalFill = 500
        // getMinPadding accepts only 0..90.
        minPadding = 25
        // getMaxAngle accepts only 0..18, so this default is also the largest angle allowed.
        maxAngle = 18
        minSmileConfidence = 600 // 60%
        // Same 0..1000 scale as smile confidence.
        minEyesOpenConfidence = 600
        prioritizedIqaChecks = listOf(
            FaceIqaCheck.FACE_PRESENT,
            FaceIqaCheck.SINGLE_FACE,
            FaceIqaCheck.GOOD_ANGLE,
            FaceIqaCheck.FACE_CLOSE_ENOUGH,
            FaceIqaCheck.FACE_WITHIN_BOUNDS
        )
    }

/**
 * Returns the trigger field of the Face settings or throws if it was not set
 */
internal fun MiSnapSettings.Analysis.Face.requireTrigger(): MiSnapSettings.Analysis.Face.Trigger =
    trigger ?: throw IllegalArgumentException("Required parameter 'trigger' is missing from MiSnapSettings")

/**
 * Returns the [maxAngle] field of the [MiSnapSettings.Analysis.Face.Advanced] or it's default value
 * (18 degrees) if it was not set
 */
internal fun Advanced.getMaxAngle(): Int =
    maxAngle.let { if (it != null && it in 0..18) it else default().maxAngle!! }

/**
 * Returns the [minEyesOpenConfidence] field of the [MiSnapSettings.Analysis.Face.Advanced] or it's default value
 * (600) if it was not set
 */
internal fun Advanced.getMinEyesOpenConfidence(): Int =
    minEyesOpenConfidence.let { if (it != null && it in 0..1000) it
    else default().minEyesOpenConfidence!! }

/**
 * Returns the [minHorizontalFill] field of the [MiSnapSettings.Analysis.Face.Advanced] or it's default value
 * (500) if it was not set
 */
internal fun Advanced.getMinHorizontalFill(): Int =
    minHorizontalFill.let { if (it != null && it in 0..1000) it else default().minHorizontalFill!! }

/**
 * Returns the [minPadding] field of the [MiSnapSettings.Analysis.Face.Advanced] or it's default value
 * (25) if it was not set
 */
internal fun Advanced.getMinPadding(): Int =
    minPadding.let { if (it != null && it in 0..90) it else default().minPadding!! }

/**
 * Returns the [minSmileConfidence] field of the [MiSnapSettings.Analysis.Face.Advanced] or it's default value
 * (600) if it was not set
 */
internal fun Advanced.getMinSmileConfidence(): Int =
    minSmileConfidence.let { if (it != null && it in 0..1000) it else default().minSmileConfidence!! }

/**
 *  Returns the [MiSnapSettings.Analysis.Face.Advanced] field prioritizedIqaChecks with FACE_PRESENT and
 *  SINGLE_FACE moved to the front, or the default list if it was not set
 */
internal fun Advanced.getPrioritizedIqaChecks(): List<FaceIqaCheck> =
        if (prioritizedIqaChecks.isNullOrEmpty()) default().prioritizedIqaChecks!!
        else prioritizedIqaChecks!!.toMutableList().apply {
            // removeAll drops every copy of both checks, so duplicates cannot survive. Inserting
            // SINGLE_FACE first and then FACE_PRESENT, both at index 0, gives FACE_PRESENT then
            // SINGLE_FACE. Example: [GOOD_ANGLE, FACE_PRESENT, FACE_PRESENT] becomes
            // [FACE_PRESENT, SINGLE_FACE, GOOD_ANGLE]. SINGLE_FACE is added even when the caller
            // left it out.
            this.removeAll(listOf(FaceIqaCheck.SINGLE_FACE, FaceIqaCheck.FACE_PRESENT))
            this.add(0, FaceIqaCheck.SINGLE_FACE)
            this.add(0, FaceIqaCheck.FACE_PRESENT)
        }.toList()

/**
 * Returns the [MiSnapSettings.Analysis.Face.Advanced] field triggerDelay or its default
 * (1500 if [trigger] is AUTO_SMILE; 3000 otherwise) if it was not set or is negative
 */
internal fun Advanced.getTriggerDelay(trigger: MiSnapSettings.Analysis.Face.Trigger?): Int =
    triggerDelay?.takeIf { it >= 0 }
        ?: if (trigger == MiSnapSettings.Analysis.Face.Trigger.AUTO_SMILE) DEFAULT_SMILE_TRIGGER_DELAY
        else DEFAULT_TRIGGER_DELAY

// Default trigger delays
const val DEFAULT_SMILE_TRIGGER_DELAY = 1500
/**
 * Used when triggerDelay is null or negative and the trigger is anything but AUTO_SMILE, including
 * null.
 */
const val DEFAULT_TRIGGER_DELAY = 3000
