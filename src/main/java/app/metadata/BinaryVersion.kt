package app.metadata

import app.version.VersionBase
import java.io.DataInputStream
import java.io.InputStream

/**
 * Versions stored in the binary form as opaque array of integers.
 */
internal class BinaryVersion : VersionBase {

    constructor(vararg numbers: Int)
            : super(*numbers)

    /**
     * Returns whether this version is compatible with [latest].
     */
    fun isCompatibleWithCurrent(): Boolean {
        return this.isCompatibleTo(latest)
    }

    companion object VersionCompanion {
        /**
         * The current binary version, used for compatibility checks.
         */
        val latest = BinaryVersion(1, 0, 7)

        /**
         * The default empty version.
         */
        val empty = BinaryVersion()

        /**
         * Reads version from the stream.
         *
         * Structure: `Int` number of version elements followed by that amount of elements with integer types.
         */
        fun read(stream: InputStream): BinaryVersion {
            // The underlying stream is neither closed nor read past the version, so the caller can
            // keep reading after it.
            val dataInput = DataInputStream(stream)
            val numberOfElements = dataInput.readInt()
            // A count of zero or less gives an empty range and an empty version. A count of 3
            // reads 12 bytes after the 4-byte count.
            val versions = (1..numberOfElements).map { dataInput.readInt() }

            return BinaryVersion(*versions.toIntArray())
        }
    }
}
