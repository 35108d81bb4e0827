package app.buffer

import app.bytes.ByteSegment

/**
 * Accessors for reading bytes from a [ByteSegment].
 */
internal object ByteAccessors {
    private val directAccessor: SegmentByteAccessor = object : SegmentByteAccessor() {
        override fun readByte(segment: ByteSegment, offset: Int): Byte {
            return segment.byteAt(offset)
        }
    }

    private val noopAccessor: ByteAccessorBase = object : ByteAccessorBase() {
        // NOP
    }

    /**
     * Forwards to directAccessor, so both return the same byte for a given segment and offset.
     */
    private val delegatingAccessor: DelegatingByteAccessor =
        object : DelegatingByteAccessor() {
            override fun readByte(segment: ByteSegment, offset: Int): Byte {
                return directAccessor.readByte(segment, offset)
            }
        }

    /** Returns the accessor that reads bytes directly from the segment. */
    fun getDirectAccessor(): SegmentByteAccessor {
        // Every call returns the same shared instance.
        return directAccessor
    }
}
