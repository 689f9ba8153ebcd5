/*
 * Feeds a RecyclerView of categories from CatResponse items and reuses PostAdapter's ViewHolder
 * for both category rows and ad placeholder rows. Each item's viewType picks its layout in
 * onCreateViewHolder, then decides in onBindViewHolder whether the row gets a title, an image and
 * a click handler. A tap goes through the listener field to open, which maps the category's type
 * to a screen and starts it with the category's id and title.
 */
package com.gardavik.cardsmerrychristmas.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.model.CatResponse;
import com.gardavik.cardsmerrychristmas.ui.activity.PdfActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PostActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.SongActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.VideoActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.WallpaperActivity;
import com.gardavik.cardsmerrychristmas.util.OnCatItemClickListener;

import java.util.List;

/**
 * Lists categories (title and image) with a placeholder row for each ad row (viewType other than
 * 0). A tap opens the category's screen by its type, as NotificationHandler's "cat" branch does.
 */
public class CatAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    private final Activity activity;
    private final List<CatResponse> list;
    /**
     * Routes taps to open, using the position read at the moment of the tap rather than when the
     * row was bound.
     */
    private final OnCatItemClickListener listener = (view, position) -> open(position);

    public CatAdapter(Activity activity, List<CatResponse> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @NonNull
    @Override
    public PostAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only viewType 0 is a category row; any other value gets item_ad.
        int layout = viewType == 0 ? R.layout.item_cat : R.layout.item_ad;
        return new PostAdapter.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PostAdapter.ViewHolder holder, int position) {
        CatResponse cat = list.get(position);
        // Ad rows stay as inflated: no text, image or click handler is set on them.
        if (cat.getViewType() == 0) {
            holder.title.setText(cat.getTitle());
            Glide.with(activity).load(cat.getImage()).into(holder.image);
            // getAdapterPosition is read at tap time, so a row that has moved since binding opens
            // the item now in its place.
            holder.itemView.setOnClickListener(view -> listener.onClick(view, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void open(int position) {
        CatResponse cat = list.get(position);
        Class<?> screen;
        // String.valueOf turns a null type into the text "null", which falls to default, so a
        // category with no type, or with any type not listed, opens nothing.
        switch (String.valueOf(cat.getType())) {
            case "text":
            case "html":
            case "web":
                screen = PostActivity.class;
                break;
            case "image":
                screen = WallpaperActivity.class;
                break;
            case "video":
                screen = VideoActivity.class;
                break;
            case "pdf":
                screen = PdfActivity.class;
                break;
            case "song":
                screen = SongActivity.class;
                break;
            default:
                return;
        }
        // Every target screen gets the same two extras, the category's id and its title.
        activity.startActivity(new Intent(activity, screen).putExtra("id", cat.getId()).putExtra("title", cat.getTitle()));
    }
}
