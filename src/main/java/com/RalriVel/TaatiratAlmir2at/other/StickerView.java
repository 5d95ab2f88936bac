/*
 * mMatrix maps the picture onto the view and is the state that everything here shares.
 * setWaterMark and centre set it, and onTouchEvent post-multiplies moves, scales and turns onto
 * it. onDraw, getCorners, getContentRect and the handle hit tests read it back. Centring is held
 * in isCentring until the view has a width, and onSizeChanged then carries it out. Text, colour,
 * font, alignment and circle values are only stored here for callers.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.RalriVel.TaatiratAlmir2at.R;

/**
 * A picture laid over the photo, filling its parent. The View's focusable flag marks it selected:
 * a selected sticker draws a border, a delete handle at its top-left corner and a controller
 * handle at its bottom-right one. A drag on the picture moves it, a drag on the controller scales
 * and rotates it about its centre, and a tap on delete removes it from its parent. Touches that
 * miss it are not taken, so they reach the views beneath.
 */
public class StickerView extends View {

    /**
     * Chosen on ACTION_DOWN from what the touch hit and kept until up or cancel, so a gesture
     * keeps one meaning even after the finger leaves that spot.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_CONTROLLER = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap mBitmap;
    /**
     * Maps picture pixels to view coordinates. Every gesture is post-concatenated, so it applies
     * in view space on top of the earlier ones.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Decoded once per view. Their widths also set the radius of the handle hit areas.
     */
    private final Bitmap deleteBitmap, controllerBitmap;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True while a picture waits to be centred because the view had no width yet.
     */
    private boolean isCentring;
    private int mode = MODE_NONE;
    /**
     * Last touch point, so each MOVE applies only the step since the previous event.
     */
    private float mPrevX, mPrevY;

    private boolean isEdit;
    /**
     * Held for callers through the getters below; drawing and touch handling do not use them.
     */
    private String text = "", color = "", font = "";
    private int align, circle;
    private boolean isEffect;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stickerdelete);
        controllerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stickercontroller);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * A new picture (isNew) is centred; otherwise it replaces the old one in place, keeping the
     * centre, scale and angle.
     */
    public void setWaterMark(Bitmap bitmap, boolean isNew) {
        // A first picture has no old size to keep, so it is centred like a new one.
        if (isNew || mBitmap == null) {
            isCentring = true;
        } else {
            // preTranslate works before scale and rotation, in picture space. For example,
            // replacing a 200x100 picture with a 100x50 one offsets it by (50, 25), which keeps
            // its centre where the old centre was.
            mMatrix.preTranslate((mBitmap.getWidth() - bitmap.getWidth()) / 2f, (mBitmap.getHeight() - bitmap.getHeight()) / 2f);
        }
        mBitmap = bitmap;
        // Before layout getWidth is 0, so centring is left to onSizeChanged.
        if (isCentring && getWidth() > 0) {
            centre();
        }
        invalidate();
    }

    private void centre() {
        // setTranslate drops any earlier scale or rotation. For example, a 100x50 picture in a
        // 300x200 view gets an offset of (100, 75).
        mMatrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
        isCentring = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a pending centring acts here, so a later resize does not move a sticker that is
        // already placed.
        if (isCentring) {
            centre();
        }
    }

    /**
     * The picture's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] getCorners() {
        // Corners are given as x,y pairs: indices 0–1 are top-left and 4–5 are bottom-right, which
        // is how onDraw and isInHandle index them.
        float[] points = { 0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight() };
        mMatrix.mapPoints(points);
        return points;
    }

    public RectF getContentRect() {
        RectF rect = new RectF();
        // With no picture the rect stays empty, so contains is false for every touch.
        if (mBitmap != null) {
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // mapRect gives the axis-aligned bounds of a turned picture, so a drag can start in a
            // bounding-box corner outside the picture itself.
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Whether (x, y) hits the handle drawn at the corner whose x is corners[corner].
     */
    private boolean isInHandle(Bitmap handle, int corner, int x, int y) {
        if (mBitmap == null) {
            return false;
        }
        float[] corners = getCorners();
        // The hit area is a circle whose radius is half the handle's width. For example, a 40 px
        // handle at (100, 100) takes touches up to 20 px away.
        return Math.hypot(x - corners[corner], y - corners[corner + 1]) <= handle.getWidth() / 2f;
    }

    public boolean isInDelete(int x, int y) {
        return isInHandle(deleteBitmap, 0, x, y);
    }

    public boolean isInController(int x, int y) {
        // Index 4 is the bottom-right x, with its y at index 5.
        return isInHandle(controllerBitmap, 4, x, y);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Redraws at once because onDraw shows the border and handles only while the view is
        // focusable.
        super.setFocusable(focusable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (isFocusable()) {
            float[] corners = getCorners();
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            border.lineTo(corners[2], corners[3]);
            border.lineTo(corners[4], corners[5]);
            border.lineTo(corners[6], corners[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            // Each handle is centred on its corner, so half of it lies outside the picture.
            canvas.drawBitmap(deleteBitmap, corners[0] - deleteBitmap.getWidth() / 2f, corners[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(controllerBitmap, corners[4] - controllerBitmap.getWidth() / 2f, corners[5] - controllerBitmap.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before controller, and both only when the sticker is selected,
                // so where the two handles overlap on a tiny sticker, delete wins.
                if (isFocusable() && isInDelete(x, y)) {
                    mode = MODE_DELETE;
                } else if (isFocusable() && isInController(x, y)) {
                    mode = MODE_CONTROLLER;
                } else if (getContentRect().contains(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    // Refusing the DOWN means no later MOVE or UP of this gesture reaches this
                    // view.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Moves by the step since the last event, in view pixels.
                    mMatrix.postTranslate(event.getX() - mPrevX, event.getY() - mPrevY);
                } else if (mode == MODE_CONTROLLER) {
                    float[] corners = getCorners();
                    // The centre is the midpoint of the top-left to bottom-right diagonal, which
                    // holds under any scale and rotation.
                    float centreX = (corners[0] + corners[4]) / 2;
                    float centreY = (corners[1] + corners[5]) / 2;
                    double before = Math.hypot(mPrevX - centreX, mPrevY - centreY);
                    double after = Math.hypot(event.getX() - centreX, event.getY() - centreY);
                    // If the previous point sat exactly on the centre, the ratio would divide by
                    // zero, so scaling is skipped for that step.
                    if (before > 0) {
                        // The scale is the ratio of distances from the centre. For example, going
                        // from 50 px to 75 px scales by 1.5.
                        mMatrix.postScale((float) (after / before), (float) (after / before), centreX, centreY);
                    }
                    // The rotation is the change in the touch's angle around the centre. A step
                    // across ±180°, such as from 179° to −179°, gives −358°, which lands in the
                    // same place as +2°.
                    double angle = Math.atan2(event.getY() - centreY, event.getX() - centreX)
                            - Math.atan2(mPrevY - centreY, mPrevX - centreX);
                    mMatrix.postRotate((float) Math.toDegrees(angle), centreX, centreY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Deletion happens only if the finger also lifts inside the delete handle, so
                // sliding off the handle cancels it.
                if (mode == MODE_DELETE && isInDelete(x, y) && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Stored for every event, including the DOWN, so the first MOVE measures from the press
        // point.
        mPrevX = event.getX();
        mPrevY = event.getY();
        // Once the DOWN is accepted, every event of that gesture is consumed.
        return true;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public void setEffect(boolean effect) {
        isEffect = effect;
    }
}
