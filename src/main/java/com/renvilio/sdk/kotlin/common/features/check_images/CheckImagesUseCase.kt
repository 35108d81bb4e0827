package com.renvilio.sdk.kotlin.common.features.check_images

import app.unsigned.AnalyticsPair
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrResponse
import registry.ServiceRegistry

/** Sends the check's front and back images (base64) to be read; the answer has the amount, if read. */
class CheckImagesUseCase : BaseInteractor<AnalyticsPair<String, String>, OcrResponse>() {

    private val imageChecker by lazy { ServiceRegistry.services()[ImageChecker::class] as CheckImagesApi }

    override suspend fun execute(params: AnalyticsPair<String, String>): Any? =
        imageChecker.check(params.first, params.second)
}
