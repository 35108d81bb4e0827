package com.lanlazo.misnap.core

import android.util.Size
import java.nio.ByteBuffer

/**
 * The planes of a camera image in [format] (YUV_420_888 for camera frames), with each plane's row
 * and pixel strides.
 */
class FrameImage(val format: Int, val size: Size, val planes: List<Plane>) {
    class Plane(val buffer: ByteBuffer, val rowStride: Int, val pixelStride: Int)
}
