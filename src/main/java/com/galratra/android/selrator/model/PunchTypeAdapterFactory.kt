/*
 * Builds a Gson factory that reads each ClockPunch's "type" field and maps one of three labels to
 * its subclass.
 */
package com.galratra.android.selrator.model

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory

class PunchTypeAdapterFactory {
    companion object {
        @JvmStatic
        fun getPunchTypeAdapterFactory(): RuntimeTypeAdapterFactory<ClockPunch>{
            // The labels must match the JSON exactly. A "type" value that is not registered makes
            // deserialization fail with a parse error.
            return RuntimeTypeAdapterFactory
                .of(ClockPunch::class.java, "type")
                .registerSubtype(SelraTor::class.java, "SelraTor")
                .registerSubtype(TransferPunch::class.java, "TransferPunch")
                .registerSubtype(AdvancedClockPunch::class.java, "AdvancedClockPunch")
        }
    }
}
