package com.gardavik.cardsmerrychristmas.autoimageslider.IndicatorView.animation.type;

/**
 * How the selected indicator dot moves between pages.
 */
public enum IndicatorAnimationType {
    WORM
}
