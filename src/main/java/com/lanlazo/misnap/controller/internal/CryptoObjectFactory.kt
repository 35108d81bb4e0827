package com.lanlazo.misnap.controller.internal

import android.graphics.Rect
import com.lanlazo.misnap.core.DocumentData
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.MrzData
import com.lanlazo.misnap.core.ValidationUtil
import com.lanlazo.misnap.document.DocumentAnalysisSettings
import kotlin.math.pow

object CryptoObjectFactory {
    @JvmStatic
    fun getRedactionRects(result: ControllerResult): List<Rect> {
        val rects = mutableListOf<Rect>()

        // Only AuthCallbackFactory results carry extraction data. Any other result gets an empty
        // list.
        if (result !is AuthCallbackFactory) return rects

        // Without OptionalData1 corners no rect is produced, even when the checks below would be
        // true.
        result.extraction?.extractedDataCorners?.optionalData1Corners?.let { optionalData1Corners ->
            if (hasNumericOptionalData(result)) {
                rects += toBoundingRects(optionalData1Corners)
            }
            // A Netherlands id with non-numeric optional data also passes isIdDocumentCode, so it
            // gets both this rect and the one below.
            if (hasNonNumericIdData(result)) {
                rects += buildRedactRectCentered(
                    result.documentCorners,
                    optionalData1Corners
                )?.let { rect -> listOf(rect) }
                    ?: emptyList()
            }
            if (isIdDocumentCode(result)) { // buildRedactRect is for netherlands id.
                rects += buildRedactRect(
                    result.documentCorners,
                    optionalData1Corners)?.let { rect -> listOf(rect) } ?: emptyList()
            }
        }

        return rects
    }

    // Builds a redaction rect placed relative to the OptionalData1 corners, sized from the
    // extent of the OptionalData1 text.
    private fun buildRedactRectCentered(
        documentCorners: Array<IntArray>,
        optionalData1Corners: Array<Array<IntArray>>
    ): Rect? {
        // Any failure, such as an index past the end of a short corner array, returns null, and
        // getRedactionRects then adds nothing for this step.
        try {
            val longOrientation = calculateLongOrientation(optionalData1Corners)

            val indexOrder = getIndexOrderByOrientation(longOrientation)

            val (xi, yi) = indexOrder

            // This is the corner of the first OptionalData1 entry nearest documentCorners[1]. The
            // offsets below are measured from it.
            val oIndex = findCornerIndex(
                documentCorners[1],
                optionalData1Corners.first(),
                closest = true,
                xi,
                yi
            )

            // Searching from that corner picks the corner of the same entry farthest from it,
            // normally the diagonally opposite one.
            val pCornerIndex = findCornerIndex(
                optionalData1Corners.first()[oIndex],
                optionalData1Corners.first(),
                closest = false,
                xi,
                yi
            )

            // These signs set which way each offset goes. True means the anchor corner has the
            // smaller coordinate on that axis.
            val descendingX = (optionalData1Corners.first()[oIndex][xi] - optionalData1Corners.first()[pCornerIndex][xi]) < 0
            val descendingY = (optionalData1Corners.first()[oIndex][yi] - optionalData1Corners.first()[pCornerIndex][yi]) < 0

            val lineHeight = Math.abs(optionalData1Corners.first()[oIndex][yi] - optionalData1Corners.first()[pCornerIndex][yi])
            val lineY = optionalData1Corners.first()[oIndex][yi]

            // The span runs from the anchor corner of the last entry to the far corner of the
            // first, so it covers every entry.
            val leftSideXY: Int = if (descendingX) {
                optionalData1Corners.last()[oIndex][xi]
            } else {
                optionalData1Corners.first()[pCornerIndex][xi]
            }
            val rightSideXY: Int = if (descendingX) {
                optionalData1Corners.first()[pCornerIndex][xi]
            } else {
                optionalData1Corners.last()[oIndex][xi]
            }
            // Example: with leftSideXY 400 and rightSideXY 700, width is 600 and margin is 20.
            // Ascending gives nearX 400 - 300 + 20 = 120 and farX 220. Descending gives nearX 980
            // and farX 880.
            val width = Math.abs(rightSideXY - leftSideXY) * 2
            val margin = width / 30
            val nearX = if (descendingX) leftSideXY + width - margin else leftSideXY - width / 2 + margin

            val padding = margin * 5
            val farX = if (descendingX) nearX - padding else nearX + padding

            // Example: with lineY 500 and lineHeight 20, ascending gives nearY 550 and farY 650.
            val nearY = (if (descendingY) lineY - lineHeight * 2.5 else lineY + lineHeight * 2.5).toInt()
            val farY = if (descendingY) nearY - lineHeight * 5 else nearY + lineHeight * 5

            // For orientation 1, xi and yi were swapped, so the "x" values belong on the vertical
            // axis. They therefore go to top and bottom.
            return if (longOrientation == 0) {
                Rect(
                    /* left = */ nearX,
                    /* top = */ farY,
                    /* right = */ farX,
                    /* bottom = */ nearY
                )
            } else {
                Rect(
                    /* left = */ nearY,
                    /* top = */ nearX,
                    /* right = */ farY,
                    /* bottom = */ farX
                )
            }
        } catch (e: Exception) {
            // If something went wrong in the while trying to create the Rect,
            // throw away the exception, and return null.
            return null
        }
    }

