/*
 * Fills a text post's layout from three intent extras: the title and description go straight into
 * their text views, while Glide loads the thumb URL into the image view asynchronously, so the
 * picture appears after the screen is created.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;

/**
 * A text post: its "title", the "thumb" image and the "desc" text.
 */
public class PostViewActivity extends BaseActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post_view);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.desc)).setText(getIntent().getStringExtra("desc"));
        Glide.with(this).load(getIntent().getStringExtra("thumb")).into((ImageView) findViewById(R.id.image));
    }
}
