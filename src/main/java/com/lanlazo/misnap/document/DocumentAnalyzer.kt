/*
 * Scores one frame's image-quality results against the thresholds in the document settings. It
 * reports which checks passed, which were skipped, the document and glare corner points, and the
 * extracted data. analyze runs the corner-confidence and aspect-ratio test first, then padding,
 * fill, angles, brightness, contrast, background, sharpness and glare checks, and finally a step
 * chosen by document type. Each helper appends to the two lists that analyze owns. Failures go
 * into failedUxp under short keys, and skipped keys go into skippedKeys. flushUxp consumes and
 * resets that state at the end of every analyze call, and it sends a session event only when the
 * summary differs from the one sent last.
 */
package com.lanlazo.misnap.document

import android.graphics.Point
import android.util.Size

import com.lanlazo.misnap.core.ExtractedDataCorners
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.MiSnapSettings.Analysis.Document
import com.lanlazo.misnap.core.MibiData
import com.lanlazo.misnap.document.frame.FrameMetadata
import com.lanlazo.misnap.document.internal.BaseDocument
import com.lanlazo.misnap.document.internal.CoreFlowIqaResults
import com.lanlazo.misnap.document.internal.SpikeNormalizer
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer.Result.Processed

import org.json.JSONObject

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * One instance carries UXP state from frame to frame, so each analyze call is compared with the
 * summary the previous calls sent. Thresholds are looked up in settings.advanced on every check.
 */