    /*
     * This function creates a rect that is meant to be used to redact an area offset
     * from the OptionalData1 line.
     */
    private fun buildRedactRect(
        documentCorners: Array<IntArray>,
        optionalData1Corners: Array<Array<IntArray>>
    ): Rect? {
        try {
            // Determine whether the OptionalData1 text runs horizontally or vertically.
            val longOrientation = calculateLongOrientation(optionalData1Corners)

            val indexOrder = getIndexOrderByOrientation(longOrientation)

            val (xi, yi) = indexOrder

            val oIndex = findCornerIndex(
                documentCorners[1],
                optionalData1Corners.first(),
                closest = true,
                xi,
                yi
            )

            val pCornerIndex = findCornerIndex(
                optionalData1Corners.first()[oIndex],
                optionalData1Corners.first(),
                closest = false,
                xi,
                yi
            )

            val descendingX = (optionalData1Corners.first()[oIndex][xi] - optionalData1Corners.first()[pCornerIndex][xi]) < 0
            val descendingY = (optionalData1Corners.first()[oIndex][yi] - optionalData1Corners.first()[pCornerIndex][yi]) < 0

            val lineHeight = Math.abs(optionalData1Corners.first()[oIndex][yi] - optionalData1Corners.first()[pCornerIndex][yi])
            val lineY = optionalData1Corners.first()[oIndex][yi]

            val leftSideXY: Int = if (descendingX) {
                optionalData1Corners.last()[oIndex][xi]
            } else {
                optionalData1Corners[7][pCornerIndex][xi]
            }
            val rightSideXY: Int = if (descendingX) {
                optionalData1Corners[7][pCornerIndex][xi]
            } else {
                optionalData1Corners.last()[oIndex][xi]
            }

            // Example: with lineY 500 and lineHeight 20, ascending gives nearY 660 and farY 760.
            val nearY = if (descendingY) lineY - lineHeight * 8 else lineY + lineHeight * 8
            val farY = if (descendingY) nearY - lineHeight * 5 else nearY + lineHeight * 5

            return if (longOrientation == 0) {
                Rect(
                    /* left = */ leftSideXY,
                    /* top = */ farY,
                    /* right = */ rightSideXY,
                    /* bottom = */ nearY
                )
            } else {
                Rect(
                    /* left = */ nearY,
                    /* top = */ leftSideXY,
                    /* right = */ farY,
                    /* bottom = */ rightSideXY
                )
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Determines the orientation of the text areas by comparing the difference
     * in x (0th index) and y (1st index) coordinates of the corners for the
     * first and last entries of the Optional Data 1 corners.
     *
     * @return Returns 0 if the text area is determined to be "horizontal", and 1 if "vertical".
     */
    private fun calculateLongOrientation(
        optionalData1Corners: Array<Array<IntArray>>
    ): Int {
        val leftSideHeight =
            Math.abs(optionalData1Corners.first()[1][0] - optionalData1Corners.last()[1][0])
        val topSideWidth =
            Math.abs(optionalData1Corners.first()[1][1] - optionalData1Corners.last()[1][1])
        // This compares how far corner 1 moves in x against y between the first and last entries.
        // A tie counts as 1.
        return if (leftSideHeight <= topSideWidth) 1 else 0
    }

    /**
     * Finds the closest or farthest corner from a coordinate in the document. This
     * function uses the x-coordinate and y-coordinate for these calculations.
     *
     * @param targetCoordinate Source coordinate to calculate distance from
     * @param corners Coordinates to find the relative closest/farthest coordinate for
     * @param closest If true, find the closest coordinate, if false find the opposite.
     * @param xIndex The x index determined by the orientation
     * @param yIndex The y index determined by the orientation
     *
     * @return Index of the corner in the 'corners' array that is the farthest/closest.
     */
    private fun findCornerIndex(
        targetCoordinate: IntArray,
        corners: Array<IntArray>,
        closest: Boolean,
        xIndex: Int,
        yIndex: Int
    ): Int {
        var farthestDistance: Float = if (closest) Float.MAX_VALUE else Float.MIN_VALUE
        var cornerIndex = 0

        // An empty corners array leaves cornerIndex at 0.
        corners.forEachIndexed { index, cornerCoordinate ->
            val xDiff = Math.abs(targetCoordinate[xIndex] - cornerCoordinate[xIndex]).toFloat()
            val yDiff = Math.abs(targetCoordinate[yIndex] - cornerCoordinate[yIndex]).toFloat()
            val distance: Float = Math.sqrt((xDiff.pow(2) + yDiff.pow(2)).toDouble()).toFloat()

            // Comparisons are strict, so on equal distances the earliest index is kept.
            if (closest && distance < farthestDistance ||
                !closest && distance > farthestDistance
            ) {
                farthestDistance = distance
                cornerIndex = index
            }
        }
        return cornerIndex
    }

    @JvmStatic
    fun redactDocumentData(extractedDocumentData: DocumentData): DocumentData {
        var redactedDocumentData = extractedDocumentData
        // The asterisk string has the same length as the value, so the rest of rawData keeps its
        // offsets. Every occurrence in rawData is replaced. A null optionalData1 returns the input
        // unchanged.
        redactedDocumentData.optionalData1?.let {
            val redactedOptionalData1 = "*".repeat(it.length)
            val redactedRawData = redactedDocumentData.rawData?.let { rawData ->
                rawData.replace(it, redactedOptionalData1)
            }
            redactedDocumentData = redactedDocumentData.copy(
                optionalData1 = redactedOptionalData1,
                rawData = redactedRawData ?: redactedDocumentData.rawData
            )
        }
        return redactedDocumentData
    }

    @JvmStatic
    fun redactMrz(mrz: Mrz): Mrz {
        var redactedMrz = mrz
        // Only MrzData has fields to redact. Any other Mrz is returned as is.
        when (mrz) {
            is MrzData -> redactedMrz = mrz.copy(optionalData1 = "*".repeat(mrz.optionalData1.length))
        }
        return redactedMrz
    }

    /**
     * Orientation 1 swaps the indices so that later arithmetic treats the text's long axis as "x".
     */
    private fun getIndexOrderByOrientation(
        longOrientation: Int
    ): Pair<Int, Int> =
        if (longOrientation == 0) 0 to 1 else 1 to 0

    /*
     * Returns true if the processed result should be redacted. Returns false if the result is not an AuthCallbackFactory.
     */
    @JvmStatic
    fun shouldRedactResult(result: ControllerResult, settings: MiSnapSettings): Boolean {
        if (result !is AuthCallbackFactory) return false

        // Redact when optional data redaction is enabled and the MRZ belongs to a Netherlands id or passport
        // whose optional data qualifies for redaction.

        return DocumentAnalysisSettings.shouldRedactOptionalData(settings.analysis.document)
                && isNetherlandsIdOrPassport(result.extraction?.mrz)
                && (hasNumericOptionalData(result) || hasNonNumericIdData(result) || isIdDocumentCode(result))
    }

    @JvmStatic
    fun shouldRedactDocument(documentData: DocumentData, settings: MiSnapSettings): Boolean =
        DocumentAnalysisSettings.shouldRedactOptionalData(settings.analysis.document)
                && isNetherlandsIdOrPassport(documentData.country, documentData.docType)
                && hasNumericOptionalData(documentData)

    private fun hasNonNumericIdData(result: AuthCallbackFactory): Boolean =
        runCatching {
            isNetherlandsIdOrPassport(result.extraction?.mrz) &&
                    (result.extraction?.mrz as MrzData).run {
                        // If fewer than 9 non-whitespace characters remain, subSequence throws and
                        // runCatching turns that into false.
                        documentCode.startsWith("I") &&
                                !ValidationUtil.isNumeric(
                                    optionalData1.filterNot { it.isWhitespace() }.subSequence(0, 9).toString()
                                )
                    }
        }.getOrDefault(false)

    private fun isIdDocumentCode(result: AuthCallbackFactory): Boolean =
        runCatching {
            isNetherlandsIdOrPassport(result.extraction?.mrz) &&
                    (result.extraction?.mrz as MrzData).run {
                        documentCode.startsWith("I")
                    }
        }.getOrDefault(false)

    @JvmStatic
    fun hasNumericOptionalData(result: AuthCallbackFactory): Boolean =
        runCatching {
            // Only the first 9 non-whitespace characters are checked. A null mrz stops at the
            // country check before the cast.
            isNetherlandsIdOrPassport(result.extraction?.mrz) &&
                    (result.extraction?.mrz as MrzData).run {
                        ValidationUtil.isNumeric(
                            optionalData1.filterNot { it.isWhitespace() }.subSequence(0, 9).toString()
                        )
                    }
        }.getOrDefault(false)

    private fun hasNumericOptionalData(documentData: DocumentData): Boolean =
        runCatching {
            ValidationUtil.isNumeric(
                documentData.optionalData1?.filterNot { it.isWhitespace() }?.subSequence(0, 9).toString()
            )
        }.getOrDefault(false)

    private fun isNetherlandsIdOrPassport(mrz: Mrz?): Boolean =
        mrz is MrzData && mrz.run {
            isNetherlandsIdOrPassport(
                country,
                documentCode
            )
        }

    private fun isNetherlandsIdOrPassport(country: String?, docType: String?): Boolean =
        country == "NLD" && docType != null && (docType.startsWith("P") || docType.startsWith("I"))

    private fun toBoundingRects(optionalData1Corners: Array<Array<IntArray>>): List<Rect> {
        if (optionalData1Corners.isEmpty()) return emptyList()

        // If any entry fails, for example an empty corner set throws in minOf, the whole list is
        // dropped rather than only that entry.
        return runCatching {
            optionalData1Corners.map { corners ->
                Rect(
                    /* left = */ corners.minOf { it[0] },
                    /* top = */ corners.maxOf { it[1] },
                    /* right = */ corners.maxOf { it[0] },
                    /* bottom = */ corners.minOf { it[1] }
                )
            }
        }.getOrDefault(emptyList())
    }
}
