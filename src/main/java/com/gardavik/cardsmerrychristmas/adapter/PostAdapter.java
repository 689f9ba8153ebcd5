/*
 * Feeds a RecyclerView of posts from PostResponse items, where viewType 0 marks a post row and any
 * other value marks an ad placeholder row that is never bound. onBindViewHolder fills a post row's
 * title and thumb, and routes its tap through the listener field to open. open picks the screen by
 * the post's type and passes the post's fields as extras. For a video, open first rebuilds the
 * shared Constant.list so the player knows the neighbouring videos. The nested ViewHolder also
 * serves CatAdapter.
 */
package com.gardavik.cardsmerrychristmas.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.model.PostResponse;
import com.gardavik.cardsmerrychristmas.ui.activity.BrowseActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PdfViewActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PlaySongActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.PostViewActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.VideoPlayActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.WallpaperDetailActivity;
import com.gardavik.cardsmerrychristmas.util.Constant;
import com.gardavik.cardsmerrychristmas.util.OnItemClickListener;

import java.util.List;

/**
 * Lists posts (title and thumb) with a placeholder row for each ad row (viewType other than 0).
 * A tap opens the post's screen by its type, as NotificationHandler maps types to screens.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    private final Activity activity;
    private final List<PostResponse> list;
    /**
     * Taps go to open with the position read at tap time.
     */
    private final OnItemClickListener listener = (view, position) -> open(position);

    /**
     * The mode names the list ("main" for the home feed); every list shows its posts alike.
     */
    public PostAdapter(Activity activity, List<PostResponse> list, String mode) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 0 inflates item_ad, and the bind step leaves that row alone.
        int layout = viewType == 0 ? R.layout.item_post : R.layout.item_ad;
        return new ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PostResponse post = list.get(position);
        if (post.getViewType() == 0) {
            holder.title.setText(post.getTitle());
            Glide.with(activity).load(post.getThumb()).into(holder.image);
            // The position is read when the tap happens, so a row that has moved since binding
            // still opens the right post.
            holder.itemView.setOnClickListener(view -> listener.onClick(view, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void open(int position) {
        PostResponse post = list.get(position);
        Intent intent;
        // A null type becomes "null" through String.valueOf and falls to default, so the tap does
        // nothing; the same holds for any type not listed.
        switch (String.valueOf(post.getType())) {
            case "text":
                intent = new Intent(activity, PostViewActivity.class);
                break;
            case "pdf":
                intent = new Intent(activity, PdfViewActivity.class);
                break;
            case "image":
                intent = new Intent(activity, WallpaperDetailActivity.class);
                break;
            case "song":
                intent = new Intent(activity, PlaySongActivity.class);
                break;
            case "html":
            case "web":
                intent = new Intent(activity, BrowseActivity.class);
                break;
            case "video":
                // The player pages through the video posts of this list.
                Constant.list.clear();
                for (PostResponse item : list) {
                    // Putting the literal first means rows with a null type are simply skipped
                    // instead of throwing.
                    if ("video".equals(item.getType())) {
                        Constant.list.add(item);
                    }
                }
                // The tapped post itself is added above, and PostResponse keeps Object's identity
                // equals, so indexOf finds it; rows [text, video A, ad, video B] with B tapped
                // give Constant.list [A, B] and posi 1.
                intent = new Intent(activity, VideoPlayActivity.class).putExtra("posi", Constant.list.indexOf(post));
                break;
            default:
                return;
        }
        // These five extras go to every screen; only the video screen also gets posi.
        activity.startActivity(intent.putExtra("type", post.getType()).putExtra("title", post.getTitle())
                .putExtra("url", post.getUrl()).putExtra("thumb", post.getThumb()).putExtra("desc", post.getDescription()));
    }

    /**
     * A row's title and image, in the post and category lists.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both are looked up once per holder; in an item_ad row they are null if that layout lacks
         * these ids, which does no harm because only viewType 0 rows are bound.
         */
        TextView title;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.image);
        }
    }
}
