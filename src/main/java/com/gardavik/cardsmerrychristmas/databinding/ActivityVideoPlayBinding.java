/*
 * Holds typed references to the player view, progress bar, and download and share buttons of
 * activity_video_play, each looked up by id once when inflate creates the binding.
 */
package com.gardavik.cardsmerrychristmas.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gardavik.cardsmerrychristmas.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * View binding for activity_video_play, written as the generator would write it.
 */
public final class ActivityVideoPlayBinding {
    private final FrameLayout rootView;
    public final Button download;
    public final StyledPlayerView exoPlayerView;
    public final ProgressBar progressBar;
    public final Button share;

    private ActivityVideoPlayBinding(FrameLayout root) {
        rootView = root;
        download = root.findViewById(R.id.download);
        exoPlayerView = root.findViewById(R.id.exo_player_view);
        progressBar = root.findViewById(R.id.progress_bar);
        share = root.findViewById(R.id.share);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent; the cast needs the layout's root to be a FrameLayout, and the
     * caller must pass getRoot to setContentView.
     */
    public static ActivityVideoPlayBinding inflate(LayoutInflater inflater) {
        return new ActivityVideoPlayBinding((FrameLayout) inflater.inflate(R.layout.activity_video_play, null, false));
    }
}
