package com.gardavik.cardsmerrychristmas.model;

/**
 * A post, or an ad row (viewType 4, 5, 6 or 9) that the feed puts between them. The type (text,
 * html, web, image, video, pdf, song) chooses the post's screen; url is the page, file or, for a
 * video, the path under the video host.
 */
public class PostResponse {
    private String title;
    private String thumb;
    private String url;
    private String description;
    private String type;
    private int viewType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public int getViewType() {
        return viewType;
    }

    public PostResponse setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
