package com.lanlazo.misnap.document.internal

/**
 * Tells a lone jump from a steady value: a value at or above [threshold] is a spike while fewer
 * than [window] frames before it reached the threshold too.
 */
internal class SpikeNormalizer(private val threshold: Int, private val window: Int) {
    private val recent = ArrayDeque<Int>()

    fun isSpike(value: Int): Boolean {
        val spike = value >= threshold && (recent.size < window || recent.any { it < threshold })
        recent.addLast(value)
        if (recent.size > window) recent.removeFirst()
        return spike
    }
}
