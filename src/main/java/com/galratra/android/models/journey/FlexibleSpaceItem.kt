/*
 * Declares an empty class with no fields or behavior.
 */
package com.galratra.android.models.journey

class FlexibleSpaceItem
