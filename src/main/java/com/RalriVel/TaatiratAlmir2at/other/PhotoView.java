package com.RalriVel.TaatiratAlmir2at.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.View;

/**
 * One mirror tile: its picture is its background, and a MultiTouchListener drags it.
 */
public class PhotoView extends View implements BaseComponent {

    public PhotoView(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap) {
        // The background is stretched to the view's bounds, whatever the bitmap's size.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * type and limit as MultiTouchListener takes them; the three views are the linked tiles.
     */
    public void setListener(Context context, int type, int limit, PhotoView photoView1, PhotoView photoView2, PhotoView photoView3) {
        // This replaces any earlier touch listener, so only the latest linked tiles move with this
        // one.
        setOnTouchListener(new MultiTouchListener(new GestureDetector.SimpleOnGestureListener(), context, type, limit,
                photoView1, photoView2, photoView3));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setXY(int x, int y) {
        // x and y are left/top plus translation, so this changes the translation and leaves the
        // layout position alone.
        this.setX(x);
        this.setY(y);
    }
}
