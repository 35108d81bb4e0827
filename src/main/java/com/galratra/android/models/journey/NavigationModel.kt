package com.galratra.android.models.journey

/**
 * Navigation model
 *
 */

class NavigationModel
