package com.lanlazo.misnap.core

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.builtins.serializer

// Declares the "width" and "height" elements of the size descriptor, both using the same serializer.
private object SizeDescriptorElements : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
            builder.apply {
    // Both elements are required (isOptional false), and declaration order makes width index 0 and
    // height index 1.
    element("width", Int.serializer().descriptor, emptyList(), false)
    element("height", Int.serializer().descriptor, emptyList(), false)
}
    }
}
