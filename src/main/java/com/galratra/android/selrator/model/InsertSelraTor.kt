package com.galratra.android.selrator.model

import android.content.ContentUris
import android.content.ContentValues

/**
 * insertSelraTor - Save an offline punch that was created locally on the device
 * to the underlying database.
 *
 * @param values Values to write to the database
 * @param selraTor The punch to store to the database
 */
internal fun SelraTorManager.insertSelraTor(
    values: ContentValues,
    selraTor: ClockPunch
) {
    val uri = context.contentResolver.insert(
        PunchContentProvider.CONTENT_URI,
        values
    )
    // When the insert returns no uri, the punch keeps its current id. The cast throws for any
    // ClockPunch that is not an SelraTor.
    uri?.let {
        (selraTor as SelraTor).id = ContentUris.parseId(it)
    }
}
