package com.galratra.android.models.journey

/**
 * Line space item
 *
 */

class LineSpaceItem
