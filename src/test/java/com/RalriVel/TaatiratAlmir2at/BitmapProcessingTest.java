/*
 * Robolectric tests of the bitmap helpers. flip is checked pixel by pixel on a tiny picture, and
 * LookupImage is checked against a built identity table and then a single edited entry.
 * loadFromAsset and load are checked on a bundled table and on the shared test photo.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.RalriVel.TaatiratAlmir2at.bitmap.BitmapLoader;
import com.RalriVel.TaatiratAlmir2at.bitmap.BitmapProcessing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapProcessingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A 3x2 picture whose every pixel has its own colour. */
    private static Bitmap sample() {
        // At 3x2 every pixel can be checked, and distinct colours make any wrong position fail.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 2; y++) {
                // Red is 40, 120 or 200 by column, green is 60 or 180 by row, and blue is always
                // 200.
                bitmap.setPixel(x, y, Color.rgb(40 + 80 * x, 60 + 120 * y, 200));
            }
        }
        return bitmap;
    }

    @Test
    public void flipMirrorsThePixels() {
        Bitmap source = sample();
        Bitmap horizontal = BitmapProcessing.flip(source, true, false);
        Bitmap vertical = BitmapProcessing.flip(source, false, true);
        Bitmap both = BitmapProcessing.flip(source, true, true);
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 2; y++) {
                // A horizontal mirror maps x to width−1−x, which is 2−x here. A vertical mirror
                // maps y to 1−y.
                assertEquals(source.getPixel(x, y), horizontal.getPixel(2 - x, y));
                assertEquals(source.getPixel(x, y), vertical.getPixel(x, 1 - y));
                assertEquals(source.getPixel(x, y), both.getPixel(2 - x, 1 - y));
            }
        }
    }

    /** An identity table: every pixel holds the colour that it stands for. */
    private static Bitmap identity() {
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 512; y++) {
                // This inverts LookupImage's indexing: tile column x/64 and tile row y/64 give
                // blue level row*8+column, x%64 is the red level and y%64 the green level.
                int blue = (y / 64) * 8 + x / 64;
                // Levels 0..63 are scaled to 0..255, so level 63 becomes 255 and level 1 becomes
                // 4.
                table.setPixel(x, y, Color.rgb((x % 64) * 255 / 63, (y % 64) * 255 / 63, blue * 255 / 63));
            }
        }
        return table;
    }

    @Test
    public void lookupMapsEachColourThroughItsTable() {
        Bitmap table = identity();
        Bitmap source = sample();
        // 252>>2 is red level 63 and 4>>2 is blue level 1, so the identity table returns (255, 0,
        // 4).
        source.setPixel(0, 0, Color.rgb(252, 0, 4));
        Bitmap same = BitmapProcessing.LookupImage(context, source, table);
        assertEquals(Color.rgb(255, 0, 4), same.getPixel(0, 0));
        // Masking the two low bits of each channel compares at the table's step of 4. For example,
        // blue 200 is level 50, which maps back to 202, and both values mask to 200.
        assertEquals(source.getPixel(2, 1) & 0xfcfcfcfc, same.getPixel(2, 1) & 0xfcfcfcfc);

        // the entry of (252, 0, 4): blue level 1 is the second tile, red level 63 its last column
        table.setPixel(64 + 63, 0, Color.rgb(1, 2, 3));
        // The pixel now takes exactly the RGB of the edited entry.
        assertEquals(Color.rgb(1, 2, 3), BitmapProcessing.LookupImage(context, source, table).getPixel(0, 0));
    }

    @Test
    public void lookupTablesLoadAtTheirFullSizeAndPhotosAreSubSampled() {
        // For a 512x512 asset with a 512x512 request, the sample loop stops at 1 and inScaled is
        // off, so the table keeps the full size that LookupImage indexes.
        Bitmap table = BitmapLoader.loadFromAsset(context, new int[] { 512, 512 }, "effects/effect_00004.png");
        assertEquals(512, table.getWidth());
        assertEquals(512, table.getHeight());
        // inverse table: pure red becomes cyan
        assertEquals(Color.rgb(0, 255, 255), table.getPixel(63, 0));
        // From the 640x480 photo with 300x200 requested, a factor of 2 gives 320≥300 and 240≥200,
        // but a factor of 4 gives 160<300, so the sample size is 2 and the result is 320x240.
        Bitmap photo = BitmapLoader.load(context, new int[] { 300, 200 }, EditorTestBase.PHOTO.getPath());
        assertEquals(320, photo.getWidth());
        assertEquals(240, photo.getHeight());
    }
}
