/*
 * Lists a directory's entries whose names match a glob, "*" by default, and closes the stream
 * after collecting them.
 */
package app.nio

import java.nio.file.Files
import java.nio.file.Path

fun Path.listMatchingPaths(glob: String = "*"): List<Path> =
        Files.newDirectoryStream(this, glob).use { it.toList() }
