package com.gardavik.cardsmerrychristmas.ui.activity;

/**
 * The screen of a category of type "song": the posts of category "id", as PostActivity shows them.
 */
public class SongActivity extends PostActivity {
}
