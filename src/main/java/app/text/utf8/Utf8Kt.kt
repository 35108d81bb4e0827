/*
 * Decodes a range of a byte array as UTF-8 into a String without throwing on bad input. Each lead
 * byte is classified by its high bits, its continuation bytes are checked and combined, and
 * malformed, truncated, overlong, surrogate or out-of-range sequences each become one U+FFFD.
 * Supplementary code points are written as UTF-16 surrogate pairs.
 */
package app.text.utf8

/**
 * Decodes the UTF-8 bytes from [beginIndex] until [endIndex] into a String,
 * replacing malformed sequences with U+FFFD.
 */
fun ByteArray.decodeUtf8(
    beginIndex: Int = 0,
    endIndex: Int = size,
): String {
    // Rejects negative starts, ends past the array and reversed ranges before any byte is read.
    if (beginIndex < 0 || endIndex > size || beginIndex > endIndex) {
        throw IndexOutOfBoundsException("size=$size beginIndex=$beginIndex endIndex=$endIndex")
    }

    // One slot per byte is enough: sequences of one to three bytes yield one char, and four bytes
    // yield at most two.
    val chars = CharArray(endIndex - beginIndex)
    var out = 0

    var i = beginIndex
    while (i < endIndex) {
        val b0 = this[i]
        // Bytes are signed, so 0x00 to 0x7F are exactly the non-negative values.
        if (b0 >= 0) {
            // 1 byte, 7 bits: 0xxxxxxx
            chars[out++] = b0.toInt().toChar()
            i++

            // Fast-path for ascii text.
            while (i < endIndex && this[i] >= 0) {
                val b = this[i].toInt()
                chars[out++] = b.toChar()
                i++
            }
        } else if (b0.toInt() shr 5 == -2) {
            // 2 bytes, 11 bits: 110xxxxx 10xxxxxx
            if (endIndex <= i + 1) {
                chars[out++] = REPLACEMENT_CHARACTER
                i += 1
            } else {
                val b1 = this[i + 1]
                // Continuation bytes must match 10xxxxxx; otherwise only the lead is consumed, so
                // the bad byte is examined again as a new lead.
                if (b1.toInt() and 0xc0 != 0x80) {
                    chars[out++] = REPLACEMENT_CHARACTER
                    i += 1
                } else {
                    // The XOR cancels the sign extension and marker bits: C3 A9 gives 0xFFFFFFA9
                    // xor 0xFFFFF0C0 xor 0x0F80 = 0xE9.
                    val codePoint = b1.toInt() xor 0x0f80 xor (b0.toInt() shl 6)
                    when {
                        // Overlong form: values below 0x80 must use one byte, so C0 80 is
                        // rejected.
                        codePoint < 0x80 -> chars[out++] = REPLACEMENT_CHARACTER
                        else -> chars[out++] = codePoint.toChar()
                    }
                    i += 2
                }
            }
        } else if (b0.toInt() shr 4 == -2) {
            // 3 bytes, 16 bits: 1110xxxx 10xxxxxx 10xxxxxx
            if (endIndex <= i + 2) {
                chars[out++] = REPLACEMENT_CHARACTER
                // Skips the lead plus one following continuation byte if it is valid, so the
                // truncated sequence yields a single replacement.
                i += if (endIndex <= i + 1 || this[i + 1].toInt() and 0xc0 != 0x80) 1 else 2
            } else {
                val b1 = this[i + 1]
                if (b1.toInt() and 0xc0 != 0x80) {
                    chars[out++] = REPLACEMENT_CHARACTER
                    i += 1
                } else {
                    val b2 = this[i + 2]
                    if (b2.toInt() and 0xc0 != 0x80) {
                        chars[out++] = REPLACEMENT_CHARACTER
                        i += 2
                    } else {
                        // The constant strips the sign-extension and marker bits from all three
                        // bytes, as in the two-byte case.
                        val codePoint = b2.toInt() xor 0xfffe1f80.toInt() xor (b1.toInt() shl 6) xor (b0.toInt() shl 12)
                        when {
                            codePoint < 0x0800 -> chars[out++] = REPLACEMENT_CHARACTER
                            // UTF-16 surrogate values cannot be encoded directly in UTF-8.
                            codePoint in 0xd800..0xdfff -> chars[out++] = REPLACEMENT_CHARACTER
                            else -> chars[out++] = codePoint.toChar()
                        }
                        i += 3
                    }
                }
            }
        } else if (b0.toInt() shr 3 == -2) {
            // 4 bytes, 21 bits: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
            if (endIndex <= i + 3) {
                chars[out++] = REPLACEMENT_CHARACTER
                // Consumes the lead and each valid continuation byte before the cut, up to three
                // bytes.
                i += if (endIndex <= i + 1 || this[i + 1].toInt() and 0xc0 != 0x80) 1 else if (endIndex <= i + 2 || this[i + 2].toInt() and 0xc0 != 0x80) 2 else 3
            } else {
                val b1 = this[i + 1]
                if (b1.toInt() and 0xc0 != 0x80) {
                    chars[out++] = REPLACEMENT_CHARACTER
                    i += 1
                } else {
                    val b2 = this[i + 2]
                    if (b2.toInt() and 0xc0 != 0x80) {
                        chars[out++] = REPLACEMENT_CHARACTER
                        i += 2
                    } else {
                        val b3 = this[i + 3]
                        if (b3.toInt() and 0xc0 != 0x80) {
                            chars[out++] = REPLACEMENT_CHARACTER
                            i += 3
                        } else {
                            val codePoint = b3.toInt() xor 0x381f80 xor (b2.toInt() shl 6) xor (b1.toInt() shl 12) xor (b0.toInt() shl 18)
                            when {
                                // Four-byte leads can encode up to 0x1FFFFF, but Unicode ends at
                                // 0x10FFFF; F4 90 80 80 gives 0x110000 and is rejected.
                                codePoint > 0x10ffff -> chars[out++] = REPLACEMENT_CHARACTER
                                codePoint in 0xd800..0xdfff -> chars[out++] = REPLACEMENT_CHARACTER
                                codePoint < 0x010000 -> chars[out++] = REPLACEMENT_CHARACTER
                                else -> {
                                    if (codePoint != 0xFFFD) {
                                        // Split surrogate pair
                                        chars[out++] = (0xd800 or (codePoint ushr 10).minus(0x40)).toChar()
                                        chars[out++] = (0xdc00 or (codePoint and 0x3ff)).toChar()
                                    } else {
                                        chars[out++] = REPLACEMENT_CHARACTER
                                    }
                                }
                            }
                            i += 4
                        }
                    }
                }
            }
        } else {
            // Reached for stray continuation bytes (10xxxxxx) and for the leads 0xF8 to 0xFF,
            // which UTF-8 never uses.
            chars[out++] = REPLACEMENT_CHARACTER
            i++
        }
    }

    // Only the first out slots are filled, because replacements and multi-byte sequences can
    // produce fewer chars than bytes.
    return chars.concatToString(0, out)
}

private const val REPLACEMENT_CHARACTER = '\uFFFD'
