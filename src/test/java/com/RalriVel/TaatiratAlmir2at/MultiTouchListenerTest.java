/*
 * Tests PhotoView's drag handling as setListener sets it up, with a type and the view's tag
 * choosing what moves. Touches go straight to the view as a down, one move and an up, so each drag
 * is a single step. setUp sets the listener with limit 50 and three linked views and parks the
 * dragged view at (-50, -50), the middle of the range; linked views keep whatever translation they
 * last had.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.RalriVel.TaatiratAlmir2at.other.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The drag rules as PhotoView.setListener sets them: limit 50 gives the open range (-100, 0).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchListenerTest {

    /**
     * JUnit makes a new test instance for each method, so these views start untranslated in each
     * test.
     */
    private final PhotoView dragged = new PhotoView(RuntimeEnvironment.getApplication());
    private final PhotoView[] linked = {
            new PhotoView(RuntimeEnvironment.getApplication()),
            new PhotoView(RuntimeEnvironment.getApplication()),
            new PhotoView(RuntimeEnvironment.getApplication()) };

    private PhotoView setUp(int type, String tag) {
        dragged.setListener(RuntimeEnvironment.getApplication(), type, 50, linked[0], linked[1], linked[2]);
        dragged.setTag(tag);
        dragged.setTranslationX(-50);
        dragged.setTranslationY(-50);
        return dragged;
    }

    private static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at (100, 100) and moves by (dx, dy) from there. */
    private static void drag(View view, float dx, float dy) {
        send(view, MotionEvent.ACTION_DOWN, 100, 100);
        send(view, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        send(view, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    @Test
    public void aHorizontalDragStaysInsideItsOpenRange() {
        PhotoView view = setUp(1, "1");
        drag(view, 30, 20);
        assertEquals(-20, view.getTranslationX(), 0.01);
        assertEquals(-50, view.getTranslationY(), 0.01);
        // From -20, another 20 would reach 0, the open range's edge, so the move is dropped.
        drag(view, 20, 0);
        assertEquals(-20, view.getTranslationX(), 0.01);
        drag(view, -79, 0);
        assertEquals(-99, view.getTranslationX(), 0.01);
        // -99 - 1 gives -100, the other edge, which is also dropped.
        drag(view, -1, 0);
        assertEquals(-99, view.getTranslationX(), 0.01);
    }

    @Test
    public void linkedTilesFollowOrOpposeByTagOnEitherAxis() {
        String[] tags = { "1", "2", "3", "4", "5" };
        // One row per tag and one column per linked tile: -1 opposes the drag, 1 follows it; tag 5
        // has all three follow.
        int[][] signs = { { -1, 1, -1 }, { -1, -1, 1 }, { 1, -1, -1 }, { -1, 1, -1 }, { 1, 1, 1 } };
        for (int type = 1; type <= 2; type++) {
            for (int t = 0; t < tags.length; t++) {
                // Reset each round because setUp leaves linked views where the last drag put them.
                for (PhotoView other : linked) {
                    other.setTranslationX(0);
                    other.setTranslationY(0);
                }
                drag(setUp(type, tags[t]), type == 1 ? 10 : 0, type == 2 ? 10 : 0);
                assertEquals(-40, type == 1 ? dragged.getTranslationX() : dragged.getTranslationY(), 0.01);
                for (int i = 0; i < 3; i++) {
                    String where = "type " + type + " tag " + tags[t] + " tile " + i;
                    // Each linked tile moves sign × 10 on the dragged axis and not at all on the
                    // other.
                    assertEquals(where, type == 1 ? signs[t][i] * 10 : 0, linked[i].getTranslationX(), 0.01);
                    assertEquals(where, type == 2 ? signs[t][i] * 10 : 0, linked[i].getTranslationY(), 0.01);
                }
            }
        }
    }

    @Test
    public void typeThreeDoesNotMove() {
        PhotoView view = setUp(3, "1");
        drag(view, -20, -20);
        assertEquals(-50, view.getTranslationX(), 0.01);
        assertEquals(-50, view.getTranslationY(), 0.01);
        assertEquals(0, linked[0].getTranslationX(), 0.01);
    }
}
