package com.galratra.android.models.journey

import android.graphics.Bitmap

/**
 * A null hideOnPhone or hideOnTablet means the entry stays visible on that form factor.
 * bitmapImage is mutable and stays null until assigned.
 */
class SpringboardItem(
    identifier: String,
    title: String,
    titleToken: String,
    open val controllerToInvoke: ControllerToInvoke,
    /*
    Indicates whether the entry should be hidden on phone form factor devices. Not specifying means
    that the entry should always be visible.
     */
    open val hideOnPhone: Boolean? = null,
    /*
    Indicates whether the entry should be hidden on tablet form factor devices. Not specifying means
    that the entry should always be visible.
     */
    open val hideOnTablet: Boolean? = null,
    /*
    Specifies an optional API for resolving, downloading and persisting an application icon text.
     */
    open val photoApi: PhotoApi? = null,
    var bitmapImage: Bitmap? = null
) : Item(identifier, title, titleToken)
