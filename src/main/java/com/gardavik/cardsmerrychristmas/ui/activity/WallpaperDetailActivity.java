/*
 * Shows one image as the whole screen content: an ImageView created in code becomes the content
 * view, the "title" extra sets the title, and Glide loads the "url" extra into the view.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;

/**
 * An image post: the image at "url".
 */
public class WallpaperDetailActivity extends BaseActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        ImageView image = new ImageView(this);
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(image);
    }
}
