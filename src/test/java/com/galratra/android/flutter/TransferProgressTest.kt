/*
 * Checks that transfers started by Dart report progress on the channel Dart names in the request.
 * A 64 KiB download is requested with channel dl-1 and a 20,000 byte upload with channel up-1. For
 * each, listenTo subscribes as Dart's event channel would and gathers every event up to the DONE
 * one, which carries the final response. Progress fractions come first and the answer last.
 */
package com.galratra.android.flutter

import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J12: a Flutter download and a tracked upload report their progress on the event channel Dart names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FlutterStartApplication::class)
class TransferProgressTest {

    /** Dart listens on the transfer's channel once the app has answered the call that opened it. */
    private fun DartSide.listenTo(channel: String): List<Map<*, *>> {
        // Collects events in arrival order, so the last entry is the DONE event.
        val events = mutableListOf<Map<*, *>>()
        // Each message decodes to a list whose first element is the event map; a null message adds
        // nothing.
        messenger.setMessageHandler(channel) { message, _ ->
            (StandardMessageCodec.INSTANCE.decodeMessage(message) as List<*>?)?.let { events.add(it[0] as Map<*, *>) }
        }
        // Sends listen on the channel the way a Dart event channel subscribes, which starts
        // delivery of the transfer's events.
        MethodChannel(messenger, channel).invokeMethod("listen", null)
        waitFor { events.lastOrNull()?.get("eventType") == "DONE" }
        return events
    }

    @Test
    fun downloadsAndTrackedUploadsReportTheirProgressThenTheAnswer() {
        DartSide.launch()
        val dart = DartSide()
        // 65,536 bytes whose values repeat 0 to 255, stored where the download URL points.
        StartApplication.backend.media["/media/report.bin"] = ByteArray(64 * 1024) { it.toByte() }

        // errorCode carries the channel name dl-1 on which the download reports.
        val download = NativeApi.HttpResult().apply { id = "http://localhost/media/report.bin"; path = "GET"; errorCode = "dl-1" }
        dart.call("HttpService.httpRequest", download)
        val downloaded = dart.listenTo("dl-1")
        val progress = downloaded.dropLast(1).map { it["progressFraction"] as Double }
        // Every event before DONE has a fraction strictly above the one before and below 1.0, and
        // there is at least one.
        assertTrue(progress.toString(), progress.isNotEmpty() && progress.zipWithNext().all { (a, b) -> a < b } && progress.last() < 1.0)
        // The DONE event's body holds the whole file, 64 × 1024 = 65,536 bytes.
        assertEquals(64 * 1024, (downloaded.last()["eventResponse"] as Map<*, *>)["body"].let { (it as ByteArray).size })

        val file = File(RuntimeEnvironment.getApplication().cacheDir, "timesheet.txt").apply { writeText("x".repeat(20_000)) }
        val upload = NativeApi.FileListRecord().apply {
            // One file of 20,000 bytes given as a file URI; parentId is the upload URL and
            // folderId the channel up-1.
            files = listOf(mapOf("fileName" to "timesheet.txt", "filePath" to "file://${file.path}", "fileSize" to 20_000L, "name" to "sheet"))
            parentId = "http://localhost/docs/upload"
            folderId = "up-1"
            tags = listOf()
            properties = mapOf()
        }
        dart.call("AppInfoService.uploadFiles", upload)
        val uploaded = dart.listenTo("up-1")
        // The last progress event before DONE reports exactly 1.0 for a tracked upload.
        assertEquals(1.0, uploaded.dropLast(1).last()["progressFraction"] as Double, 0.0)
        assertEquals(200L, (uploaded.last()["eventResponse"] as Map<*, *>)["status"])
        // The backend's record of the upload shows all 20,000 bytes arrived.
        assertEquals(20_000, StartApplication.backend.uploads.getValue("/docs/upload").getJSONObject(0).getInt("size"))
    }
}
