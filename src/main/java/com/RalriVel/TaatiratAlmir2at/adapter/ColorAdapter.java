/*
 * Shows each item as a flat colour swatch. GalleryAdapter handles inflating, tagging and taps.
 */
package com.RalriVel.TaatiratAlmir2at.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.RalriVel.TaatiratAlmir2at.R;

/**
 * A swatch of each colour string.
 */
public class ColorAdapter extends GalleryAdapter {

    public ColorAdapter(String[] listItem, Context context) {
        super(listItem, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_color;
    }

    @Override
    protected void bind(View view, String item) {
        // Color.parseColor throws on a string it cannot read, such as an empty one, so every item
        // must be a valid colour string.
        view.findViewById(R.id.vitem).setBackgroundColor(Color.parseColor(item));
    }
}
