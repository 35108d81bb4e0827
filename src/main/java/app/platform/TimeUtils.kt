package app.platform

import io.ktor.util.Platform
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Built once on first use. Locale.ROOT keeps output such as 09:05:03.007 independent of the
 * locale.
 */
private val timestampFormat by lazy { SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT) }

// Nothing to set up on the JVM.
fun initialize() {}

fun nowMillis(): Long = System.currentTimeMillis()

// Nothing to do with the object on the JVM.
fun prepare(obj: Any) {}

fun currentPlatform(): Platform = Platform.Jvm
