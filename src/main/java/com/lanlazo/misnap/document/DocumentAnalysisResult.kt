package com.lanlazo.misnap.document

import com.lanlazo.misnap.core.ExtractedDataCorners
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck

/**
 * The checks that one frame passed and skipped, the document's and the glare's corners as `[x, y]`
 * points, and what was read from it.
 */
class DocumentAnalysisResult(
    val documentChecks: List<DocumentCheck>,
    val skippedChecks: List<DocumentCheck>,
    val fourCorners: Array<IntArray>,
    val glareCorners: Array<IntArray>,
    val mrz: Mrz?,
    val extractedDataCorners: ExtractedDataCorners?
)
