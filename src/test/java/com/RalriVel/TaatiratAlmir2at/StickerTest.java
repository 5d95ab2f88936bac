/*
 * Tests adding and handling stickers in the editor as a user would, through EditorTestBase. Each
 * test starts a fresh editor and opens a panel by its toolbar icon. It then picks an asset, types
 * text or answers a photo pick, and finds the new sticker among the photo square's StickerView
 * children. A sticker's tag tells how it was made: the asset path, "text" for typed text, or
 * "isimage" for a picked or captured photo. Focus is read through isFocusable, and geometry
 * through getContentRect in the photo square's coordinates.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalriVel.TaatiratAlmir2at.other.StickerView;
import com.RalriVel.TaatiratAlmir2at.other.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerTest extends EditorTestBase {

    /**
     * Opens the panel for the given icon and picks the asset; the sticker returned is the first
     * StickerView child.
     */
    private StickerView addSticker(int icon, String item) {
        startEditor();
        click(icon);
        pick(R.id.rvselect, item);
        return stickers().get(0);
    }

    @Test
    public void aStickerIsFocusedMovedScaledRotatedAndDeleted() {
        StickerView sticker = addSticker(R.id.icsticker, "stickers/sticker_00001.png");
        RectF rect = sticker.getContentRect();
        assertEquals("stickers/sticker_00001.png", sticker.getTag());
        assertEquals(160, rect.width(), 0.5);
        assertEquals(160, rect.centerX(), 0.5);
        // A new sticker starts unfocused, and a tap on it focuses it.
        assertFalse(sticker.isFocusable());

        tap(160, 160);
        assertTrue(sticker.isFocusable());
        // Dragging from (160, 160) to (190, 180) moves the centre by the same (30, 20).
        drag(160, 160, 190, 180);
        assertEquals(190, sticker.getContentRect().centerX(), 0.5);
        assertEquals(180, sticker.getContentRect().centerY(), 0.5);

        // the controller sits on the bottom-right corner: pulled outwards it grows, pulled round it turns
        rect = sticker.getContentRect();
        drag(rect.right, rect.bottom, rect.right + 40, rect.bottom + 40);
        assertTrue(sticker.getContentRect().width() > rect.width() + 40);
        rect = sticker.getContentRect();
        // The corner goes from below-right of the centre to straight below it, at the same
        // distance when the content is square, so it turns by 45 degrees without scaling; the
        // content rect of a square turned 45 degrees is √2 times as wide, hence the expected
        // width.
        drag(rect.right, rect.bottom, rect.centerX(), rect.centerY() + (rect.bottom - rect.centerY()) * 1.4142f);
        assertEquals(rect.width() * 1.4142f, sticker.getContentRect().width(), 2);

        // a tap beside it unfocuses it; focused again, a tap on its delete handle (its top-left
        // corner, turned 45 degrees to the top) removes it
        tap(5, 5);
        assertFalse(sticker.isFocusable());
        rect = sticker.getContentRect();
        tap(rect.centerX(), rect.centerY());
        assertTrue(sticker.isFocusable());
        tap(rect.centerX(), rect.top);
        assertTrue(stickers().isEmpty());
    }

    @Test
    public void textArtIsAddedHalfTheScreenWide() {
        StickerView sticker = addSticker(R.id.icabc, "texts/text_00002.png");
        assertEquals("texts/text_00002.png", sticker.getTag());
        assertEquals(160, sticker.getContentRect().width(), 0.5);
        assertEquals(80, sticker.getContentRect().height(), 0.5);
    }

    @Test
    public void typedTextIsAddedWithItsStyle() {
        startEditor();
        click(R.id.ictext);
        TextView preview = view(R.id.afltext);
        ((EditText) view(R.id.edtext)).setText("Hi");
        assertEquals("Hi", preview.getText().toString());
        click(R.id.ivchangefont);
        pick(R.id.rvtext, "fonts/Roboto-Light.ttf");
        click(R.id.ivchangecolor);
        // Colour items are tagged with their hex string, which the sticker keeps as its colour.
        pick(R.id.rvtext, "#e60012");
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());
        click(R.id.ivcircle);
        assertEquals(1.6f, preview.getShadowRadius(), 0.01);
        click(R.id.ivalign);
        click(R.id.ivdone);

        StickerView sticker = stickers().get(0);
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
        assertEquals("text", sticker.getTag());
        assertEquals("Hi", sticker.getText());
        assertEquals("#e60012", sticker.getColor());
        assertEquals("fonts/Roboto-Light.ttf", sticker.getFont());
        // One click on the align button from centre gives 2, left, as textPanelRules shows.
        assertEquals(2, sticker.getAlign());
        assertEquals(1, sticker.getCircle());
        // The sticker takes the preview's width.
        assertEquals(preview.getWidth(), sticker.getContentRect().width(), 0.5);
    }

    @Test
    public void textPanelRules() {
        startEditor();
        // done with empty text adds nothing and closes the panel
        click(R.id.ictext);
        click(R.id.ivdone);
        assertTrue(stickers().isEmpty());
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());

        // alignment cycles centre, left, right, centre
        click(R.id.ictext);
        ImageView align = view(R.id.ivalign);
        TextView preview = view(R.id.afltext);
        int[] gravities = { Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER };
        for (int i = 0; i < 3; i++) {
            click(R.id.ivalign);
            // Clicks 1, 2 and 3 give tags 2, 3 and 1, that is left, right and back to centre.
            assertEquals(i == 2 ? 1 : i + 2, align.getTag());
            // Masking keeps only the horizontal bit under test, whatever vertical gravity is also
            // set.
            assertEquals(gravities[i], preview.getGravity() & gravities[i]);
        }
    }

    /**
     * Adds typed text with the circle style on and returns the new sticker.
     */
    private StickerView addText(String text) {
        startEditor();
        click(R.id.ictext);
        ((EditText) view(R.id.edtext)).setText(text);
        click(R.id.ivcircle);
        click(R.id.ivdone);
        return stickers().get(0);
    }

    @Test
    public void aDoubleTapReopensATextStickerAndDoneReplacesIt() {
        StickerView sticker = addText("Hi");
        float x = sticker.getContentRect().centerX();
        float y = sticker.getContentRect().centerY();
        tap(x, y);
        // Two taps close together on a text sticker reopen the text panel with that sticker's
        // values.
        tap(x, y);
        assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
        assertEquals(activity.getString(R.string.edittext), ((TextView) view(R.id.toolbar_title)).getText().toString());
        assertEquals("Hi", ((EditText) view(R.id.edtext)).getText().toString());
        // The circle button's tag 1 shows the sticker's circle style was loaded back.
        assertEquals(1, view(R.id.ivcircle).getTag());

        ((EditText) view(R.id.edtext)).setText("Bye");
        click(R.id.ivdone);
        assertEquals(1, stickers().size());
        // The same StickerView object now holds the new text, and the count stays at one, so no
        // second sticker was added.
        assertEquals("Bye", sticker.getText());
        assertFalse(sticker.isEdit());

        // done on cleared text keeps the sticker, and the next text is a new one
        tap(sticker.getContentRect().centerX(), sticker.getContentRect().centerY());
        tap(sticker.getContentRect().centerX(), sticker.getContentRect().centerY());
        ((EditText) view(R.id.edtext)).setText("");
        // Done on empty text while editing leaves the sticker as it was.
        click(R.id.ivdone);
        click(R.id.ictext);
        ((EditText) view(R.id.edtext)).setText("New");
        click(R.id.ivdone);
        // The text typed after that becomes a second sticker, and the first keeps "Bye".
        assertEquals(2, stickers().size());
        assertEquals("Bye", sticker.getText());
    }

    @Test
    public void aSecondTapLaterThan300msDoesNotReopenTheText() throws InterruptedException {
        StickerView sticker = addText("Hi");
        float x = sticker.getContentRect().centerX();
        float y = sticker.getContentRect().centerY();
        tap(x, y);
        // Real time passes between the two taps.
        Thread.sleep(350);
        tap(x, y);
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
    }

    @Test
    public void aPhotoPickedInThePanelBecomesASticker() {
        startEditor();
        grantStorage();
        click(R.id.icimage);
        assertEquals(View.VISIBLE, view(R.id.rlcamera).getVisibility());
        click(R.id.ivgallery);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
        idle();
        StickerView sticker = stickers().get(0);
        assertEquals("isimage", sticker.getTag());
        assertEquals(160, sticker.getContentRect().width(), 0.5);
        // The 640x480 photo comes in 160 wide, so its height is 480 × 160 / 640 = 120, keeping
        // 4:3.
        assertEquals(120, sticker.getContentRect().height(), 0.5);
    }

    /**
     * The host's media store, for the capture intent's file: URI: its scan answers with the
     * scanned file's own URI.
     */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Ignores the method name and extras and answers with the file URI of the path in arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded; the other operations below do
            // nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGrantResumesTheCameraAndItsPhotoBecomesASticker() throws Exception {
        // Registered under the media store authority before the editor starts, so the capture
        // path's call to the media store is answered by MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        startEditor();
        click(R.id.icimage);
        click(R.id.ivcamera);
        assertEquals(View.GONE, view(R.id.rlcamera).getVisibility());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(2, Util.KIND_REQUEST);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Takes out any intent the camera click started for result, so the next one read is the
        // one the grant starts.
        shadow.getNextStartedActivityForResult();
        grantStorage();
        // The callback is called directly with a grant; the storage grant just above makes later
        // permission checks agree with it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the photo to the EXTRA_OUTPUT path plays the camera's part; the result on the
        // next line carries no data intent.
        Files.copy(PHOTO.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals("isimage", stickers().get(0).getTag());
        assertNotEquals(0, stickers().get(0).getContentRect().width());
    }
}
