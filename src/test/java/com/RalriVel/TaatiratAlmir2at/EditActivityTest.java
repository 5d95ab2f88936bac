/*
 * Robolectric tests of the editor screen, driven through the helpers of EditorTestBase. They cover
 * the opening mirror layout, switching layouts, dragging tiles, frame and effect lists, the random
 * effect and the back key. They also cover saving, including the storage permission flow with and
 * without its rationale.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.RalriVel.TaatiratAlmir2at.adapter.EffectAdapter;
import com.RalriVel.TaatiratAlmir2at.other.PhotoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditActivityTest extends EditorTestBase {

    /** Red of a pixel as an inverse lookup table gives it (levels of 4). */
    private static void assertInverse(int plain, int mapped) {
        // The tolerance of 4 allows for the 64-level table, whose output steps by about 4 per
        // channel.
        assertEquals(255 - Color.red(plain), Color.red(mapped), 4);
        assertEquals(255 - Color.green(plain), Color.green(mapped), 4);
        assertEquals(255 - Color.blue(plain), Color.blue(mapped), 4);
    }

    @Test
    public void editorOpensWithMirrorLayoutOneOfThePhoto() {
        startEditor();
        ViewGroup grid = view(R.id.rlgrid);
        // Two tiles: the photo and its mirror.
        assertEquals(2, grid.getChildCount());
        Bitmap left = picture(tile(0));
        Bitmap right = picture(tile(1));
        // 640x480 scaled down to the 320 px screen width
        assertEquals(320, left.getWidth());
        assertEquals(240, left.getHeight());
        // Samples every 37th column of row 100. Column x on the left must equal column 319−x on
        // the right, so the right tile is a horizontal mirror.
        for (int x = 0; x < 320; x += 37) {
            assertEquals(left.getPixel(x, 100), right.getPixel(319 - x, 100));
        }
        RecyclerView list = view(R.id.rvselect);
        assertTrue(list.getAdapter() instanceof EffectAdapter);
        // 14 entries in the selection list, the mirror layouts picked from below.
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void pickingAMirrorRebuildsOnlyForANewOne() {
        startEditor();
        PhotoView shown = tile(0);
        // Picking the layout already shown keeps the same tile object, so nothing is rebuilt.
        pick(R.id.rvselect, "mirrors/mirror_00001.jpg");
        assertSame(shown, tile(0));

        pick(R.id.rvselect, "mirrors/mirror_00006.jpg");
        assertNotSame(shown, tile(0));
        // layout 6: stacked halves, the lower one flipped upside down
        View lower = (View) tile(1).getParent();
        // 160 is half of the 320 px side, so the lower half starts at the middle.
        assertEquals(160, ((RelativeLayout.LayoutParams) lower.getLayoutParams()).topMargin);
        Bitmap top = picture(tile(0));
        Bitmap bottom = picture(tile(1));
        // Row 5 of the upper picture must equal row height−1−5 of the lower one.
        assertEquals(top.getPixel(10, 5), bottom.getPixel(10, top.getHeight() - 1 - 5));
        // The chosen layout's asset path is kept as the mirror button's tag.
        assertEquals("mirrors/mirror_00006.jpg", view(R.id.icmirror).getTag());
    }

    @Test
    public void draggingATileMovesItAndItsMirrorAgainstIt() {
        startEditor();
        float left = tile(0).getTranslationX();
        float right = tile(1).getTranslationX();
        // Drags 20 px to the right, from (80, 150) to (100, 150).
        drag(80, 150, 100, 150);
        assertEquals(left + 20, tile(0).getTranslationX(), 0.01);
        // The mirror tile moves by the same 20 px in the opposite direction.
        assertEquals(right - 20, tile(1).getTranslationX(), 0.01);
    }

    @Test
    public void framesAreLaidOverThePhotoAndTheNoneEntryRemovesThem() {
        startEditor();
        click(R.id.icframe);
        RecyclerView list = view(R.id.rvselect);
        // Three entries, one of which is entry 00000, which removes the frame.
        assertEquals(3, list.getAdapter().getItemCount());
        pick(R.id.rvselect, "frames/thumb_frame_00001.png");
        Bitmap frame = ((BitmapDrawable) view(R.id.rltop).getBackground()).getBitmap();
        // The frame bitmap is 1024 px wide, with a transparent centre and opaque edges.
        assertEquals(1024, frame.getWidth());
        assertEquals(0, Color.alpha(frame.getPixel(512, 512)));
        assertTrue(Color.alpha(frame.getPixel(5, 5)) > 0);

        pick(R.id.rvselect, "frames/thumb_frame_00000.png");
        assertNull(view(R.id.rltop).getBackground());
        // Removing the frame also recycles its bitmap, so the reference kept here reports
        // isRecycled.
        assertTrue(frame.isRecycled());
    }

    @Test
    public void anEffectMapsEveryTileAndEffectOneRestoresThem() {
        startEditor();
        Bitmap plain = picture(tile(0));
        Bitmap plainRight = picture(tile(1));
        click(R.id.iceffect);
        RecyclerView list = view(R.id.rvselect);
        // 26 entries in the effect list.
        assertEquals(26, list.getAdapter().getItemCount());

        pick(R.id.rvselect, "effects/thumb_effect_00004.jpg");
        // Effect 00004 is the inverse table, so on both tiles each channel becomes 255 minus its
        // old value.
        assertInverse(plain.getPixel(10, 10), picture(tile(0)).getPixel(10, 10));
        assertInverse(plainRight.getPixel(300, 200), picture(tile(1)).getPixel(300, 200));

        pick(R.id.rvselect, "effects/thumb_effect_00001.jpg");
        // Effect 00001 restores the very same bitmap objects shown before, not new copies.
        assertSame(plain, picture(tile(0)));
        assertSame(plainRight, picture(tile(1)));
    }

    @Test
    public void randomEffectGivesEachTileItsOwnTable() {
        startEditor();
        // Copies are taken so the comparison holds whatever later happens to the bitmaps on
        // screen.
        Bitmap plain = picture(tile(0)).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap plainRight = picture(tile(1)).copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.icrandom);
        // These assertions only require each tile to differ from its earlier pixels.
        assertFalse(picture(tile(0)).sameAs(plain));
        assertFalse(picture(tile(1)).sameAs(plainRight));
    }

    @Test
    public void doneSavesTheSquareAndOpensTheShareScreen() {
        startEditor();
        // Mounted storage and an AsyncTask executor that runs tasks inline let the save finish
        // inside the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        grantStorage();
        click(R.id.ivdone);
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getData().getPath());
        // The file is saved under Pictures/MirrorPhoto, the Util.ALBUM folder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/MirrorPhoto"), saved.getParentFile());
        // The name is 21 digits, 8 then 13, followed by .jpg.
        assertTrue(saved.getName().matches("\\d{8}\\d{13}\\.jpg"));
        Bitmap square = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture is a 320x320 square, the screen width on each side.
        assertEquals(320, square.getWidth());
        assertEquals(320, square.getHeight());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The file is also registered in MediaStore, with its path as DATA.
        assertEquals(saved.getPath(), values.getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void saveWaitsForThePermissionAndDoesNothingWhenDenied() {
        startEditor();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.ivdone);
        // Without a grant, tapping done requests the storage permission with request code 102.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial is delivered by hand, just as the system would deliver it.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        idle();
        // The permission request is the only activity started. No share screen follows, and the
        // album folder is never created.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/MirrorPhoto").exists());
    }

    @Test
    public void theRationaleIsShownFirstAndItsOkAsksForThePermission() {
        startEditor();
        // With the rationale flag set, requestPermission shows its dialog instead of asking
        // straight away.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(R.id.ivdone);
        // Nothing is requested until the dialog's OK button is pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK then requests the permission with the same code, 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backClosesAnOpenPanelElseLeavesTheEditor() {
        startEditor();
        click(R.id.ictext);
        // With the text panel open, back returns false, hides the panel and leaves the editor
        // open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
        assertFalse(activity.isFinishing());

        click(R.id.icimage);
        // ivback first closes the open image panel.
        click(R.id.ivback);
        assertEquals(View.GONE, view(R.id.rlcamera).getVisibility());
        assertFalse(activity.isFinishing());

        // With no panel open, ivback finishes the editor.
        click(R.id.ivback);
        assertTrue(activity.isFinishing());
    }
}
