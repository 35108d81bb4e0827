/*
 * An Exception subclass that carries only a message string.
 */
package com.galratra.android.pdfviewer.util

internal class PdfUnavailableException(msg: String) : Exception(msg)
