package com.lanlazo.misnap.controller.internal

import android.content.Context
import com.lanlazo.misnap.controller.MiSnapController
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.UserAction
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer

/**
 * Document analysis: a frame needs nothing more of the user once every check passed or was
 * skipped; otherwise the first check it failed says what to fix.
 */
internal class DocumentController(
    activityContext: Context,
    settings: MiSnapSettings.Analysis.Document,
    license: String
) : Controller {
    private val analyzer = MiSnapDocumentAnalyzer(activityContext, settings, license)

    override suspend fun analyze(frame: Frame): ControllerResult =
        when (val result = analyzer.analyze(frame)) {
            is MiSnapDocumentAnalyzer.Result.Processed -> {
                val failed = MiSnapDocumentAnalyzer.Result.Processed.DocumentCheck.values()
                    .firstOrNull { it !in result.documentChecks && it !in result.skippedChecks }
                DocumentControllerResult(failed?.let { UserAction.Document(it.name) } ?: UserAction.NONE, result)
            }
            is MiSnapDocumentAnalyzer.Result.Failure ->
                throw ControllerException(MiSnapController.ErrorResult.DocumentAnalysis(result))
        }

    override fun close() {}
}
