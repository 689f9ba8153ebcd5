package com.gardavik.cardsmerrychristmas.model;

/**
 * A category, or an ad row (viewType 2, 3 or 9) that the category list puts between them. The
 * type (text, html, web, image, video, pdf, song) chooses the category's screen.
 */
public class CatResponse {
    private String id;
    private String title;
    private String image;
    private String type;
    private int viewType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    public CatResponse setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
