package app.metadata

import app.proto.MetadataFragment
import app.unsigned.AnalyticsPair
import app.unsigned.PairFactory
import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite

/**
 * Reads the version from the input byte stream and, when it is compatible, the
 * [MetadataFragment] that follows it. The stream is closed afterwards.
 *
 * @return The read message, or null for an incompatible version, paired with the version.
 */
internal fun readMetadata(input: InputStream): AnalyticsPair {
    // The stream is closed even if reading the version or parsing throws.
    return input.use { stream ->
        val version = BinaryVersion.read(stream)
        // The message is parsed only for a compatible version. Otherwise the rest of the stream is
        // left unread and null is paired.
        val factory: MetadataFragment? = if (version.isCompatibleWithCurrent()) {
            val extensionRegistryLite = ExtensionRegistryLite.d()
            // Extensions are registered before parsing so the parser can recognise extension
            // fields.
            AppComponentImpl.registerAllExtensions(extensionRegistryLite)
            MetadataFragment.parseFrom(stream, extensionRegistryLite)
        } else {
            null
        }
        PairFactory.create(factory, version)
    }
}
