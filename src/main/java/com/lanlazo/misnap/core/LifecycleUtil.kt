package com.lanlazo.misnap.core

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

object LifecycleUtil {
    /** The lifecycle owner that [context] is, or wraps; null when there is none. */
    fun getLifecycleOwner(context: Context): LifecycleOwner? = when (context) {
        is LifecycleOwner -> context
        is ContextWrapper -> context.baseContext?.let { getLifecycleOwner(it) }
        else -> null
    }
}
