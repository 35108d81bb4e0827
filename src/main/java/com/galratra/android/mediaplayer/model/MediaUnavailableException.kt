/*
 * Checked exception signalling that requested media cannot be provided.
 */
package com.galratra.android.mediaplayer.model

class MediaUnavailableException(msg: String) : Exception(msg)
