package com.lanlazo.misnap.document.internal

import android.graphics.Point
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.MiSnapSettings.Analysis.Document.Advanced.DocType

/**
 * What the document's text was read as: nothing, a check's MICR line, or an MRZ with the corners
 * of each optional-data character.
 */
sealed class BaseDocument {
    object None : BaseDocument()

    class Check(val routingTransit: String, val accountNumber: String, val checkNumber: String) : BaseDocument()

    class ExtendedMrz(val mrz: Mrz, val optionalData1CharCorners: List<Array<Point>>) : BaseDocument()

    /** The MRZ, for document types that carry one. */
    fun toMrz(docType: DocType): Mrz? = if (this is ExtendedMrz && docType.isMrzDocument()) mrz else null
}
