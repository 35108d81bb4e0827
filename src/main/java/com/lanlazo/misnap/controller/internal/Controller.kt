package com.lanlazo.misnap.controller.internal

import com.lanlazo.misnap.controller.MiSnapController
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.UserAction
import com.lanlazo.misnap.document.MiSnapDocumentAnalyzer

/**
 * One analysis of camera frames: each frame gives what the user must still do; an analyzer's
 * failure is thrown as a [ControllerException].
 */
internal interface Controller {
    suspend fun analyze(frame: Frame): ControllerResult

    fun close()
}

internal open class ControllerResult(_userAction: UserAction) {
    val userAction: UserAction = _userAction
}

internal class DocumentControllerResult(userAction: UserAction, val result: MiSnapDocumentAnalyzer.Result.Processed) :
    ControllerResult(userAction)

internal class BarcodeControllerResult(userAction: UserAction, val barcode: com.lanlazo.misnap.core.Barcode?, val licenseExpired: Boolean) :
    ControllerResult(userAction)

internal class ControllerException(val errorResult: MiSnapController.ErrorResult) : Exception()
