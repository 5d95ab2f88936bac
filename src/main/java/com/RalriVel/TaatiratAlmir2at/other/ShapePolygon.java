/*
 * Dashed polygon outline built from given points, clipping its own drawing and serving as a hit
 * area. onDraw rebuilds the path and Region on each pass, and checkPosition reads that Region, so
 * it needs a prior draw. Both getter pairs return the same truncated X and Y position.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("DrawAllocation")
public class ShapePolygon extends RelativeLayout implements BaseComponent {
    public Paint paint;
    public int width;
    public int height;
    public Path path;
    public Region region;
    /**
     * Vertices in view coordinates; the array needs at least one point, since onDraw reads index
     * 0.
     */
    public PointF[] _points;

    public ShapePolygon(Context context, PointF[] points, final int _w, final int _h) {
        super(context);
        this._points = points;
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
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        region = new Region();
        path = new Path();
        path.moveTo(_points[0].x, _points[0].y);
        // Lines join the points in array order with no closing segment, so the stroke stops at the
        // last point unless that point repeats the first; the Region and the clip treat the
        // outline as closed.
        for (int i=1; i<_points.length; i++)
            path.lineTo(_points[i].x, _points[i].y);
        // The Region is limited to the view bounds from 0 to width and 0 to height.
        region.setPath(path, new Region(0, 0, this.width, this.height));
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }



    public Boolean checkPosition(int x, int y, int posx, int posy) {

        // The point is moved into local coordinates by subtracting the shape's origin before the
        // Region test.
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
    /**
     * Same value as getXEdge: the view's X truncated to int.
     */
    public int getXE(){
        return (int) this.getX();
    }

    public int getYE(){
        return (int) this.getY();
    }

    public int getXEdge(){
        return (int) this.getX();
    }

    public int getYEdge(){
        return (int) this.getY();
    }
}
