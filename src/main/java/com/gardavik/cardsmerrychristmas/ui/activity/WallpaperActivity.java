package com.gardavik.cardsmerrychristmas.ui.activity;

/**
 * The screen of a category of type "image": the posts of category "id", as PostActivity shows them.
 */
public class WallpaperActivity extends PostActivity {
}
