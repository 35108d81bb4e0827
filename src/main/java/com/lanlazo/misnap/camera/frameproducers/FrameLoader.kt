package com.lanlazo.misnap.camera.frameproducers

import android.content.Context
import com.lanlazo.misnap.core.Frame
import com.lanlazo.misnap.core.FrameUtil
import java.io.File

/**
 * Frame injection: the JPEG image files of [frameInjection], in order, as the camera's frames
 * (grey). A file that can't be read or decoded is left out.
 */
class FrameLoader(context: Context, private val frameInjection: List<String>) {

    fun loadFrames(): List<Frame> = frameInjection.mapNotNull { path ->
        runCatching { File(path).readBytes() }.getOrNull()?.let { FrameUtil.decodeJpgFrame(it, true) }
    }
}
