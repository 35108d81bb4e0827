package app.files

import java.io.File

/**
 * Gives the local file for a media URL: the media player's presenter reads its videos through it,
 * and [app.media.MediaFileProvider] serves it from the cache or a download.
 */
interface FileResolver {
    fun resolveFile(url: String): File
}
