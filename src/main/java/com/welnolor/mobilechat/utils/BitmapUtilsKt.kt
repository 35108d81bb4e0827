package com.welnolor.mobilechat.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import androidx.appcompat.content.res.AppCompatResources
import com.welnolor.mobilechat.R

/**
 * Converts density-independent pixels to whole pixels of the context's screen.
 */
fun convertDPToPixels(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * Clips the bitmap to the ellipse that fills it, a circle for a square bitmap.
 */
fun getRoundedCroppedBitmap(cropBmp: Bitmap): Bitmap {
    val w = cropBmp.width
    val h = cropBmp.height
    val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.flags = Paint.ANTI_ALIAS_FLAG
    canvas.drawRoundRect(RectF(Rect(0, 0, w, h)), w / 2.0f, h / 2.0f, paint)
    val bitmapPaint = Paint()
    bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    canvas.drawBitmap(cropBmp, 0.0f, 0.0f, bitmapPaint)
    return output
}

/**
 * A 70-pixel circle in the default avatar colour with the initials centred on it.
 */
fun buildDefaultAvatar(context: Context, initials: String?): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val backgroundPaint = Paint()
    backgroundPaint.color = context.getColor(R.color.chat_contact_default_avatar_bg_color)
    paint.textSize = 35f
    paint.color = context.getColor(R.color.chat_contact_default_avatar_text_color)
    val xPos = 35 - paint.measureText(initials ?: "") / 2 + 0.5f
    val yPos = -paint.ascent() + paint.descent() + 5.5f
    val bitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawCircle(35f, 35f, 35f, backgroundPaint)
    canvas.drawText(initials ?: "", xPos, yPos, paint)
    return bitmap
}

/**
 * Draws the text centred over the drawable, at the drawable's own size (40 dp where it has none).
 */
fun drawTextToBitmap(context: Context, drawableId: Int, text: String): Bitmap {
    val drawable = AppCompatResources.getDrawable(context, drawableId)
    val fallback = convertDPToPixels(context, 40)
    val w = drawable?.intrinsicWidth?.takeIf { it > 0 } ?: fallback
    val h = drawable?.intrinsicHeight?.takeIf { it > 0 } ?: fallback
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable?.setBounds(0, 0, w, h)
    drawable?.draw(canvas)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = context.getColor(R.color.chat_contact_default_avatar_text_color)
    paint.textSize = h / 2.5f
    paint.textAlign = Paint.Align.CENTER
    canvas.drawText(text, w / 2f, h / 2f - (paint.ascent() + paint.descent()) / 2, paint)
    return bitmap
}
