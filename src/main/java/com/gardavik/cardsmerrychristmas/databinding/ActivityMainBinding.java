/*
 * Holds typed references to the views of the activity_main layout, each found by id once, when the
 * layout is inflated. inflate is the only way to get an instance. It inflates the layout without a
 * parent and hands the root to the private constructor, which looks up every view.
 */
package com.gardavik.cardsmerrychristmas.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;

import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.autoimageslider.SliderView;
import com.google.android.material.navigation.NavigationView;

/**
 * View binding for activity_main, written as the generator would write it.
 */
public final class ActivityMainBinding {
    public final DrawerLayout drawerLayout;
    public final CardView cvSearch;
    public final CardView cvbanner;
    public final SliderView imageSlider;
    public final View layoutLoadMore;
    public final View layoutNoInternet;
    public final View layoutNoResult;
    public final NavigationView navView;
    public final RecyclerView rv;
    public final RecyclerView rvpost;
    public final NestedScrollView scrollView;
    public final View shimmerlayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final Toolbar toolbar;

    private ActivityMainBinding(DrawerLayout root) {
        // The layout's root is itself the drawer, so drawerLayout and getRoot return the same
        // view.
        drawerLayout = root;
        // findViewById returns null for an id the layout does not contain, so a missing view shows
        // up here as a null field, not as an error.
        cvSearch = root.findViewById(R.id.cv_search);
        cvbanner = root.findViewById(R.id.cvbanner);
        imageSlider = root.findViewById(R.id.image_slider);
        layoutLoadMore = root.findViewById(R.id.layout_load_more);
        layoutNoInternet = root.findViewById(R.id.layout_no_internet);
        layoutNoResult = root.findViewById(R.id.layout_no_result);
        navView = root.findViewById(R.id.nav_view);
        rv = root.findViewById(R.id.rv);
        rvpost = root.findViewById(R.id.rvpost);
        scrollView = root.findViewById(R.id.scroll_view);
        shimmerlayout = root.findViewById(R.id.shimmerlayout);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        toolbar = root.findViewById(R.id.toolbar);
    }

    public DrawerLayout getRoot() {
        return drawerLayout;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Without a parent, the layout attributes on the XML root are dropped. The cast needs the
        // layout's root to be a DrawerLayout.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
