package com.galratra.android.maffmanager

import java.io.File

/**
 * Headers are star-projected, so keys and values need casts before typed use.
 */
class MaffResponse(
    val statusCode: Int,
    val headers: Map<*, *>,
    val file: File?
)
