package com.gardavik.cardsmerrychristmas.restApi;

import android.os.Handler;
import android.os.Looper;

import com.gardavik.cardsmerrychristmas.util.Constant;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * A Retrofit on Constant.API_URL that delivers every answer on the main thread, where the
     * screens update their views.
     */
    public static Retrofit createAPI() {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Constant.API_URL)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
