package com.gardavik.cardsmerrychristmas.restApi;

import com.gardavik.cardsmerrychristmas.model.BannerResponse;
import com.gardavik.cardsmerrychristmas.model.CatResponse;
import com.gardavik.cardsmerrychristmas.model.ConfigResponse;
import com.gardavik.cardsmerrychristmas.model.PostResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The backend's calls. "type" is the sort order (Constant.SORT_BY_OLD); the feed comes a page
 * at a time, page 0 first, until an empty page.
 */
public interface ApiInterface {

    @GET("config")
    Call<ConfigResponse> getConfig();

    @GET("banners")
    Call<List<BannerResponse>> getHomeBanner();

    @GET("posts")
    Call<List<PostResponse>> getHomeFeed(@Query("type") String type, @Query("page") int page);

    @GET("categories")
    Call<List<CatResponse>> getCatData(@Query("type") String type);

    @GET("posts")
    Call<List<PostResponse>> getCatPosts(@Query("cat_id") String catId);
}
