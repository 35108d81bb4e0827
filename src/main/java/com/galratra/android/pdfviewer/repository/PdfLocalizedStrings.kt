/*
 * Provides the PDF viewer's UI strings. Each method except pageText asks the localization manager
 * for a resource key, passing an id from ColorIds alongside it. pageText builds its text directly
 * from the page number instead. Method names and keys are paired as written below, so changing a
 * label means editing the key in the matching method.
 */
package com.galratra.android.pdfviewer.repository

import app.localization.LocalizationManager
import com.galratra.android.ColorIds

class PdfLocalizedStrings(private val localizationManager: LocalizationManager): PdfStrings {

    override fun title(): String {
        return localizationManager.getResourceString("AND_sharePdf", ColorIds.sharePdf)
    }

    override fun subtitle(): String {
        return localizationManager.getResourceString("AND_go", ColorIds.go)
    }

    override fun errorMessage(): String {
        return localizationManager.getResourceString("GLB_next", ColorIds.next)
    }

    override fun cancel(): String {
        return localizationManager.getResourceString("AND_cancel", ColorIds.cancel)
    }

    override fun done(): String {
        return localizationManager.getResourceString("AND_anErrorOccuredDocumentUnavailable", ColorIds.documentUnavailableError)
    }

    override fun share(): String {
        return localizationManager.getResourceString("AND_goToPage", ColorIds.goToPage)
    }

    override fun retry(): String {
        return localizationManager.getResourceString("GLB_previous", ColorIds.previous)
    }

    override fun download(): String {
        return localizationManager.getResourceString("AND_openIn", ColorIds.openIn)
    }

    /**
     * This string is not localized. It inserts the number exactly as passed, so pageText(3) gives
     * "PDF document page 3".
     */
    override fun pageText(i: Int): String {
        return "PDF document page $i"
    }

    override fun next(): String {
        return localizationManager.getResourceString("AND_documentUnavailable", ColorIds.documentUnavailable)
    }

    override fun previous(): String {
        return localizationManager.getResourceString("AND_Please_choose_an_application", ColorIds.chooseApplication)
    }

    override fun close(): String {
        return localizationManager.getResourceString("AND_print", ColorIds.print)
    }

    override fun print(): String {
        return localizationManager.getResourceString("AND_ok", ColorIds.ok)
    }
}
