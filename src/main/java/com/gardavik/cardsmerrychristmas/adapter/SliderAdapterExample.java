/*
 * Supplies SliderView with one page per BannerResponse. Each page is an item_slider view, and
 * Glide loads the banner's image into it.
 */
package com.gardavik.cardsmerrychristmas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.model.BannerResponse;

import java.util.List;

/**
 * The home slider's pages: one banner image each.
 */
public class SliderAdapterExample extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<BannerResponse> list;

    public SliderAdapterExample(Activity activity, List<BannerResponse> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_slider, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast needs item_slider's root to be an ImageView itself; any other root view throws
        // ClassCastException here.
        Glide.with(activity).load(list.get(position).getImage()).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
