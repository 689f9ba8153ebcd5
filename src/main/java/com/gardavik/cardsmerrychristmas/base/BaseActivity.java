package com.gardavik.cardsmerrychristmas.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gardavik.cardsmerrychristmas.ui.activity.SplashActivity;

/**
 * Base of the app's screens: subclasses build themselves in onCreateActivity. A screen opened
 * from a notification ("open" or "noti") goes back to SplashActivity and finishes; otherwise back
 * finishes.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    protected abstract void onCreateActivity(Bundle savedInstanceState);

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("open") != null || getIntent().getStringExtra("noti") != null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
