/*
 * Holds the merged outcome of one frame: the chosen user action, the possibly absent barcode
 * result and the document result.
 */
package com.lanlazo.misnap.controller.internal

import com.lanlazo.misnap.core.UserAction

internal class AnalysisResult(
    userAction: UserAction,
    barcodeControllerResult: BarcodeControllerResult?,
    documentControllerResult: DocumentControllerResult
) : ControllerResult(_userAction = userAction) {

    val barcodeResult: BarcodeControllerResult? = barcodeControllerResult

    val documentResult: DocumentControllerResult = documentControllerResult
}
