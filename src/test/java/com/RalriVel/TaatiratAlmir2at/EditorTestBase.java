/*
 * Drives EditActivity under Robolectric for the editor tests that extend it. startEditor builds
 * and resumes the activity with the sample photo's file URI as intent data and keeps it in the
 * activity field, which every other instance helper reads, so it must run before them. Each action
 * helper runs the main looper's queued tasks right after acting, so posted work has finished
 * before a test asserts. Views are looked up by id through the activity, and touch points given in
 * the photo square's coordinates are shifted by that square's position in the window.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.RalriVel.TaatiratAlmir2at.other.PhotoView;
import com.RalriVel.TaatiratAlmir2at.other.StickerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the editor on the sample photo (640x480) the way the launcher does, and works its views
 * as a user would: clicks, list picks and touches in window coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    /**
     * Resolved against the working directory when the class loads, so tests have to run from the
     * module root for the relative path to reach the resource.
     */
    static final File PHOTO = new File("src/test/resources/photo.jpg").getAbsoluteFile();

    EditActivity activity;

    void startEditor() {
        Intent intent = new Intent().setData(Uri.fromFile(PHOTO));
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    <T extends View> T view(int id) {
        // Unchecked cast to whatever type the caller assigns to, so a mismatched id fails only at
        // the caller, with a ClassCastException.
        return (T) activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Taps the item of the list whose tag (its asset path or colour) is the given one.
     */
    void pick(int listId, String item) {
        RecyclerView list = view(listId);
        idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls first because findViewHolderForAdapterPosition returns holders only for
            // laid-out items; an item off screen would give null here.
            list.scrollToPosition(i);
            idle();
            View itemView = list.findViewHolderForAdapterPosition(i).itemView;
            // Compared from the item's side, so views with no tag simply don't match.
            if (item.equals(itemView.getTag())) {
                itemView.performClick();
                idle();
                return;
            }
        }
        fail("no item " + item);
    }

    /**
     * The mirror tile of slot i (0 to 3).
     */
    PhotoView tile(int i) {
        ViewGroup grid = view(R.id.rlgrid);
        // Each grid slot is a group whose first child is the tile.
        return (PhotoView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
    }

    static Bitmap picture(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    List<StickerView> stickers() {
        ViewGroup photo = view(R.id.rlphoto);
        List<StickerView> list = new ArrayList<StickerView>();
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i) instanceof StickerView) {
                list.add((StickerView) photo.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * Sends a touch to the activity at a point given in the photo square's coordinates.
     */
    void touch(int action, float x, float y) {
        int[] origin = new int[2];
        view(R.id.rlphoto).getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, origin[0] + x, origin[1] + y, 0);
        // Dispatched through the activity, so the window's normal routing decides which view
        // receives it.
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }
}
