@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.geometry

import androidx.compose.ui.geometry.toStringAsFixed
import kotlin.math.min

@JvmInline
value class Size internal constructor(@PublishedApi internal val packedValue: Long) {

    companion object {
        val Zero = Size(0L)

        // width and height both packed as NaN
        val Unspecified = Size(0x7FC000007FC00000L)
    }

    /**
     * The high 32 bits hold the width's float bits and the low 32 bits hold the height's.
     */
    val width: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val height: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    // smaller of the absolute width and height
    val minDimension: Float
        get() = min(
            Float.fromBits(((packedValue shr 32) and 0x7fffffffL).toInt()),
            Float.fromBits((packedValue and 0x7fffffffL).toInt())
        )

    fun isEmpty(): Boolean {
        // masks negative dimensions to zero, then ANDs the two halves together
        val masked = (((packedValue and 0x8000000080000000UL.toLong()) ushr 31) * -1).inv() and packedValue
        // Unspecified counts as empty even though its NaN halves are nonzero bits.
        return ((masked and 0xffffffffL and (masked ushr 32)) == 0L) or (packedValue == 0x7FC000007FC00000L)
    }

    /**
     * Unspecified is matched on its exact bits, so a size with other NaN bits still prints as
     * numbers.
     */
    override fun toString() =
        if (packedValue != 0x7FC000007FC00000L)
            "Size(" + width.toStringAsFixed(1) + ", " + height.toStringAsFixed(1) + ")"
        else
            "Size.Unspecified"

}
