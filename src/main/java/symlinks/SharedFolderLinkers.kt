package symlinks

import java.io.File
import java.io.IOException
import java.io.UncheckedIOException
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Links a mini-app's shared folders (common, locales, cordova) to the one copy beside it in the
 * mini-app cache.
 */
class SharedFolderLinkers private constructor() {

    /**
     * Makes linkPath a symbolic link to target (a path relative to the link's folder, such as
     * "../common"). A link or folder already at linkPath is replaced; a failure throws an
     * UncheckedIOException.
     */
    fun linkSharedFolder(target: String, linkPath: String) {
        val link = Paths.get(linkPath)
        try {
            if (Files.isSymbolicLink(link)) Files.delete(link) else File(linkPath).deleteRecursively()
            Files.createSymbolicLink(link, Paths.get(target))
        } catch (e: IOException) {
            throw UncheckedIOException(e)
        }
    }

    companion object {
        @JvmStatic
        fun create() = SharedFolderLinkers()
    }
}
