/*
 * Analyzes each frame for a document and, until barcode analysis reports UserAction.NONE, for a
 * barcode too, then merges both into an AnalysisResult. The barcode result is kept in a field
 * across calls, so after a NONE barcode result later frames skip barcode work and reuse it. When
 * barcode extraction is REQUIRED, a document that needs no action is still reported as barcode not
 * found until that NONE arrives.
 */
package com.lanlazo.misnap.controller.internal

import android.content.Context
import com.lanlazo.misnap.barcode.MiSnapBarcodeDetector
import com.lanlazo.misnap.barcode.getType
import com.lanlazo.misnap.controller.MiSnapController
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.UserAction
import kotlinx.coroutines.coroutineScope

internal class DocumentBarcodeController(
    private val settings: MiSnapSettings,
    private val documentController: DocumentController,
    private val barcodeController: BarcodeController,
    private val barcodeDetector: MiSnapBarcodeDetector
) : Controller {

    /**
     * Last barcode result, shared between analyze calls; it stays null until the barcode
     * controller first runs.
     */
    private var barcodeResult: BarcodeControllerResult? = null

    constructor(
        activityContext: Context,
        settings: MiSnapSettings,
        license: String
    ) : this(
        settings = settings,
        documentController = DocumentController(
            activityContext = activityContext,
            settings = settings.analysis.document,
            license = license
        ),
        barcodeController = BarcodeController(
            activityContext = activityContext,
            settings = settings.analysis.barcode,
            license = license
        ),
        barcodeDetector = MiSnapBarcodeDetector(license = license)
    )

    override suspend fun analyze(frame: Frame): AnalysisResult {
        // Document analysis runs first on every frame, so its result exists even when barcode work
        // is skipped.
        val documentControllerResult = coroutineScope {
            documentController.analyze(frame) as DocumentControllerResult
        }

        coroutineScope {
            // Once an earlier frame gave NONE, detection and barcode analysis are skipped for all
            // later frames.
            if (barcodeResult?.userAction == UserAction.NONE) {
                return@coroutineScope
            }

            // Only barcode type 64 needs a detection pass before the barcode analysis
            val barcodeDetected: Boolean = if (settings.analysis.barcode.getType() != 64) {
                true
            } else {
                when (val result = barcodeDetector.detect(frame)) {
                    is MiSnapBarcodeDetector.Result.Processed -> {
                        result.detected
                    }
                    is MiSnapBarcodeDetector.Result.Failure -> {
                        // A detector failure aborts the whole analyze call, and the document
                        // result computed above is dropped.
                        throw ControllerException(
                            errorResult = MiSnapController.ErrorResult.BarcodeDetection(result)
                        )
                    }
                }
            }

            // When nothing is detected, the earlier barcodeResult is kept, which may be from a
            // prior frame or still null.
            if (barcodeDetected) {
                barcodeResult = barcodeController.analyze(frame) as BarcodeControllerResult
            }
        }

        return documentControllerResult.let {
            AnalysisResult(
                userAction = when {
                    // For example, a document result of NONE with REQUIRED extraction and
                    // barcodeResult null, or not NONE, gives Barcode.NOT_FOUND; otherwise the
                    // document action is used.
                    it.userAction == UserAction.NONE &&
                            settings.analysis.document.barcodeExtractionRequirement == MiSnapSettings.Analysis.Document.ExtractionRequirement.REQUIRED -> {
                        when {
                            barcodeResult?.userAction == UserAction.NONE -> {
                                it.userAction
                            }
                            else -> {
                                UserAction.Barcode.NOT_FOUND
                            }
                        }
                    }
                    else -> {
                        it.userAction
                    }
                },
                barcodeControllerResult = barcodeResult,
                documentControllerResult = it
            )
        }
    }

    override fun close() {
        // The document controller is closed before the barcode controller, and the stored
        // barcodeResult is left as it is.
        documentController.close()
        barcodeController.close()
    }
}
