/*
 * Lists the kinds of network connection a status can report.
 */
package com.galratra.android.models.networking

enum class ConnectionTypes {
    MOBILE, WIFI
}
