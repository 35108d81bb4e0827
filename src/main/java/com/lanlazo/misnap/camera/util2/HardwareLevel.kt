/*
 * Camera2 hardware levels, which fromValue looks up by declaration position.
 */
package com.lanlazo.misnap.camera.util2

enum class HardwareLevel(private val value: Int) {
    LIMITED(0),
    FULL(1),
    LEGACY(2),
    LEVEL_3(3),
    EXTERNAL(4),
    UNDEFINED(-1);

    companion object {
        /**
         * Values 0 to 4 index values() directly, and anything else, including Int.MAX_VALUE, gives
         * UNDEFINED, which must stay last.
         */
        fun fromValue(value: Int): HardwareLevel =
            if ((values().size - 1) > value && value >= 0) {
                values()[value]
            } else { UNDEFINED }
    }
}
