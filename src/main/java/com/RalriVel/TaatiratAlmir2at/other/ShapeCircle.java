/*
 * Dashed circular outline that clips its own drawing and also serves as a hit area. onDraw
 * rebuilds the circle path and a matching Region on each pass, and checkPosition tests points
 * against that Region, so it works only after the first draw.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("DrawAllocation")
public class ShapeCircle extends RelativeLayout implements BaseComponent {
    /**
     * Stroke-only paint: fixed color, 5 px width, 10 px dashes with 10 px gaps.
     */
    public Paint paint;
    public int width;
    public int height;
    public Path path;
    public Region region;

    public ShapeCircle(Context context, final int _w, final int _h) {
        super(context);
        this.width = _w;
        this.height = _h;
        paint = new Paint();
        paint.setColor(Color.parseColor("#1da4f7"));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        // Layouts skip onDraw by default; this turns it on.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        region = new Region();
        path = new Path();
        // The circle is centered in the view with radius width/2 - 20, so height plays no part in
        // its size; at width 200 the radius is 80 around (100, 100).
        path.addCircle(this.width/2,this.height/2,this.width/2-20, Path.Direction.CW);
        region.setPath(path, new Region(0, 0, this.width, this.height));
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }


    public Boolean checkPosition(int x, int y, int posx, int posy) {

        // x, y are the shape's origin and posx, posy an outside point; subtracting gives local
        // coordinates, so origin 50 and point 130 test local 80.
        if (region.contains(posx - x, posy - y)) {
                return true;
        } else {
            return false;
        }
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setXY(int x, int y) {
        this.setX(x);
        this.setY(y);
    }

    public int getXEdge(){
        return (int) this.getX();
    }

    public int getYEdge(){
        return (int) this.getY();
    }
}
