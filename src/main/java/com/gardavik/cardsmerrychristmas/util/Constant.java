package com.gardavik.cardsmerrychristmas.util;

import com.gardavik.cardsmerrychristmas.model.PostResponse;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    /**
     * The backend's API base URL and the host prefix of the video files. These are the only
     * hosts the app builds requests from; a run against the stub server points both at it.
     */
    public static String API_URL = "https://api-host.example/api/";
    public static String VIDEO_URL = "https://media-host.example/video/";

    /**
     * Sort order sent as "type" with the feed and category requests: oldest first.
     */
    public static final String SORT_BY_OLD = "old";
    public static final String ACTIVE = "active";

    /**
     * The playable posts that VideoPlayActivity reads by its "posi" extra.
     */
    public static List<PostResponse> list = new ArrayList<>();
}
