/*
 * Backs a RecyclerView list of string items. Each view is inflated from getLayout, and
 * onBindViewHolder tags it with its string and then draws it with bind. A tap reports that tag to
 * the listener. Subclasses replace only getLayout and bind, so they all share the same tagging and
 * tap handling.
 */
package com.RalriVel.TaatiratAlmir2at.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.RalriVel.TaatiratAlmir2at.R;
import com.RalriVel.TaatiratAlmir2at.bitmap.BitmapLoader;

/**
 * Lists asset pictures; a tap hands the tapped item's asset path to the listener. The other
 * adapters show their items in other ways and share the rest.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * resId receives the tapped item's string, not a resource id.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String resId);
    }

    protected final String[] listItem;
    protected final Context context;
    /**
     * This may stay null, in which case taps are ignored.
     */
    private OnRecyclerViewItemClickListener listener;

    public GalleryAdapter(String[] listItem, Context context) {
        this.listItem = listItem;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    protected int getLayout() {
        return R.layout.item_gallery;
    }

    /**
     * Shows one item in its item view.
     */
    protected void bind(View view, String item) {
        ((ImageView) view.findViewById(R.id.ivitem)).setImageBitmap(
                BitmapLoader.loadFromAsset(context, new int[] { 128, 128 }, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while parent still
        // supplies the right layout params.
        View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // The listener is made once per view and reads the tag on each tap, so a recycled view
        // reports the item it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (String) v.getTag());
                }
            }
        });
        // An empty holder is enough because bind looks up child views by id on every call.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag has to be set here because the click listener reads it. It is set again on every
        // bind as views get recycled.
        holder.itemView.setTag(listItem[position]);
        bind(holder.itemView, listItem[position]);
    }

    @Override
    public int getItemCount() {
        return listItem.length;
    }
}
