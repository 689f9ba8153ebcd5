/*
 * Plays one song. It shows the "title" and "thumb" extras, builds an ExoPlayer, binds it to the
 * control view, then loads, prepares and starts the media at "url". The player is released in
 * onDestroy.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * A song post: plays the audio at "url" with the player's controls, its "title" and "thumb"
 * image above them.
 */
public class PlaySongActivity extends BaseActivity {
    ExoPlayer player;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play_song);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        Glide.with(this).load(getIntent().getStringExtra("thumb")).into((ImageView) findViewById(R.id.image));
        player = new ExoPlayer.Builder(this).build();
        ((StyledPlayerControlView) findViewById(R.id.player_controls)).setPlayer(player);
        // prepare follows setMediaItem so the player has a source to load, and play starts
        // playback as soon as the player is ready.
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("url")));
        player.prepare();
        player.play();
    }

    @Override
    protected void onDestroy() {
        // Release frees the player's resources and stops the sound when the screen is destroyed.
        player.release();
        super.onDestroy();
    }
}
