/*
 * Exception type that only passes a caller-supplied message to its superclass.
 */
package com.galratra.android.pdfviewer

class PdfUnavailableException(msg:String) :  Exception(msg)
