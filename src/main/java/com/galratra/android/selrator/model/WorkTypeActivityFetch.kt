/*
 * Sends one HTTP request through the manager's network manager. When the request succeeds, it
 * parses the body as WorkTypeActivityGson and stores the result in manager.workTypeActivity.
 */
package com.galratra.android.selrator.model

import logging.Logger2

import com.galratra.android.selrator.WorkTypeActivityGson

import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope

open class WorkTypeActivityFetch constructor(private val manager: OnlinePunchManager, private val fullUrl: String, private val tag: String, private val headers: Map<String, String>, private val method: String, private val body: String) {
    open suspend operator fun CoroutineScope.invoke() {
        val response = manager.mADPNetworkManager.executeRequest(fullUrl, tag, headers.toMutableMap(), method, body)
        // If the response fails or has a null body, nothing is assigned, so
        // manager.workTypeActivity keeps its earlier value.
        if(response.isSuccessful) {
            response.body?.source()?.readString(Charset.defaultCharset())?.let {responseString ->
                Logger2.log("PunchManager", "workTypeActivity responseString: $responseString")
                manager.workTypeActivity = manager.gson.fromJson<WorkTypeActivityGson>(responseString, WorkTypeActivityGson::class.java)
                Logger2.log("PunchManager", "workTypeActivity object is null: ${manager.workTypeActivity == null}")
            }
        }
    }
}
