package com.lanlazo.misnap.workflow.binding

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.content.res.AppCompatResources
import java.io.Serializable

/**
 * Get a boolean from provided bundle, or null if it doesn't exist
 */
internal fun getBooleanArg(key: String, args: Bundle?): Boolean? =
        if (args?.containsKey(key) == true) {
            // Checking containsKey first lets a stored false be told apart from a missing key. The
            // false default applies only if the key holds another type.
            args.getBoolean(key, false)
        } else {
            null
        }

/**
 * Get a Serializable object from provided bundle, or null if it doesn't exist
 */
internal fun getSerializableArg(key: String, args: Bundle?): Serializable? =
        if (args?.containsKey(key) == true) {
            args.getSerializable(key)
        } else {
            null
        }

/**
 * Get a Float from provided bundle, or null if it doesn't exist
 */
internal fun getFloatArg(key: String, args: Bundle?): Float? =
        if (args?.containsKey(key) == true) {
            // If the key holds a value of another type, Bundle returns this 0f default instead of
            // null.
            args.getFloat(key, 0f)
        } else {
            null
        }

/**
 * Get an Int from provided bundle, or null if it doesn't exist
 */
internal fun getIntArg(key: String, args: Bundle?): Int? =
        if (args?.containsKey(key) == true) {
            args.getInt(key, 0)
        } else {
            null
        }

/**
 * Get a String from provided bundle, or null if it doesn't exist
 */
internal fun getStringArg(key: String, args: Bundle?): String? =
        if (args?.containsKey(key) == true) {
            // A key that is present but stores null gives "" here, not null.
            args.getString(key, "")
        } else {
            null
        }

/**
 * Load the drawable with input drawableId from resources if drawableId is not 0, otherwise return null
 */
internal fun loadDrawable(context: Context, drawableId: Int): Drawable? =
        if (drawableId != 0) {
            // Zero is never a valid resource id, so it stands for "not set".
            AppCompatResources.getDrawable(context, drawableId)
        } else {
            null
        }

/**
 * Load the animation with input animationId from resources if animationId is not 0, otherwise return null
 */
internal fun loadAnimation(context: Context, animationId: Int): Animation? =
        if (animationId != 0) {
            AnimationUtils.loadAnimation(context, animationId)
        } else {
            null
        }
