package com.gardavik.cardsmerrychristmas.ui.activity;

/**
 * The screen of a category of type "pdf": the posts of category "id", as PostActivity shows them.
 */
public class PdfActivity extends PostActivity {
}
