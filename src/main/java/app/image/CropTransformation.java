package app.image;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Custom transformation that crops an image to fit a given size and applies scaling and translation based on
 * the focusY parameter.
 */
public class CropTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = "tv.perception.android.helper.image.CropTransformation".getBytes(Key.CHARSET);
    private final float focusY;

    /**
     * Create a crop transformation.
     *
     * @param focusY vertical focus point which determines the location of the image to crop: 0 means top of image, 0.5
     *               is center and 1 is bottom of image
     */
    public CropTransformation(float focusY) {
        this.focusY = focusY;
    }

    private static Bitmap cropBitmap(BitmapPool pool, Bitmap inBitmap, int width, int height, float focusY) {
        if (inBitmap == null) {
            return null;
        } else if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            // Sizes already match, so the input bitmap is returned as is, without drawing into a
            // pooled copy.
            return inBitmap;
        }

        final float scale;
        float dx = 0;
        float dy = 0;
        Matrix m = new Matrix();

        // Compares aspect ratios by cross-multiplying integers, with no division. For a 200x100
        // source and a 100x100 target, 200*100 > 100*100, so the source is wider.
        if (inBitmap.getWidth() * height > width * inBitmap.getHeight()) {
            // Wider than the target: fit the height and center horizontally
            scale = (float) height / (float) inBitmap.getHeight();
            dx = (width - inBitmap.getWidth() * scale) * 0.5f;
        } else {
            // Taller than the target: fit the width and shift vertically by focusY
            scale = (float) width / (float) inBitmap.getWidth();
            // focusY sets how much of the vertical overflow is cut from the top. For a 100x300
            // source into 100x100, scale is 1 and overflow is -200, so focusY 0.25 gives dy -50.
            dy = (height - inBitmap.getHeight() * scale) * focusY;
        }

        m.setScale(scale, scale);
        // The translation is snapped to whole pixels after scaling.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        Bitmap result = pool.get(width, height, configOrDefault(inBitmap));

        TransformationUtils.setAlpha(inBitmap, result);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(inBitmap, m, paint);

        return result;
    }

    private static Bitmap.Config configOrDefault(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // focusY is part of the disk cache key, so different focus points get separate cache
        // entries, as equals and hashCode also do.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(focusY).array());
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropBitmap(pool, toTransform, outWidth, outHeight, focusY);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropTransformation && focusY == ((CropTransformation) o).focusY;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(368156336, Util.hashCode(focusY)); // pseudo-random unique number
    }
}
