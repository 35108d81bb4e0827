/*
 * Builds a polymorphic serializer for ChipData covering only EuDl and Icao, pairing each class
 * with its serializer by array position, so both arrays must keep the same order.
 */
package com.lanlazo.misnap.nfc

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * The opt-in is required because SealedClassSerializer is internal kotlinx.serialization API.
 */
@OptIn(InternalSerializationApi::class)
internal object ChipDataSerializerFactory : () -> KSerializer<*> {
    override operator fun invoke(): KSerializer<*> = SealedClassSerializer(
        serialName = "com.lanlazo.misnap.nfc.MiSnapNfcReader.ChipData",
        baseClass = MiSnapNfcReader.ChipData::class,
        subclasses = arrayOf(
            MiSnapNfcReader.ChipData.EuDl::class,
            MiSnapNfcReader.ChipData.Icao::class
        ),
        subclassSerializers = arrayOf(
            MiSnapNfcReader.ChipData.EuDl.serializer(),
            MiSnapNfcReader.ChipData.Icao.serializer()
        )
    )
}
