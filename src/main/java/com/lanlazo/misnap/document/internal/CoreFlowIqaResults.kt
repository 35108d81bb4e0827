/*
 * Derives every measure from one grey frame in a single pass. Otsu's threshold splits document
 * pixels from background, and the scan tracks the four extreme corners, the glare box, and the
 * sums behind both regions' means and the background's spread. Corner confidence, padding, fill,
 * angles, brightness, contrast, background and glare then follow from those totals. Sharpness
 * comes from a second look at the document's middle rows.
 */
package com.lanlazo.misnap.document.internal

import android.graphics.Point
import com.lanlazo.misnap.core.Frame
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The image-quality measures of one frame. Confidences, brightness, contrast, fill and sharpness
 * run from 0 to 1000, angles are in degrees and padding in pixels; [Int.MIN_VALUE] marks a measure
 * that was not taken. [fourCorners] run top-left, top-right, bottom-right, bottom-left, and
 * [glareBoundingBox] holds two opposite corners of the glare.
 */
class CoreFlowIqaResults(
    val fourCorners: Array<Point>,
    val glareBoundingBox: Array<Point>,
    val fourCornerConfidence: Int,
    val padding: Int,
    val horizontalFill: Int,
    val skewAngle: Int,
    val rotationAngle: Int,
    val brightness: Int,
    val contrastConfidence: Int,
    val solidBackgroundConfidence: Int,
    val sharpness: Int,
    val noGlareConfidence: Int,
    val mrzConfidence: Int,
    val documentOcr: BaseDocument
) {
    companion object {
        private const val GLARE_LEVEL = 250

        /**
         * Measures a grey frame (one byte a pixel): the document is the part brighter than the
         * histogram's Otsu threshold, set on a darker background. No text is read here, so the
         * MRZ confidence is not taken and the OCR is [BaseDocument.None].
         */
        fun measure(gray: Frame): CoreFlowIqaResults {
            val width = gray.imageSize.width
            val height = gray.imageSize.height
            val pixels = gray.imageBytes
            // Masks the signed byte to 0..255, so a stored -1 reads as 255.
            fun at(x: Int, y: Int) = pixels[y * width + x].toInt() and 0xff
            // Pixels brighter than this count as document and all others as background; a frame of
            // a single grey level leaves it at 127.
            val threshold = otsu(pixels, width * height)

            // Each corner is the document pixel reaching furthest toward it: least x+y for
            // top-left, greatest x−y for top-right, and so on. Strict comparisons keep the first
            // such pixel in row order, so of (3,1) and (2,2), both summing to 4, top-left is
            // (3,1). With no document pixel all four stay (0,0).
            var tl = Point(0, 0); var tr = Point(0, 0); var br = Point(0, 0); var bl = Point(0, 0)
            var minSum = Int.MAX_VALUE; var maxSum = Int.MIN_VALUE; var minDiff = Int.MAX_VALUE; var maxDiff = Int.MIN_VALUE
            var docCount = 0L; var docSum = 0L; var bgCount = 0L; var bgSum = 0L; var bgSquares = 0L
            var glareCount = 0L
            var gx0 = width; var gy0 = height; var gx1 = -1; var gy1 = -1
            for (y in 0 until height) for (x in 0 until width) {
                val v = at(x, y)
                if (v > threshold) {
                    docCount++; docSum += v
                    if (x + y < minSum) { minSum = x + y; tl = Point(x, y) }
                    if (x + y > maxSum) { maxSum = x + y; br = Point(x, y) }
                    if (x - y > maxDiff) { maxDiff = x - y; tr = Point(x, y) }
                    if (x - y < minDiff) { minDiff = x - y; bl = Point(x, y) }
                    // Glare is counted only inside the document, at levels 250 to 255, and its box
                    // grows to enclose every such pixel.
                    if (v >= GLARE_LEVEL) {
                        glareCount++
                        gx0 = min(gx0, x); gy0 = min(gy0, y); gx1 = max(gx1, x); gy1 = max(gy1, y)
                    }
                } else {
                    bgCount++; bgSum += v; bgSquares += v.toLong() * v
                }
            }
            val corners = arrayOf(tl, tr, br, bl)
            // gx1 still at −1 means no glare pixel was seen, which is reported as a box collapsed
            // at the origin.
            val glareBox = if (gx1 < 0) arrayOf(Point(0, 0), Point(0, 0)) else arrayOf(Point(gx0, gy0), Point(gx1, gy1))
            val docMean = if (docCount == 0L) 0.0 else docSum.toDouble() / docCount
            val bgMean = if (bgCount == 0L) 0.0 else bgSum.toDouble() / bgCount
            // Variance as the mean of squares minus the squared mean; the max with zero keeps
            // rounding from putting a negative under the root.
            val bgDeviation = if (bgCount == 0L) 0.0 else sqrt(max(0.0, bgSquares.toDouble() / bgCount - bgMean * bgMean))
            val area = quadArea(corners)
            // The share of the corner quadrilateral that is document, or zero when nothing was
            // found or the quad covers under 1% of the frame. In 640×480 the quad must reach
            // 3,072, and 30,000 document pixels in a quad whose quadArea is 40,000 give 750.
            val cornerConfidence = if (docCount == 0L || area < width * height / 100.0) 0 else scale(docCount / area)

            // Sharpness: how much of the step from background to document one pixel takes, along
            // each row that crosses the document's top-to-bottom middle.
            val step = docMean - bgMean
            var steepest = 0.0; var rows = 0
            val top = min(tl.y, tr.y); val bottom = max(bl.y, br.y)
            // Rows from a quarter to three quarters of the way down the corner span. Each row adds
            // its largest step between horizontal neighbours, and the mean over rows divided by
            // the document-to-background gap gives sharpness: a mean of 60 over a gap of 100 gives
            // 600. A gap of zero or less skips every row and leaves 0.
            for (y in top + (bottom - top) / 4..top + 3 * (bottom - top) / 4) {
                if (y !in 0 until height || step <= 0) continue
                var rowMax = 0
                for (x in 1 until width) rowMax = max(rowMax, abs(at(x, y) - at(x - 1, y)))
                steepest += rowMax; rows++
            }
            val sharpness = if (rows == 0) 0 else scale(steepest / rows / step)

            // Edge angles from horizontal; 90 is taken off the sides because a downward vertical
            // edge gives atan2 = 90. Skew is the larger disagreement of opposite edges, rotation
            // the mean tilt of top and bottom: top 4° and bottom 2°, with upright sides, give skew
            // 2 and rotation 3.
            val topAngle = angle(tl, tr); val bottomAngle = angle(bl, br)
            val leftAngle = angle(tl, bl) - 90; val rightAngle = angle(tr, br) - 90
            // Padding is the closest any corner comes to a frame edge, in pixels. Fill is the
            // corners' horizontal span over frame width, so x from 64 to 576 in a 640-wide frame
            // gives 800. Glare counts ten times its share: 5% of document pixels at glare level
            // gives 500, and 10% or more gives 0.
            return CoreFlowIqaResults(
                fourCorners = corners,
                glareBoundingBox = glareBox,
                fourCornerConfidence = cornerConfidence,
                padding = corners.minOf { min(min(it.x, width - 1 - it.x), min(it.y, height - 1 - it.y)) },
                horizontalFill = scale((max(tr.x, br.x) - min(tl.x, bl.x)).toDouble() / width),
                skewAngle = max(abs(topAngle - bottomAngle), abs(leftAngle - rightAngle)).toInt(),
                rotationAngle = abs((topAngle + bottomAngle) / 2).toInt(),
                brightness = scale(docMean / 255),
                contrastConfidence = scale(step / 255),
                solidBackgroundConfidence = scale(1 - bgDeviation / 128),
                sharpness = sharpness,
                noGlareConfidence = if (docCount == 0L) 0 else scale(1 - 10.0 * glareCount / docCount),
                mrzConfidence = Int.MIN_VALUE,
                documentOcr = BaseDocument.None
            )
        }

        /**
         * Truncates toward zero, then clamps, so 0.9996 gives 999 and any negative fraction gives
         * 0.
         */
        private fun scale(fraction: Double) = (fraction * 1000).toInt().coerceIn(0, 1000)

        private fun angle(from: Point, to: Point) =
            Math.toDegrees(atan2((to.y - from.y).toDouble(), (to.x - from.x).toDouble()))

        /**
         * Shoelace area of the corner quad; the added 1 keeps it above zero for the division in
         * cornerConfidence.
         */
        private fun quadArea(p: Array<Point>): Double {
            var twice = 0L
            for (i in p.indices) {
                val a = p[i]; val b = p[(i + 1) % p.size]
                twice += a.x.toLong() * b.y - b.x.toLong() * a.y
            }
            return abs(twice) / 2.0 + 1
        }

        /** The grey level that best splits the histogram in two (Otsu). */
        private fun otsu(pixels: ByteArray, count: Int): Int {
            val histogram = LongArray(256)
            for (i in 0 until count) histogram[pixels[i].toInt() and 0xff]++
            val total = histogram.indices.sumOf { it * histogram[it] }.toDouble()
            var below = 0L; var belowSum = 0.0; var best = 0.0; var threshold = 127
            for (t in 0 until 256) {
                below += histogram[t]; belowSum += t * histogram[t]
                val above = count - below
                if (below == 0L || above == 0L) continue
                // Between-class variance up to a constant factor: the two class sizes times the
                // squared gap of their means. Only a strictly larger value moves the threshold, so
                // a tie keeps the lower level, and levels that leave one class empty are skipped.
                val difference = belowSum / below - (total - belowSum) / above
                val between = below.toDouble() * above * difference * difference
                if (between > best) { best = between; threshold = t }
            }
            return threshold
        }
    }
}
