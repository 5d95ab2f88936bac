/*
 * Creates placeable components by numeric type; only the image type yields a PhotoView, while
 * every other type, sticker and label included, returns null.
 */
package com.RalriVel.TaatiratAlmir2at.other;

import android.content.Context;

public class ComponentFactory {

    public static final int COMPONENT_IMAGE = 0;
    public static final int COMPONENT_STICKER = 1;
    public static final int COMPONENT_LABEL = 2;

    public static <T extends BaseComponent> T create(int type, Context context) {
        BaseComponent component = null;

        switch (type) {
            case COMPONENT_IMAGE:
                component = new PhotoView(context);
                break;

        }
        // The unchecked cast lets callers pick T; a mismatch surfaces as a ClassCastException at
        // the caller's assignment.
        return (T) component;
    }
}
