package com.lanlazo.misnap.core

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import od.Q_2

// Declares the "width" and "height" elements of the size descriptor, both using the same serializer.
private object SizeDescriptorElements : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
            builder.apply {
    // Both elements are required (isOptional false), and declaration order makes width index 0 and
    // height index 1.
    element("width", Q_2.a.descriptor, emptyList(), false)
    element("height", Q_2.a.descriptor, emptyList(), false)
}
    }
}
