package app.deeplink

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

/**
 * Shapes the remote photos that replace springboard icons.
 */
object BitmapUtils {

    /**
     * The largest centred circle of [bitmap], or null for a null bitmap.
     */
    @JvmStatic
    fun getCircularBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(android.graphics.Matrix().apply {
                setTranslate(-(bitmap.width - size) / 2f, -(bitmap.height - size) / 2f)
            })
        }
        Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return output
    }

    /**
     * A springboard icon made from a remote image: its centred circle.
     */
    @JvmStatic
    fun prepareIcon(bitmap: Bitmap): Bitmap = getCircularBitmap(bitmap)!!
}