class DocumentAnalyzer(private val settings: MiSnapSettings.Analysis.Document,
                       private val useIqaNormalizers: Boolean) {

    /**
     * Resolved once at construction; it selects the doc-type branch, the aspect-ratio rule and the
     * toMrz conversion.
     */
    private val docType = DocumentAnalysisSettings.requireDocType(settings.advanced)

    /**
     * Summary built by flushUxp from the current frame's failures and skips. It is replaced by a
     * fresh object only after it has been sent.
     */
    private var generalUxp = JSONObject()
    /**
     * Last summary sent as an event. flushUxp compares against it to suppress repeats.
     */
    private var previousUxp = JSONObject()
    /**
     * Failure values for the current frame, keyed by check code. It is replaced with an empty
     * object in every flush.
     */
    private var failedUxp = JSONObject()
    /**
     * Codes of checks skipped in the current frame, in the order the checks ran. It is reset in
     * every flush.
     */
    private var skippedKeys = mutableListOf<String>()
    /**
     * Session that receives the FDCAF summary events.
     */
    private val session = MibiData.bindSession()

    /**
     * Created on the first isSpike call, which happens only when useIqaNormalizers is true. It is
     * seeded with the configured minimum sharpness.
     */
    private val sharpnessNormalizer by lazy {
        SpikeNormalizer(DocumentAnalysisSettings.getMinSharpness(settings.advanced), 2)
    }

    /**
     * Same lazy setup as the sharpness normalizer, seeded with the configured minimum no-glare
     * value.
     */
    private val noGlareNormalizer by lazy {
        SpikeNormalizer(DocumentAnalysisSettings.getMinNoGlare(settings.advanced), 2)
    }

    /**
     * Turns each Point into an [x, y] pair and keeps the input order. An empty input gives an
     * empty array.
     */
    private fun pointsToArray(points: Array<Point>): Array<IntArray> =
            Array(points.size) { intArrayOf(points[it].x, points[it].y) }

    /**
     * Front of a check: extraction confidence counts as passed whenever a value exists, with no
     * threshold applied. The document counts as correct only when bank fields were read.
     */
    private fun checkFrontSide(coreFlowIqaResults: CoreFlowIqaResults,
                               documentChecks: MutableList<Processed.DocumentCheck>,
                               skippedChecks: MutableList<Processed.DocumentCheck>) {
        // Int.MIN_VALUE is the marker for "no value produced", so the check is skipped rather than
        // failed.
        if (coreFlowIqaResults.mrzConfidence == Int.MIN_VALUE) {
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
            skippedKeys.add("DAIMC")
        } else {
            documentChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
        }
        // If document is not a check, fail hasBankFields.
        if (hasBankFields(coreFlowIqaResults.documentOcr)) {
            documentChecks.add(Processed.DocumentCheck.IS_CORRECT_DOCUMENT)
        } else {
            // The value is empty; only the key's presence matters once filterUxp picks the
            // reported failure.
            failedUxp.put("DAIPM","")
        }
    }

    /**
     * Back of a check: the skip/pass handling of extraction confidence matches the front side.
     * IS_CORRECT_DOCUMENT depends on the threshold comparison below.
     */
    private fun checkBackSide(coreFlowIqaResults: CoreFlowIqaResults,
                              documentChecks: MutableList<Processed.DocumentCheck>,
                              skippedChecks: MutableList<Processed.DocumentCheck>) {
        if (coreFlowIqaResults.mrzConfidence == Int.MIN_VALUE) {
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
            skippedKeys.add("DAIMC")
        } else {
            documentChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
        }
        // A skipped value (Int.MIN_VALUE) compares below any larger threshold, so it falls to the
        // else branch.
        val mrzCorrectnessConfidencePassed = coreFlowIqaResults.mrzConfidence >=
                DocumentAnalysisSettings.getMrzConfidence(settings.advanced)
        // IS_CORRECT_DOCUMENT is added when the confidence is below threshold or no bank fields
        // were read. Example: confidence 80 with threshold 50 and a routing number present records
        // DAIMC=80 and DAIPM, and adds no correctness check.
        if (mrzCorrectnessConfidencePassed && hasBankFields(coreFlowIqaResults.documentOcr)) {
            if (mrzCorrectnessConfidencePassed) {
                failedUxp.put("DAIMC",
                        coreFlowIqaResults.mrzConfidence)
            }
            if (hasBankFields(coreFlowIqaResults.documentOcr)) {
                failedUxp.put("DAIPM","")
            }
        } else {
            documentChecks.add(Processed.DocumentCheck.IS_CORRECT_DOCUMENT)
        }
    }

    /**
     * True only for a BaseDocument.Check whose account, check or routing field is non-empty. Every
     * other document type gives false.
     */
    private fun hasBankFields(documentOcr: BaseDocument): Boolean{
        return documentOcr is BaseDocument.Check &&
                (documentOcr.accountNumber.isNotEmpty() || documentOcr.checkNumber.isNotEmpty()
                        || documentOcr.routingTransit.isNotEmpty())
    }

    /**
     * Any document type other than the check sides is always marked correct. Extraction confidence
     * is held to the threshold only for MRZ document types, and any other type passes whenever a
     * value exists.
     */
    private fun checkDefaultSide(coreFlowIqaResults: CoreFlowIqaResults,
                                 documentChecks: MutableList<Processed.DocumentCheck>,
                                 skippedChecks: MutableList<Processed.DocumentCheck>) {
        documentChecks.add(Processed.DocumentCheck.IS_CORRECT_DOCUMENT)
        if (coreFlowIqaResults.mrzConfidence == Int.MIN_VALUE) {
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
            skippedKeys.add("DAIMC")
        } else {
            if (docType.isMrzDocument()) {
                val mrzExtractionConfidencePassed = coreFlowIqaResults.mrzConfidence >=
                        DocumentAnalysisSettings.getMrzConfidence(settings.advanced)
                if (!mrzExtractionConfidencePassed) {
                    failedUxp.put("DAIMC",
                            coreFlowIqaResults.mrzConfidence)
                } else {
                    documentChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                            .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
                }
            } else {
                documentChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                        .IS_WITHIN_MIN_EXTRACTION_CONFIDENCE)
            }
        }
    }

    /**
     * Picks the document-type step. Only the two check sides have their own rules.
     */
    private fun checkByDocType(coreFlowIqaResults: CoreFlowIqaResults,
                               documentChecks: MutableList<Processed.DocumentCheck>,
                               skippedChecks: MutableList<Processed.DocumentCheck>) {
        when (docType) {
            Document.Advanced.DocType.CHECK_FRONT -> checkFrontSide(coreFlowIqaResults,
                    documentChecks, skippedChecks)
            Document.Advanced.DocType.CHECK_BACK -> checkBackSide(coreFlowIqaResults,
                    documentChecks, skippedChecks)
            else -> checkDefaultSide(coreFlowIqaResults, documentChecks, skippedChecks)
        }
    }

    /**
     * Both brightness bounds are skipped together when the value is missing or canCheckBrightness
     * rejects it. That call receives the checks recorded so far, so it sees only the checks
     * analyze ran before this one.
     */
    private fun checkBrightness(coreFlowIqaResults: CoreFlowIqaResults,
                                documentChecks: MutableList<Processed.DocumentCheck>,
                                skippedChecks: MutableList<Processed.DocumentCheck>) {
        if (coreFlowIqaResults.brightness == Int.MIN_VALUE ||
                !canCheckBrightness(documentChecks)) {
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MAX_BRIGHTNESS)
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_BRIGHTNESS)
            skippedKeys.add("DAIMB")
            skippedKeys.add("DAIXB")
        } else {
            // The maximum is exclusive and the minimum inclusive. With bounds 50 and 200, a
            // brightness of 200 fails the maximum (DAIXB=200), while 50 passes the minimum.
            val lightnessConfidencePassed = coreFlowIqaResults.brightness <
                    DocumentAnalysisSettings.getMaxBrightness(settings.advanced)
            if (lightnessConfidencePassed) {
                documentChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                        .IS_WITHIN_MAX_BRIGHTNESS)
            } else {
                failedUxp.put("DAIXB", coreFlowIqaResults.brightness)
            }
            val lightnessConfidencePassed2 = coreFlowIqaResults.brightness >=
                    DocumentAnalysisSettings.getMinBrightness(settings.advanced)
            if (lightnessConfidencePassed2) {
                documentChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                        .IS_WITHIN_MIN_BRIGHTNESS)
            } else {
                failedUxp.put("DAIMB", coreFlowIqaResults.brightness)
            }
        }
    }

    /**
     * The padding setting is in thousandths of the shorter frame side, and the result is truncated
     * to whole pixels.
     */
    private fun checkPadding(coreFlowIqaResults: CoreFlowIqaResults,
                             documentChecks: MutableList<Processed.DocumentCheck>,
                             frameSize: Size) {
        // Example: setting 50 on a 1920x1080 frame gives 50/1000*1080 = 54, so a padding of 53
        // fails and DAIMP=53 is recorded.
        val minPadding = (DocumentAnalysisSettings.getMinPadding(settings.advanced) / 1000f *
                min(frameSize.height, frameSize.width).toFloat()).toInt()
        val paddingPassed = (coreFlowIqaResults.padding >= minPadding)
        if (paddingPassed) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MIN_PADDING)
        } else {
            failedUxp.put("DAIMP", coreFlowIqaResults.padding)
        }
    }

    private fun checkHorizontalFill(coreFlowIqaResults: CoreFlowIqaResults,
                                    documentChecks: MutableList<Processed.DocumentCheck>,
                                    aligned: Boolean)
    {
        // Aligned and unaligned frames use separate minimums, because the document's expected
        // share of the frame width differs between them.
        val minHorizontalFill = if (aligned) {
            DocumentAnalysisSettings.getMinHorizontalFillAligned(settings.advanced)
        } else {
            DocumentAnalysisSettings.getMinHorizontalFillUnaligned(settings.advanced)
        }

        val horizontalFillPassed = coreFlowIqaResults.horizontalFill >= minHorizontalFill

        if (horizontalFillPassed) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MIN_HORIZONTAL_FILL)
        } else {
            failedUxp.put("DAIMF", coreFlowIqaResults.horizontalFill)
        }
    }

    private fun checkBusyBackground(coreFlowIqaResults: CoreFlowIqaResults,
                                    documentChecks: MutableList<Processed.DocumentCheck>,) {
        // Passes when the solid-background confidence reaches the configured minimum, even though
        // the check is named for a busy background.
        val busyBackgroundPassed = coreFlowIqaResults.solidBackgroundConfidence >=
                DocumentAnalysisSettings.getMinBusyBackground(settings.advanced)

        if (busyBackgroundPassed) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MAX_BUSY_BACKGROUND)
        } else {
            failedUxp.put("DAIBC", coreFlowIqaResults.solidBackgroundConfidence)
        }
    }

    /**
     * Needs at least four corners, read in order 0..3. It divides the mean length of sides 0–1 and
     * 2–3 by the mean of sides 1–2 and 0–3. Example: (0,0),(0,99),(199,99),(199,0) gives sides
     * 100, 200, 100 and 200, so the ratio is 0.5. The +1 keeps the divisor non-zero when corners
     * coincide, so four equal points give 1.0.
     */
    private fun computeAspectRatio(corners: Array<IntArray>): Double {
        // Ratio of the averaged opposite side lengths, each side padded by one.
        val aspectLeft = sqrt(abs(corners[1][0] - corners[0][0]).toDouble().pow(2.0) +
                abs(corners[1][1] - corners[0][1]).toDouble().pow(2.0)) + 1.0

        val aspectTop = sqrt(abs(corners[2][0] - corners[1][0]).toDouble().pow(2.0) +
                abs(corners[2][1] - corners[1][1]).toDouble().pow(2.0)) + 1.0

        val aspectRight = sqrt(abs(corners[3][0] - corners[2][0]).toDouble().pow(2.0) +
                abs(corners[3][1] - corners[2][1]).toDouble().pow(2.0)) + 1.0

        val aspectBottom = sqrt(abs(corners[3][0] - corners[0][0]).toDouble().pow(2.0) +
                abs(corners[3][1] - corners[0][1]).toDouble().pow(2.0)) + 1.0

        val aspectX = ((aspectLeft + aspectRight) / 2)
        val aspectY = ((aspectTop + aspectBottom) / 2)

        val aspectRatio = aspectX / aspectY

        return aspectRatio
    }

    /**
     * Must run once per frame, after every check, because it empties the batches that the checks
     * fill.
     */
    private fun flushUxp() {
        // Fill general UXP object
        generalUxp.put("Failed", filterUxp(failedUxp).toString())
        // joinToString uses ", " as the separator, and an empty list gives an empty string.
        generalUxp.put("Skipped", skippedKeys.joinToString())

        // Clear batches
        failedUxp = JSONObject()
        // Reset before the comparison, so the next frame starts with no failures or skips whatever
        // happens below.
        skippedKeys = mutableListOf()

        // When the summary matches the last one sent, no event is sent and generalUxp is kept. The
        // next flush then overwrites its two keys.
        if (!isSameUxp(generalUxp, previousUxp)) {
            session.addUxpEvent(
                    "FDCAF",
                    generalUxp.toString())
            previousUxp = generalUxp
            // A fresh object is needed here; otherwise the next flush would write into previousUxp
            // itself, and every later comparison would match.
            generalUxp = JSONObject()
        }
    }

    private fun checkContrast(coreFlowIqaResults: CoreFlowIqaResults,
                              documentChecks: MutableList<Processed.DocumentCheck>) {
        // Contrast passes when its confidence reaches the configured minimum; DAICC records the
        // raw value otherwise.
        val minContrastConfidence = DocumentAnalysisSettings.getMinContrast(settings.advanced)
        val contrastConfidencePassed = coreFlowIqaResults.contrastConfidence >= minContrastConfidence

        if (contrastConfidencePassed) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MIN_CONTRAST)
        } else {
            failedUxp.put("DAICC", coreFlowIqaResults.contrastConfidence)
        }
    }

    /**
     * A value missing (Int.MIN_VALUE) skips the check. Otherwise it must reach the minimum and,
     * when normalizers are on, must also not be flagged as a spike. A passing value that is
     * flagged as a spike is recorded as a failure.
     */
    private fun checkSharpness(coreFlowIqaResults: CoreFlowIqaResults,
                               documentChecks: MutableList<Processed.DocumentCheck>,
                               skippedChecks: MutableList<Processed.DocumentCheck>) {
        if (coreFlowIqaResults.sharpness == Int.MIN_VALUE) {
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MIN_SHARPNESS)
            skippedKeys.add("DAISC")
        } else {
            val sharpnessPassed = coreFlowIqaResults.sharpness >=
                    DocumentAnalysisSettings.getMinSharpness(settings.advanced)
            var actualSharpness = sharpnessPassed

            // isSpike is called only when the threshold test passed, because && short-circuits, so
            // failing frames never reach the normalizer.
            if (useIqaNormalizers) {
                actualSharpness =
                        actualSharpness && !sharpnessNormalizer.isSpike(coreFlowIqaResults.sharpness)
            }

            if (actualSharpness) {
                documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MIN_SHARPNESS)
            } else {
                failedUxp.put("DAISC", coreFlowIqaResults.sharpness)
            }
        }
    }

    /**
     * Unlike sharpness, a glare value flagged as a spike is treated as skipped and returns early,
     * so it neither passes nor fails. The spike test runs on every present value when normalizers
     * are on.
     */
    private fun checkNoGlare(coreFlowIqaResults: CoreFlowIqaResults,
                             documentChecks: MutableList<Processed.DocumentCheck>,
                             skippedChecks: MutableList<Processed.DocumentCheck>) {
        if (coreFlowIqaResults.noGlareConfidence == Int.MIN_VALUE) {
            skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                    .IS_WITHIN_MAX_GLARE)
            skippedKeys.add("DAIGC")
        } else {
            val noGlarePassed = coreFlowIqaResults.noGlareConfidence >=
                    DocumentAnalysisSettings.getMinNoGlare(settings.advanced)
            var actualNoGlare = noGlarePassed

            if (useIqaNormalizers) {
                val normalizedToHigh = noGlareNormalizer.isSpike(coreFlowIqaResults.noGlareConfidence)
                if (normalizedToHigh) {
                    skippedChecks.add(MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck
                            .IS_WITHIN_MAX_GLARE)
                    skippedKeys.add("DAIGC")
                    return
                }
                actualNoGlare = actualNoGlare && !normalizedToHigh
            }

            if (actualNoGlare) {
                documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MAX_GLARE)
            } else {
                failedUxp.put("DAIGC", coreFlowIqaResults.noGlareConfidence)
            }
        }
    }

    private fun checkRotationAngle(coreFlowIqaResults: CoreFlowIqaResults,
                                   documentChecks: MutableList<Processed.DocumentCheck>) {
        // Rotation and skew share the same maximum-angle setting, and both comparisons are
        // inclusive.
        val documentIsWithinMaxRotationAngle = coreFlowIqaResults.rotationAngle <=
                DocumentAnalysisSettings.getMaxAngle(settings.advanced)

        if (documentIsWithinMaxRotationAngle) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MAX_ROTATION_ANGLE)
        } else {
            failedUxp.put("DAIRA", coreFlowIqaResults.rotationAngle)
        }
    }

    private fun checkSkewAngle(coreFlowIqaResults: CoreFlowIqaResults,
                               documentChecks: MutableList<Processed.DocumentCheck>) {
        val documentIsWithinMaxSkewAngle = coreFlowIqaResults.skewAngle <=
                DocumentAnalysisSettings.getMaxAngle(settings.advanced)

        if (documentIsWithinMaxSkewAngle) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MAX_SKEW_ANGLE)
        } else {
            failedUxp.put("DAISA", coreFlowIqaResults.skewAngle)
        }
    }

    /**
     * Character corners exist only for ExtendedMrz data. Each character's Points become [x, y]
     * pairs, and every other document type yields null.
     */
    private fun extractCorners(data: BaseDocument): ExtractedDataCorners? = when (data) {
        is BaseDocument.ExtendedMrz -> {
            ExtractedDataCorners(
                    data.optionalData1CharCorners.map { it.let(::pointsToArray) }.toTypedArray())
        }
        else -> null
    }

    /**
     * Runs every check on one frame and then flushes the UXP summary. Call order decides the order
     * of documentChecks and skippedChecks, and the order of the skipped codes.
     */
    fun analyze(coreFlowIqaResults: CoreFlowIqaResults,
                frameMetadata: FrameMetadata): DocumentAnalysisResult {
        val documentChecks = mutableListOf<Processed.DocumentCheck>()
        val skippedChecks = mutableListOf<Processed.DocumentCheck>()

        // Four corner points in the order computeAspectRatio expects.
        val fourCornerPts = pointsToArray(coreFlowIqaResults.fourCorners)

        // The glare box must hold at least two points, because indices 0 and 1 are read below.
        val glareCornerPoints = pointsToArray(coreFlowIqaResults.glareBoundingBox)

        // The glare bounding box holds two opposite corners; expand them into four corner points.
        val glareCornerPoints0 = intArrayOf(glareCornerPoints[0][0], glareCornerPoints[1][1])
        // Corners are built as (x0,y1), (x1,y1), (x1,y0), (x0,y0). Example: a box from (10,20) to
        // (50,80) gives (10,80), (50,80), (50,20), (10,20).
        val glareCornerPoints1 = intArrayOf(glareCornerPoints[1][0], glareCornerPoints[1][1])
        val glareCornerPoints2 = intArrayOf(glareCornerPoints[1][0], glareCornerPoints[0][1])
        val glareCornerPoints3 = intArrayOf(glareCornerPoints[0][0], glareCornerPoints[0][1])
        val glareCornerPtsFour = arrayOf(glareCornerPoints0, glareCornerPoints1, glareCornerPoints2,
                glareCornerPoints3)

        val aspectRatio = computeAspectRatio(fourCornerPts)
        if (coreFlowIqaResults.fourCornerConfidence < 0) {
            val fourCornerConfidenceLogString = "4c confidence: " +
                    coreFlowIqaResults.fourCornerConfidence + " for docType: " + docType.name
        }
        // This test and the aspect-ratio test share one check entry; each failure is recorded
        // under its own key.
        val fourCornerConfidencePassed = coreFlowIqaResults.fourCornerConfidence >=
                DocumentAnalysisSettings.getCornerConfidence(settings.advanced)
        val aspectRatioPassed = isAspectWithinRange(
                docType, aspectRatio, frameMetadata.aligned)

        if (fourCornerConfidencePassed && aspectRatioPassed) {
            documentChecks.add(Processed.DocumentCheck.IS_WITHIN_MIN_FOUR_CORNER_CONFIDENCE)
        } else {
            if (!fourCornerConfidencePassed) {
                failedUxp.put("DAIFC",
                        coreFlowIqaResults.fourCornerConfidence)
            }
            if (!aspectRatioPassed) {
                // The ratio is stored as a Double, unlike the integer values of the other failure
                // keys.
                failedUxp.put("DAIAR", aspectRatio)
            }
        }

        // Geometry checks run before the photometric ones, so checkBrightness sees their results
        // in documentChecks.
        checkPadding(coreFlowIqaResults, documentChecks, frameMetadata.frameSize)
        checkHorizontalFill(coreFlowIqaResults, documentChecks, frameMetadata.aligned)
        checkSkewAngle(coreFlowIqaResults, documentChecks)
        checkRotationAngle(coreFlowIqaResults, documentChecks)

        checkBrightness(coreFlowIqaResults, documentChecks, skippedChecks)
        checkContrast(coreFlowIqaResults, documentChecks)
        checkBusyBackground(coreFlowIqaResults, documentChecks)
        checkSharpness(coreFlowIqaResults, documentChecks, skippedChecks)
        checkNoGlare(coreFlowIqaResults, documentChecks, skippedChecks)
        checkByDocType(coreFlowIqaResults, documentChecks, skippedChecks)

        // Must follow every check and come before returning, because it sends and clears this
        // frame's failures and skips.
        flushUxp()

        // The OCR data is converted against the doc type resolved at construction.
        return DocumentAnalysisResult(
                documentChecks, skippedChecks, fourCornerPts, glareCornerPtsFour,
                coreFlowIqaResults.documentOcr.toMrz(docType),
                extractCorners(coreFlowIqaResults.documentOcr)
        )
    }

    /**
     * Equal only when both objects have the same size and every key maps to an equal value. The
     * summaries hold strings, so the comparison is by text.
     */
    private fun isSameUxp(uxp1: JSONObject, uxp2: JSONObject) =
            uxp1.length() == uxp2.length() && uxp1.keys().asSequence().all {
                uxp2.has(it) && uxp1.get(it) == uxp2.get(it)
            }

    /**
     * Keeps only the first failure found in this priority order, so at most one key is reported;
     * with no failures the object is empty. Example: with DAISC and DAIMP both failed, only DAIMP
     * is kept, because it comes first.
     */
    private fun filterUxp(documentJsonUxp: JSONObject): JSONObject {
        return JSONObject().apply {
            listOf("DAIFC", "DAIGC", "DAIMF", "DAIMP", "DAISA", "DAIRA", "DAISC", "DAICC",
                    "DAIBC", "DAIXB", "DAIMB", "DAIAR", "DAIMC", "DAIPM")
                    .firstOrNull { documentJsonUxp.has(it) }
                    ?.let {
                        put(it, documentJsonUxp[it])
                    }
        }
    }

    /**
     * Kept outside the instance so the aspect rule can be used without building an analyzer.
     */
    companion object {

        /**
         * Checks the aspect ratio of ID documents against the nominal ratio of 1.493, allowing
         * a difference of up to 0.205.
         * Both orientations of the aspect ratio are allowed, depending on the alignment.
         * Other document types always pass.
         */
        fun isAspectWithinRange(documentType: Document.Advanced.DocType,
                                computedAspectRatio: Double,
                                aligned: Boolean): Boolean {
            if (documentType === Document.Advanced.DocType.ID_FRONT ||
                    documentType === Document.Advanced.DocType.ID_BACK) {
                val nominalAspectRatio = 1.493
                val weakAspectRatioBounds = 0.205
                // Aligned frames accept ratios from 1.288 to 1.698. Unaligned frames use 1/1.493 ≈
                // 0.670, so they accept about 0.465 to 0.875.
                return abs(
                        (if (aligned) nominalAspectRatio else 1.0/nominalAspectRatio) -
                                computedAspectRatio
                ) <= weakAspectRatioBounds
            }
            return true
        }
    }
}
