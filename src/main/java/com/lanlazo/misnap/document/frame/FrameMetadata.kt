package com.lanlazo.misnap.document.frame

import android.util.Size

/**
 * What the analysis knows of a frame beside its pixels: its size, and whether the document's long
 * side runs along the frame's rows.
 */
class FrameMetadata(val frameSize: Size, val aligned: Boolean)
