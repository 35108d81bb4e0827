/*
 * Maps each kind of controller frame result onto the matching final session result. The frame,
 * warnings, MibiData, license-expiry flag and rts are carried across unchanged, and the optional
 * video recording is attached. The when is used as an expression with no else branch, so it only
 * compiles while these three subtypes cover every FrameResult; adding a new subtype means adding a
 * branch here.
 */
package com.lanlazo.misnap.workflow.binding

import com.lanlazo.misnap.controller.MiSnapController
import com.lanlazo.misnap.workflow.MiSnapFinalResult

/**
 * Wrap a controller frame result and an optional video recording into the matching final result
 */
internal fun toFinalResult(controllerResult: MiSnapController.FrameResult, videoRecording: ByteArray? = null): MiSnapFinalResult =
        when (controllerResult) {
            is MiSnapController.FrameResult.BarcodeAnalysis -> {
                // Barcode sessions carry the decoded barcode but no extraction or classification.
                MiSnapFinalResult.BarcodeSession(
                        controllerResult.frame,
                        videoRecording,
                        controllerResult.barcode,
                        controllerResult.warnings,
                        controllerResult.misnapMibiData,
                        controllerResult.licenseExpired,
                        controllerResult.rts
                )
            }
            is MiSnapController.FrameResult.DocumentAnalysis -> {
                // Document sessions are the only kind here carrying extraction and classification;
                // the barcode is passed along too.
                MiSnapFinalResult.DocumentSession(
                        controllerResult.frame,
                        videoRecording,
                        controllerResult.extraction,
                        controllerResult.classification,
                        controllerResult.barcode,
                        controllerResult.warnings,
                        controllerResult.misnapMibiData,
                        controllerResult.licenseExpired,
                        controllerResult.rts
                )
            }
            is MiSnapController.FrameResult.FaceAnalysis -> {
                // Face sessions carry no barcode, extraction or classification; videoRecording is
                // null unless the caller supplies one.
                MiSnapFinalResult.FaceSession(
                        controllerResult.frame,
                        videoRecording,
                        controllerResult.warnings,
                        controllerResult.misnapMibiData,
                        controllerResult.licenseExpired,
                        controllerResult.rts
                )
            }
        }
