package com.RalriVel.TaatiratAlmir2at.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

public class BitmapProcessing {

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A mutable copy.
     */
    public static Bitmap createBitmap(Bitmap bitmap) {
        // ARGB_8888 and mutable, so the copy can be drawn on while the source stays as it is.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A mirrored copy; mirrored both ways it is turned half round.
     */
    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // -1 mirrors an axis about the origin. createBitmap then shifts the result back, so the
        // copy keeps the source's size.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Maps each pixel through a 512x512 colour lookup table: 64 blue levels as 8x8 tiles of 64x64,
     * red along x and green along y inside a tile. Alpha is kept.
     */
    public static Bitmap LookupImage(Context context, Bitmap source, Bitmap lookup) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[512 * 512];
        // The table must be at least 512x512, or getPixels throws.
        lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Shifting by 2 leaves 64 levels per channel, so red 252 becomes level 63.
            int red = Color.red(color) >> 2;
            int green = Color.green(color) >> 2;
            int blue = Color.blue(color) >> 2;
            // For (252, 0, 4), blue level 1 is tile column 1, so x is 64 + 63 = 127 and y is 0 + 0
            // = 0.
            int x = (blue % 8) * 64 + red;
            int y = (blue / 8) * 64 + green;
            // The table's alpha is dropped and the source pixel keeps its own.
            pixels[i] = (color & 0xff000000) | (table[y * 512 + x] & 0x00ffffff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
