/*
 * Carries a status code, headers with several values per name, and a file that may be absent.
 */
package com.galratra.android.maffmanager

import java.io.File

class MaffResponse(
    val statusCode: Int,
    val headers: Map<String, List<String>>,
    val file: File?
)
