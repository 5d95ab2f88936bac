/*
 * Drags a view along one axis inside a fixed range and moves up to three photo views by the same
 * amount, each in a direction chosen by the dragged view's tag. onTouch tracks one active pointer,
 * turns each move into an offset from where the finger first touched, and hands it to
 * adjustTranslation, which checks the bound and applies the shifts. Events are also forwarded to
 * the supplied gesture detector, and every event is reported as consumed.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class is responsible for touch and gesture listener to the view, which allows user
 * to perform translation of the view.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Sentinel meaning no pointer is tracked; set on up and cancel.
     */
    private final int INVALID_POINTER_ID = -1;
    /**
     * Touch point, in view coordinates, where the active pointer went down; it is not refreshed on
     * move, as explained in onTouch.
     */
    private float mPrevX;
    private float mPrevY;
    /**
     * Id of the pointer driving the drag; ids stay stable while indices shift as other fingers go
     * down or up.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Axis selector: 1 horizontal, 2 vertical, 3 off; any other value leaves dragging on but
     * ignores moves.
     */
    private int type;
    private GestureDetector mGestureDetector;
    /**
     * Sets the allowed range: for both axes below becomes -2 * limit and above 0, so with limit 50
     * the translation must stay strictly between -100 and 0.
     */
    private float limit;
    /**
     * Exclusive bounds on the view's translation; both stay 0 for the no-argument constructor and
     * for type 3, and a zero range rejects every move.
     */
    private float below = 0;
    private float above = 0;
    private Context context;
    private boolean isTranslateEnabled = true;
    /**
     * Companion views shifted along with the dragged view; any may be null and is then skipped.
     */
    private PhotoView photoview1, photoview2, photoview3;

    /**
     * Leaves type 0, no gesture detector and a zero range, so touches are consumed but nothing
     * moves.
     */
    public MultiTouchListener() {
    }

    /**
     * type picks the axis: 1 drags horizontally, 2 vertically, 3 disables dragging and also skips
     * the gesture detector. The photo views are moved along with the dragged view.
     */
    public MultiTouchListener(GestureDetector.SimpleOnGestureListener listener,  Context context, int type, float limit, PhotoView photoview1, PhotoView photoview2, PhotoView photoview3){
        this.type = type;
        this.limit = limit;
        this.photoview1 = photoview1;
        this.photoview2 = photoview2;
        this.photoview3 = photoview3;
        this.context = context;
        // Types 1 and 2 get the same range; only the axis differs.
        if (type == 1){
            below = (-2) * limit;
            above = 0;
        }
        else if (type ==2){
            below = (-2) * limit;
            above = 0;
        }
        mGestureDetector = new GestureDetector(context, listener);
        if (type == 3){
            this.isTranslateEnabled = false;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // When disabled, events are neither tracked nor passed to the gesture detector, yet they
        // are still consumed by the return below.
        if(isTranslateEnabled) {
            int action = event.getAction();
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                    // Down always starts with pointer index 0; its id is kept because indices
                    // shift as fingers change.
                    mActivePointerId = event.getPointerId(0);
                    break;

                // The offset is measured from the down point, not the last move, because event
                // coordinates are relative to the view, which has already shifted by earlier
                // offsets. Example: down at x 40, the finger moves 15 px right, x reads 55 and the
                // view shifts 15; the next event under the same finger reads 40 again, giving 0.
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    // findPointerIndex returns -1 when the tracked pointer is absent from this
                    // event, such as after up reset the id; the move is then ignored.
                    if (pointerIndex != -1) {
                        float currX = event.getX(pointerIndex);
                        float currY = event.getY(pointerIndex);
                        if (type == 1) {
                            adjustTranslation(view, currX - mPrevX, 0);
                            break;
                        } else if (type == 2) {
                            adjustTranslation(view, 0, currY - mPrevY);
                            break;
                        } else {
                            break;
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;

                // The pointer index comes from the action's index bits. If the lifted finger was
                // the tracked one, tracking passes to the other of the first two pointers and its
                // coordinate on the drag axis becomes the new reference, so the view does not
                // jump.
                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIndex2 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent
                            .ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId2 = event.getPointerId(pointerIndex2);
                    if (pointerId2 == mActivePointerId) {
                        final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        if (type == 1) {
                            mPrevX = event.getX(newPointerIndex);
                        } else if (type == 2) {
                            mPrevY = event.getY(newPointerIndex);
                        }
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;

            }
            // The detector is null only after the no-argument constructor; it sees every event,
            // including those that moved the view.
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
        }
        // Returning true keeps this view receiving the rest of the gesture even when dragging is
        // off.
        return true;
    }



    /**
     * Maps the raw offset through the view's matrix so rotation or scale on the view is taken into
     * account, then applies it only if the new translation stays strictly inside (below, above); a
     * move that would cross the bound is dropped whole rather than clamped. The view must have a
     * tag, read as a string; only tags 1 to 5 move the photo views.
     */
    private void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        view.getMatrix().mapVectors(deltaVector);
        if (type == 1) {
            // Example: limit 100 and translationX -150; a delta of -60 gives -210, outside (-200,
            // 0), so nothing moves, while -40 gives -190 and is applied.
            if (view.getTranslationX() + deltaVector[0] > below && view.getTranslationX() + deltaVector[0] < above) {
                view.setTranslationX(view.getTranslationX() + deltaVector[0]);
                // Each tag fixes a sign per photo view, in the order 1, 2, 3: tag 1 gives -, +, -;
                // tag 2 gives -, -, +; tag 3 gives +, -, -; tag 4 repeats tag 1; tag 5 moves all
                // three the same way as the dragged view.
                if (view.getTag().toString().equals("1")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationX(photoview1.getTranslationX()-deltaVector[0]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationX(photoview2.getTranslationX()+deltaVector[0]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationX(photoview3.getTranslationX()-deltaVector[0]);
                }
                if (view.getTag().toString().equals("2")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationX(photoview1.getTranslationX()-deltaVector[0]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationX(photoview2.getTranslationX()-deltaVector[0]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationX(photoview3.getTranslationX()+deltaVector[0]);
                }
                if (view.getTag().toString().equals("3")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationX(photoview1.getTranslationX()+deltaVector[0]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationX(photoview2.getTranslationX()-deltaVector[0]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationX(photoview3.getTranslationX()-deltaVector[0]);
                }
                if (view.getTag().toString().equals("4")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationX(photoview1.getTranslationX()-deltaVector[0]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationX(photoview2.getTranslationX()+deltaVector[0]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationX(photoview3.getTranslationX()-deltaVector[0]);
                }
                if (view.getTag().toString().equals("5")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationX(photoview1.getTranslationX()+deltaVector[0]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationX(photoview2.getTranslationX()+deltaVector[0]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationX(photoview3.getTranslationX()+deltaVector[0]);
                }
            }
        } else if (type == 2) {
            // The vertical branch mirrors the horizontal one with the same tag signs, using the Y
            // component and translationY.
            if (view.getTranslationY() + deltaVector[1] > below && view.getTranslationY() + deltaVector[1] < above) {
                view.setTranslationY(view.getTranslationY() + deltaVector[1]);
                if (view.getTag().toString().equals("1")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationY(photoview1.getTranslationY()-deltaVector[1]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationY(photoview2.getTranslationY()+deltaVector[1]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationY(photoview3.getTranslationY()-deltaVector[1]);
                }
                if (view.getTag().toString().equals("2")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationY(photoview1.getTranslationY()-deltaVector[1]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationY(photoview2.getTranslationY()-deltaVector[1]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationY(photoview3.getTranslationY()+deltaVector[1]);
                }
                if (view.getTag().toString().equals("3")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationY(photoview1.getTranslationY()+deltaVector[1]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationY(photoview2.getTranslationY()-deltaVector[1]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationY(photoview3.getTranslationY()-deltaVector[1]);
                }
                if (view.getTag().toString().equals("4")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationY(photoview1.getTranslationY()-deltaVector[1]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationY(photoview2.getTranslationY()+deltaVector[1]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationY(photoview3.getTranslationY()-deltaVector[1]);
                }
                if (view.getTag().toString().equals("5")) {
                    if (this.photoview1 != null)
                    photoview1.setTranslationY(photoview1.getTranslationY()+deltaVector[1]);
                    if (this.photoview2 != null)
                    photoview2.setTranslationY(photoview2.getTranslationY()+deltaVector[1]);
                    if (this.photoview3 != null)
                    photoview3.setTranslationY(photoview3.getTranslationY()+deltaVector[1]);
                }
            }
        }
    }
}
