package com.RalriVel.TaatiratAlmir2at.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures sub-sampled by powers of two, so that the result is not needlessly larger than
 * the requested width by height. Nothing is scaled for screen density.
 */
public class BitmapLoader {

    public static Bitmap load(Context context, int[] size, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, so the sample size is chosen before
        // any pixels are held.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = sampleSize(options, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public static Bitmap loadFromAsset(Context context, int[] size, String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getAssets().open(assetPath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, size);
            options.inJustDecodeBounds = false;
            // No density scaling, so a 512x512 lookup table comes out at exactly 512x512, as
            // LookupImage reads it.
            options.inScaled = false;
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // An unreadable asset gives null, and GalleryAdapter.bind then shows no picture.
            return null;
        }
    }

    /**
     * The largest power of two that keeps both sides at or above the requested ones.
     */
    private static int sampleSize(BitmapFactory.Options options, int[] size) {
        int sample = 1;
        // For 640x480 asked as 300x200, 320x240 still covers the request but 160x120 would not, so
        // 2 is returned. A request larger than the picture gives 1.
        while (options.outWidth / (sample * 2) >= size[0] && options.outHeight / (sample * 2) >= size[1]) {
            sample *= 2;
        }
        return sample;
    }
}
