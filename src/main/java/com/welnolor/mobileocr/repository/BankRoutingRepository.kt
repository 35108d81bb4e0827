/*
 * Sends a document image and a country code as a multipart POST through the injected
 * OcrLauncher.RequestExecutor and turns the reply into a BankRoutingResponse. requestRouting
 * builds the form and headers, runs the call on the IO dispatcher, then branches on the
 * FetchResult. A Success reply's JSON is mapped into status, timestamps and data fields. An Error
 * reply, or a body Gson cannot parse, yields only a status with code 500.
 */
package com.welnolor.mobileocr.repository

import app.ocr.OcrLauncher
import com.welnolor.mobileocr.models.BankRoutingResponse
import com.welnolor.mobileocr.models.RoutingResponse
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class BankRoutingRepository(
    private val ocrInteractionHandler: OcrLauncher.RequestExecutor
) {

    companion object {

    }

    private val gson = Gson()

    suspend fun requestRouting(
        url: String,
        route: String,
        countryCode: String,
        streamContents: InputStream
    ) : BankRoutingResponse {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        multipartBuilder.addFormDataPart("countryCode", countryCode)
        // The whole stream is read into memory and sent as one byte array labelled image/tiff,
        // with route used as the part's file name; this method does not close the stream.
        multipartBuilder.addFormDataPart("image", route, streamContents.readBytes().toRequestBody("image/tiff".toMediaType()))
        val headers: HashMap<String, String> = HashMap<String, String>().apply {
            // Every request carries this fixed header value.
            put("consumerappoid", "RDBX")
        }
        // Taken before the call, so the start time in a successful result includes the network
        // round trip.
        val microServiceStartTime = System.currentTimeMillis()
        val response: OcrLauncher.FetchResult
        // The request runs inside withContext(Dispatchers.IO), so the calling coroutine's
        // dispatcher, which may be the main one, is not blocked while it waits.
        withContext(Dispatchers.IO) {
            response = ocrInteractionHandler.executeRequest(url, headers, OcrLauncher.HttpMethod2.POST, multipartBuilder.build(), 120)
        }

        return when (response) {
            is OcrLauncher.FetchResult.Success -> {
                val gson = Gson()
                val responseJson = response.content

                val curatedData = BankRoutingResponse()
                try {
                    // Invalid JSON throws JsonSyntaxException here, before any field below is set,
                    // so the catch branch leaves data null.
                    val routingNumberData = gson.fromJson(responseJson, RoutingResponse::class.java)

                    curatedData.status = BankRoutingResponse.Status()
                    curatedData.status?.code = 200
                    curatedData.status?.statusMsg = "Success"
                    curatedData.status?.timestamps = BankRoutingResponse.Status.Timestamps()
                    curatedData.status?.timestamps?.microServiceStartTime = microServiceStartTime.toString()
                    // The end time is taken after parsing, so it covers both the call and the JSON
                    // mapping.
                    curatedData.status?.timestamps?.captivaResponseEndTime = System.currentTimeMillis().toString()
                    curatedData.data = BankRoutingResponse.Data()
                    curatedData.data?.routingNumber = routingNumberData.financialAccount?.routingNumber
                    // bankNumber and financialInstitutionNumber are both filled from the reply's
                    // financialInstitutionNumber; if financialAccount is absent, the safe calls
                    // leave all four data fields null.
                    curatedData.data?.bankNumber = routingNumberData.financialAccount?.financialInstitutionNumber
                    curatedData.data?.financialInstitutionNumber = routingNumberData.financialAccount?.financialInstitutionNumber
                    curatedData.data?.accountNumber = routingNumberData.financialAccount?.accountNumber
                } catch (e: JsonSyntaxException) {
                    // This creates a fresh status, so the result has code 500 and no message or
                    // timestamps.
                    curatedData.status = BankRoutingResponse.Status()
                    curatedData.status?.code = 500
                }
                curatedData
            }

            is OcrLauncher.FetchResult.Error -> {
                // A failed request gives no data and no timestamps, so a caller can tell it apart
                // only by code 500.
                val errorResponse = BankRoutingResponse()
                errorResponse.status = BankRoutingResponse.Status()
                errorResponse.status?.code = 500

                errorResponse
            }
        }
    }

}
