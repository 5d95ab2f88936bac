/*
 * Shows each item, an asset font path, as sample text in that typeface, with GalleryAdapter
 * handling inflating, tagging and taps.
 */
package com.RalriVel.TaatiratAlmir2at.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.RalriVel.TaatiratAlmir2at.R;

/**
 * A sample word in each asset font.
 */
public class FontAdapter extends GalleryAdapter {

    public FontAdapter(String[] listItem, Context context) {
        super(listItem, context);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_font;
    }

    /**
     * Typeface.createFromAsset loads the font again on every bind and throws if the path is not a
     * font asset.
     */
    @Override
    protected void bind(View view, String item) {
        ((TextView) view.findViewById(R.id.tvitem)).setTypeface(Typeface.createFromAsset(context.getAssets(), item));
    }
}
