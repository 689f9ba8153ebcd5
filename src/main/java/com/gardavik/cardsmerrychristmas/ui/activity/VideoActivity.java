package com.gardavik.cardsmerrychristmas.ui.activity;

/**
 * The screen of a category of type "video": the posts of category "id", as PostActivity shows them.
 */
public class VideoActivity extends PostActivity {
}
