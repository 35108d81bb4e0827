/*
 * Sends an existing file to the Android print service. PrintHelper looks up the PrintManager and
 * starts a print job with PrintDocumentAdapterImpl, which answers the framework's layout and write
 * callbacks. Layout reports a document without a page count, and write copies the file's bytes
 * unchanged into the destination the framework supplies.
 */
package app.deeplink

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import logging.Logger
import org.apache.commons.io.IOUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class PrintHelper(
    private var context: Context?,
    private var file: File?
) {
    private var printManager: PrintManager? = context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
    private var printJob: PrintJob? = null
    private var jobName: String = "GalraTra"
    private var adapter: PrintDocumentAdapter = PrintDocumentAdapterImpl(file)

    /**
     * Only the first call starts a job. Later calls see the stored job and start nothing.
     */
    fun print() {
        if (printJob == null) {
            printJob = printManager?.print(jobName, adapter, null)
        }
    }

    companion object

    class PrintDocumentAdapterImpl(
        private val file: File?
    ) : PrintDocumentAdapter() {
        override fun onLayout(
            oldAttributes: PrintAttributes,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal,
            callback: LayoutResultCallback,
            extras: Bundle
        ) {
            if (cancellationSignal.isCanceled) {
                callback.onLayoutCancelled()
                return
            }

            val pdi = PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build()
            // Passing true marks the layout as changed, so the framework follows it with a write
            // request.
            callback.onLayoutFinished(pdi, true)
        }

        override fun onWrite(
            pages: Array<out PageRange>,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal,
            callback: WriteResultCallback
        ) {
            var input: FileInputStream? = null
            var output: FileOutputStream? = null
            try {
                input = FileInputStream(file)
                output = FileOutputStream(destination.fileDescriptor)
                // use closes both streams once copying ends. The quiet closes in finally then
                // cover the case where one stream was opened before a failure and the copy never
                // ran.
                input.use { inStream ->
                    output.use { outStream -> inStream.copyTo(outStream) }
                }
                // Reports the whole document as written, whatever page ranges were requested.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: FileNotFoundException) {
                Logger.error("PrintDocument", "FileNotFoundException while trying to write PDF", e)
                callback.onWriteFailed(e.message)
            } catch (ex: Exception) {
                // Other write errors are reported as a failed write.
                callback.onWriteFailed(ex.message)
            } finally {
                IOUtils.closeQuietly(input)
                IOUtils.closeQuietly(output)
            }
        }
    }
}
