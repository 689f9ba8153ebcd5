/*
 * Shows the posts of one category in a RecyclerView built in code, with no layout file. The
 * adapter is given the field list itself. One asynchronous getCatPosts request for the "id" extra
 * appends its answer to that list and then notifies the adapter, so rows appear only after the
 * callback. SongActivity, VideoActivity and WallpaperActivity extend it unchanged.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.cardsmerrychristmas.adapter.PostAdapter;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;
import com.gardavik.cardsmerrychristmas.model.PostResponse;
import com.gardavik.cardsmerrychristmas.restApi.ApiClient;
import com.gardavik.cardsmerrychristmas.restApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A category's screen (extras "id" and "title"): lists the category's posts; a tap opens the
 * post's screen. The image, video, pdf and song categories use the same screen under their own
 * names.
 */
public class PostActivity extends BaseActivity {
    /**
     * Starts empty and only grows when the response arrives; the adapter renders this same
     * instance.
     */
    List<PostResponse> list = new ArrayList<>();
    PostAdapter adapter;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostAdapter(this, list, "cat");
        rv.setAdapter(adapter);
        setContentView(rv);
        ApiClient.createAPI().create(ApiInterface.class).getCatPosts(getIntent().getStringExtra("id")).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    list.addAll(response.body());
                    // Needed because addAll on the shared list alone does not tell the
                    // RecyclerView that rows were added.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
            }
        });
    }
}
