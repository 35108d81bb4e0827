/*
 * Copies bundled assets and zip archives into app-private storage, and searches or clears the
 * resulting directory trees. copyAssetDirToPath reads a text manifest of asset paths through
 * readAssetLines and hands each missing target to copyAssetFile. The manifest must exist as an
 * asset named after the given path plus .txt. unzipMaff extracts an archive into a directory, can
 * drop each entry's first path segment, and writes only entries whose canonical path stays inside
 * that directory.
 */
package com.galratra.android.maffmanager

import logging.Logger2

import android.content.Context
import android.content.res.AssetManager

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.ZipFile

abstract class MaffUtils {

    companion object {

        /**
         * Returns every line of the asset named assetPath plus .txt, in file order. An empty file
         * gives an empty list, and a missing asset throws IOException.
         */
        @Throws(IOException::class)
        private fun readAssetLines(assetManager: AssetManager, assetPath: String): ArrayList<String> {
            val assetLines = ArrayList<String>()
            BufferedReader(InputStreamReader(assetManager.open("$assetPath.txt"))).use { inputReader ->
                var line: String? = inputReader.readLine()
                while (line != null) {
                    assetLines.add(line)
                    line = inputReader.readLine()
                }
            }
            return assetLines
        }

        fun copyAssetDirToPath(context: Context, assetPath: String, destPath: File): Boolean {
            Logger2.debug(CLASS_NAME, "copyAssetDirToPath() | destPath = $destPath | assetPath = $assetPath")
            if (!destPath.exists() && !destPath.mkdirs()) {
                Logger2.error(CLASS_NAME, "Unabled to create destination directory = $destPath")
                return false
            }

            var success = true
            try {
                val assetManager = context.assets
                val assetLines = readAssetLines(assetManager, assetPath)

                assetLines.forEach { assetFileLine ->
                    val strippedPath = assetFileLine.replace(Regex("^[^/]*/"), "")
                    val destFile = File(destPath, strippedPath)
                    if (!destFile.exists()) {
                        // we need directories to exist too
                        destFile.parentFile?.mkdirs()
                        copyAssetFile(context, assetFileLine, destFile)
                    }
                }
            } catch (e: IOException) {
                // The first IOException stops all remaining copies and makes the result false, and
                // files already copied stay in place.
                Logger2.logException(CLASS_NAME, e)
                success = false
            }

            return success
        }

        @Throws(IOException::class)
        fun copyAssetFile(context: Context, assetFile: String, destFile: File) {
            context.assets.open(assetFile).use { streamIn ->
                FileOutputStream(destFile).use { os ->
                    Logger2.debug(CLASS_NAME, "copying assetFile = $assetFile to ${destFile.absolutePath}")
                    streamIn.copyTo(os)
                }
            }
        }

        /**
         * Deletes everything inside dir but keeps dir itself, and a directory that does not exist
         * is left alone.
         */
        fun clearDirectory(dir: File) {
            if (!dir.exists()) return
            dir.listFiles()?.forEach { file ->
                file.deleteRecursively()
            }
        }

        fun getFlutterCacheDir(context: Context): File = File(context.filesDir, "FlutterCache_1")

        fun getMiniAppCacheDir(context: Context): File = File(context.filesDir, "MiniAppCache_1")

        /**
         * Depth-first search that returns the directory holding the first file named exactly
         * fileNameToSearch, not the file itself. Which match wins depends on listFiles order, and
         * an unreadable or non-directory input gives null.
         */
        fun findFileInDirectory(directory: File, fileNameToSearch: String): File? {
            if (!directory.isDirectory) {
                Logger2.warn(CLASS_NAME, "${directory.absoluteFile} is not a directory!")
                return null
            }

            Logger2.debug(CLASS_NAME, "Searching directory ... ${directory.absoluteFile}")
            if (!directory.canRead()) {
                Logger2.warn(CLASS_NAME, "Permission Denied")
                return null
            }

            directory.listFiles()?.forEach { file ->
                Logger2.debug(CLASS_NAME, "Processing file: ${file.name}")
                if (file.isDirectory) {
                    val parent = findFileInDirectory(file, fileNameToSearch)
                    if (parent != null) return parent
                } else {
                    if (fileNameToSearch == file.name) {
                        return directory
                    }
                }
            }

            return null
        }

        @Throws(MaffExtractionException::class)
        fun unzipMaff(zipString: String, outputLocation: File, stripTopLevelDir: Boolean) {
            outputLocation.mkdirs()

            try {
                ZipFile(zipString).use { zip ->
                    zip.entries().asSequence().forEach { zipEntry ->
                        var entryName = zipEntry.name
                        if (stripTopLevelDir) {
                            // Drops a first segment made only of word characters or hyphens, so
                            // site-1/index.html becomes index.html. A segment containing a space
                            // or a dot is kept.
                            entryName = entryName.replace(Regex("^(\\w|-|_)*/"), "")
                        }
                        // The top-level directory entry itself, such as site-1/, strips to an
                        // empty name and is skipped.
                        if (entryName.isEmpty()) {
                            return@forEach
                        }
                        val outputFile = File(outputLocation, entryName)
                        // Appending the separator to the canonical root stops a sibling such as
                        // out2 from passing as inside out. Entries that resolve elsewhere, such as
                        // ../x, are skipped: directories silently, files with an error log.
                        if (zipEntry.isDirectory) {
                            if (!outputFile.isDirectory &&
                                outputFile.canonicalPath.startsWith(outputLocation.canonicalPath + File.separator)) {
                                outputFile.mkdirs()
                            }
                        } else {
                            Logger2.debug(CLASS_NAME, "file unzip : ${outputFile.absoluteFile}")

                            // Make sure the outputFile is under the outputLocation
                            if (outputFile.canonicalPath.startsWith(outputLocation.canonicalPath + File.separator)) {
                                // ensure output directory exists
                                outputFile.parentFile?.mkdirs()
                                zip.getInputStream(zipEntry).use { inputStream ->
                                    FileOutputStream(outputFile).use { outputStream ->
                                        inputStream.copyTo(outputStream)
                                    }
                                }
                            } else {
                                Logger2.error(CLASS_NAME, "Anomaly detected in file path when unzipping file.")
                            }
                        }
                    }
                }
            } catch (exc: IOException) {
                // Any I/O failure stops extraction and is rethrown as MaffExtractionException, and
                // entries written before it remain on disk.
                Logger2.errorWithException(CLASS_NAME, "Exception unzipping maff file", exc)
                throw MaffExtractionException(exc)
            }
        }

        private const val CLASS_NAME: String = "MaffUtils"
    }
}
