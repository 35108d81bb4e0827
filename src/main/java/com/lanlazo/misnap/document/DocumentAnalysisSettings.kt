package com.lanlazo.misnap.document

import com.lanlazo.misnap.core.MiSnapSettings.Analysis.Document

/**
 * The document analysis thresholds, each the advanced setting or its default when unset. The
 * units are those of the frame's measures: 0 to 1000 for confidences and levels, degrees for
 * angles, thousandths of the shorter frame side for padding.
 */
object DocumentAnalysisSettings {

    fun requireDocType(advanced: Document.Advanced): Document.Advanced.DocType =
        advanced.docType ?: throw IllegalArgumentException("Required parameter 'docType' is missing from MiSnapSettings")

    fun getCornerConfidence(advanced: Document.Advanced) = advanced.cornerConfidence ?: 800
    fun getMinPadding(advanced: Document.Advanced) = advanced.minPadding ?: 10
    fun getMinHorizontalFillAligned(advanced: Document.Advanced) = advanced.minHorizontalFillAligned ?: 500
    fun getMinHorizontalFillUnaligned(advanced: Document.Advanced) = advanced.minHorizontalFillUnaligned ?: 300
    fun getMaxAngle(advanced: Document.Advanced) = advanced.maxAngle ?: 10
    fun getMinBrightness(advanced: Document.Advanced) = advanced.minBrightness ?: 400
    fun getMaxBrightness(advanced: Document.Advanced) = advanced.maxBrightness ?: 980
    fun getMinContrast(advanced: Document.Advanced) = advanced.minContrast ?: 200
    fun getMinBusyBackground(advanced: Document.Advanced) = advanced.minBusyBackground ?: 500
    fun getMinSharpness(advanced: Document.Advanced) = advanced.minSharpness ?: 300
    fun getMinNoGlare(advanced: Document.Advanced) = advanced.minNoGlare ?: 700
    fun getMrzConfidence(advanced: Document.Advanced) = advanced.mrzConfidence ?: 600
}
