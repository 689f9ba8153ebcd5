package com.gardavik.cardsmerrychristmas.model;

/**
 * One banner of the home slider.
 */
public class BannerResponse {
    private String image;

    public String getImage() {
        return image;
    }
}
