package com.RalriVel.TaatiratAlmir2at.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Asset pictures in square items of the given side in px; 0 keeps the item layout's own size.
 */
public class EffectAdapter extends GalleryAdapter {

    private final int size;

    public EffectAdapter(String[] listItem, Context context, int size) {
        super(listItem, context);
        this.size = size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // A size of 0 or below leaves the inflated layout's own size. The side is set before the
        // holder is returned, so the first layout pass already uses it.
        if (size > 0) {
            holder.itemView.getLayoutParams().width = size;
            holder.itemView.getLayoutParams().height = size;
        }
        return holder;
    }
}
