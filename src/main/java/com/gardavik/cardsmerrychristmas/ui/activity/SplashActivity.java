/*
 * Keeps the launch screen up until the config answer is settled, then hands over to MainActivity
 * through openMain. When online it enqueues the config request. Only a successful answer with a
 * non-empty data list has its first entry saved into App2.pref, and that happens before main
 * opens, so MainActivity sees the new values.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gardavik.cardsmerrychristmas.App2;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.base.BaseActivity;
import com.gardavik.cardsmerrychristmas.model.ConfigResponse;
import com.gardavik.cardsmerrychristmas.restApi.ApiClient;
import com.gardavik.cardsmerrychristmas.restApi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: loads the remote config, stores it in Pref and opens MainActivity. Without a
 * network, or when the config can't be had, MainActivity opens with what Pref already holds.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // Without the return below, an offline launch would also enqueue the config request and
        // could open MainActivity a second time from its callback.
        if (!App2.hasNetwork()) {
            openMain();
            return;
        }
        ApiClient.createAPI().create(ApiInterface.class).getConfig().enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                if (response.isSuccessful() && !response.body().getData().isEmpty()) {
                    App2.pref.saveData(response.body().getData().get(0));
                }
                openMain();
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
}
