package com.fenrivex.showcase.dev.blurr;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blur created to make blure blured image from bitmap
 */
public class Blur {

    /**
     * @param ctx     context
     * @param source  input bitmap
     * @return output blured bitmap
     */
    public static Bitmap apply(Context ctx, Bitmap source) {
        return apply(ctx, source, 10);
    }

    /**
     * @param ctx     cintext
     * @param source  input bitmap
     * @param radius  blur radius
     * @return output blur bitmap
     */
    public static Bitmap apply(Context ctx, Bitmap source, int radius) {

        // Halves both sides before blurring, so the result is a quarter of the pixels (800x600
        // becomes 400x300) and the caller's bitmap is left as it was. A side of 1 pixel halves to
        // 0, which createScaledBitmap rejects.
        Bitmap bitmap = Bitmap.createScaledBitmap(source,
                source.getWidth() / 2, source.getHeight() / 2, false);

        RenderScript rs = RenderScript.create(ctx);

        final Allocation input = Allocation.createFromBitmap(rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        // The U8_4 element means four 8-bit channels per pixel. It has to match the element type
        // of the input allocation.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25. Values outside that range throw.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);

        // Destroyed only after copyTo, because the allocations belong to this context.
        rs.destroy();
        return bitmap;
    }
}
