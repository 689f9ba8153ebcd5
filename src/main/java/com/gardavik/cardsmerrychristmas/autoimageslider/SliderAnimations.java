package com.gardavik.cardsmerrychristmas.autoimageslider;

/**
 * How one page gives way to the next. SIMPLETRANSFORMATION is the plain slide.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
