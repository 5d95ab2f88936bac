/*
 * Tests hit testing on the shape views and the component factory. checkPosition takes the view's
 * position first and the touch point second, and the hits below show the point is taken relative
 * to that position. Each shape is sized, laid out and drawn at 200x200 inside a FrameLayout before
 * it is tested.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.RalriVel.TaatiratAlmir2at.other.BaseComponent;
import com.RalriVel.TaatiratAlmir2at.other.ComponentFactory;
import com.RalriVel.TaatiratAlmir2at.other.PhotoView;
import com.RalriVel.TaatiratAlmir2at.other.ShapeCircle;
import com.RalriVel.TaatiratAlmir2at.other.ShapePolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShapeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Draws the shape as a screen does: through the layout that holds it.
     */
    private void draw(View shape) {
        FrameLayout parent = new FrameLayout(context);
        parent.addView(shape, new FrameLayout.LayoutParams(200, 200));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        parent.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aCircleHitsInsideItsRadiusFromTheViewOrigin() {
        ShapeCircle circle = new ShapeCircle(context, 200, 200);
        draw(circle);
        // radius 80 about (100, 100), the view placed at (50, 30)
        assertTrue(circle.checkPosition(50, 30, 150, 130));
        // Local point (175, 100) is 75 from the centre, inside radius 80; at 85 away, the next
        // point misses.
        assertTrue(circle.checkPosition(50, 30, 150 + 75, 130));
        assertFalse(circle.checkPosition(50, 30, 150 + 85, 130));
        // Local (5, 5) lies about 134 from the centre.
        assertFalse(circle.checkPosition(50, 30, 55, 35));
    }

    @Test
    public void aPolygonHitsInsideItsPointsWithinItsBounds() {
        PointF[] triangle = { new PointF(0, 0), new PointF(200, 0), new PointF(0, 200) };
        ShapePolygon polygon = new ShapePolygon(context, triangle, 200, 200);
        draw(polygon);
        // Local (30, 30) lies inside the triangle x + y < 200; local (180, 180), on the next line,
        // does not.
        assertTrue(polygon.checkPosition(10, 10, 40, 40));
        assertFalse(polygon.checkPosition(10, 10, 190, 190));
        // beyond the view's bounds nothing counts
        ShapePolygon large = new ShapePolygon(context, new PointF[] { new PointF(0, 0), new PointF(400, 0), new PointF(0, 400) }, 200, 200);
        draw(large);
        // Local (150, 10) is inside both the triangle and the 200x200 view; (250, 10) is inside
        // the triangle but past the view's right edge.
        assertTrue(large.checkPosition(0, 0, 150, 10));
        assertFalse(large.checkPosition(0, 0, 250, 10));
    }

    @Test
    public void theFactoryBuildsAPhotoViewForImagesOnly() {
        BaseComponent image = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, context);
        assertTrue(image instanceof PhotoView);
        image.setXY(12, 34);
        // setXY places the view itself at that x and y.
        assertTrue(image.getView().getX() == 12 && image.getView().getY() == 34);
        // The sticker kind gives null, not a component.
        assertNull(ComponentFactory.create(ComponentFactory.COMPONENT_STICKER, context));
    }
}
