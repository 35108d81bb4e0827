package com.galratra.android.models.journey

/**
 * One entry of the server session's links list.
 */
class Link
