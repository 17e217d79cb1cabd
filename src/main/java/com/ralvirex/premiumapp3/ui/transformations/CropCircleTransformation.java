/*
 * Glide bitmap transformation that cuts the source to a square the size of its shorter side and
 * paints only the inscribed circle into it. It reuses a pooled bitmap when the pool has one. The
 * source is drawn through a clamped shader that is shifted to centre it, and the id lets Glide key
 * its cache by this class.
 */
package com.ralvirex.premiumapp3.ui.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a bitmap to the largest centred circle; outside the circle is transparent.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The square side is the shorter edge: a 300x200 source gives size 200 and a circle of
        // radius 100, and outWidth and outHeight are not used.
        final int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // The pool can return null when it holds no matching bitmap, so a new one is allocated
        // instead.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // The shader is shifted so that the centre of the source lands in the centre of the square.
        final BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Matrix matrix = new Matrix();
        // For a 300x200 source the shift is -50 in x and 0 in y, so source columns 50 to 249 fill
        // the square.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        final float radius = size / 2f;
        // The centre and the radius are both size/2, so the circle touches all four edges of the
        // square.
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name alone forms the id, so every instance counts as the same transformation.
        return getClass().getName();
    }
}
