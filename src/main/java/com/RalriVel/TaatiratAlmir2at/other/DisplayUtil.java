/*
 * Screen-size helpers: the display width and a dp-to-pixel conversion.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.content.Context;

public class DisplayUtil {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds to nearest. For example, 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, which gives 5 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
