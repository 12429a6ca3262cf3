package com.github.barteksc.pdfviewer.ktx

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.roundToInt

private const val DEFAULT_BLUR_BITMAP_SCALE = 1f
private const val DEFAULT_BLUR_RADIUS = 25f

/**
 * Blurs the bitmap using the RenderScript blur intrinsic.
 * @param context the instance of context
 * @param radius the blur intensity on the range from 0 to 25
 * @param scale the scaling factor of blurred bitmap.
 *  For example, a value of 0.5F will reduce it by two times.
 *  This parameter is used to scale down(if the value is less than 1.0F) or scale up(if the value is greater than 1.0F) the source bitmap.
 * @return new blurred [Bitmap] instance
 */
fun Bitmap.blur(
    context: Context,
    radius: Float = DEFAULT_BLUR_RADIUS,
    scale: Float = DEFAULT_BLUR_BITMAP_SCALE
): Bitmap {
    // A scale that rounds either side to 0 makes createScaledBitmap throw; filtering is off, so
    // scaling uses nearest pixels.
    val preOutBitmap = Bitmap.createScaledBitmap(
        this,
        (width * scale).roundToInt(),
        (height * scale).roundToInt(), false
    )

    val output = Bitmap.createBitmap(preOutBitmap)
    val renderScript = RenderScript.create(context)

    val tmpIn = Allocation.createFromBitmap(renderScript, preOutBitmap)
    val tmpOut = Allocation.createFromBitmap(renderScript, output)

    // U8_4 is four 8-bit channels per pixel, so the bitmaps need that layout.
    val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    // The intrinsic accepts radii above 0 up to 25 and throws otherwise; the default radius is
    // that maximum.
    theIntrinsic.setRadius(radius)
    theIntrinsic.setInput(tmpIn)
    theIntrinsic.forEach(tmpOut)
    // The blurred pixels sit in tmpOut until they are copied back into output here.
    tmpOut.copyTo(output)

    renderScript.destroy()

    return output
}
