/*
 * Adapts a MiSnapBarcodeAnalyzer to the Controller interface. A processed frame becomes a
 * BarcodeControllerResult holding the required user action, the barcode (or null) and the
 * license-expiry flag. An analyzer failure is thrown as a ControllerException wrapping it, which
 * MiSnapController turns into its error result.
 */
package com.lanlazo.misnap.controller.internal

import android.content.Context
import com.lanlazo.misnap.barcode.MiSnapBarcodeAnalyzer
import com.lanlazo.misnap.controller.MiSnapController
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.core.UserAction

/**
 * Barcode analysis: a frame needs nothing more of the user once a barcode was read from it.
 */
internal class BarcodeController(
    activityContext: Context,
    settings: MiSnapSettings.Analysis.Barcode,
    license: String
) : Controller {
    /**
     * Created with the controller and released only in close, so one analyzer serves every frame
     * of the session.
     */
    private val analyzer = MiSnapBarcodeAnalyzer(activityContext, settings, license)

    /**
     * NOT_FOUND is returned whenever the processed result has no barcode, so the caller keeps
     * feeding frames.
     */
    override suspend fun analyze(frame: Frame): ControllerResult =
        when (val result = analyzer.analyze(frame)) {
            is MiSnapBarcodeAnalyzer.Result.Processed -> BarcodeControllerResult(
                if (result.barcode != null) UserAction.NONE else UserAction.Barcode.NOT_FOUND,
                result.barcode,
                result.licenseExpired
            )
            is MiSnapBarcodeAnalyzer.Result.Failure ->
                throw ControllerException(MiSnapController.ErrorResult.BarcodeAnalysis(result))
        }

    /**
     * After close, analyze must not be called again, since the analyzer has been released.
     */
    override fun close() = analyzer.release()
}
