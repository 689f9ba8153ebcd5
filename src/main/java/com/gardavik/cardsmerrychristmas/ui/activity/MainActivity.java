/*
 * Builds the home screen, which loads three things from a REST API through Retrofit callbacks: a
 * promotion banner slider, a category list and a paged post feed. Native ad rows are inserted into
 * both lists according to the ad type and spacing stored in Pref. Shared fields carry the paging
 * state: page picks the feed page, loading gates further pages, and count caps how often scrolling
 * to the bottom can trigger a load. onCreate sets up the views and adapters before the first
 * requests go out, and pull-to-refresh clears that state and requests everything again. The
 * activity also runs the UMP consent flow, asks for the notification permission on Android 13 and
 * later, and starts an in-app review on the third resume.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.gardavik.cardsmerrychristmas.App2;
import com.gardavik.cardsmerrychristmas.PreferencesUtils;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.adapter.CatAdapter;
import com.gardavik.cardsmerrychristmas.adapter.PostAdapter;
import com.gardavik.cardsmerrychristmas.adapter.SliderAdapterExample;
import com.gardavik.cardsmerrychristmas.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.gardavik.cardsmerrychristmas.autoimageslider.SliderAnimations;
import com.gardavik.cardsmerrychristmas.autoimageslider.SliderView;
import com.gardavik.cardsmerrychristmas.databinding.ActivityMainBinding;
import com.gardavik.cardsmerrychristmas.model.BannerResponse;
import com.gardavik.cardsmerrychristmas.model.CatResponse;
import com.gardavik.cardsmerrychristmas.model.PostResponse;
import com.gardavik.cardsmerrychristmas.restApi.ApiClient;
import com.gardavik.cardsmerrychristmas.restApi.ApiInterface;
import com.gardavik.cardsmerrychristmas.util.AdsManager;
import com.gardavik.cardsmerrychristmas.util.Constant;
import com.gardavik.cardsmerrychristmas.util.Method;
import com.gardavik.cardsmerrychristmas.util.Pref;
import com.gardavik.cardsmerrychristmas.util.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * page is the feed page index sent with getHomeFeed, and item counts the categories added.
     * itempost counts the posts added since the last native ad row in the feed; cleanData does not
     * reset it, so ad spacing carries across pages and refreshes.
     */
    int page = 0, item, itempost;
    LinearLayoutManager linearLayoutManager;
    CatAdapter adapter;
    PostAdapter postAdapter;
    Pref pref;
    private CountDownTimer christmasCountdownTimer;
    Activity activity;
    ActivityMainBinding binding;
    /**
     * Gates scroll paging. A non-empty feed or category response sets it true. An empty feed
     * response sets it false, and so does the start of every category response. Whichever callback
     * runs last decides whether scrolling can load more.
     */
    private boolean loading = true;
    List<CatResponse> list = new ArrayList<>();
    List<PostResponse> postResponses = new ArrayList<>();
    /**
     * Counts bottom-of-scroll events for the whole life of the activity and is never reset.
     * Because the check runs after the increment, at most 19 bottom events can start a page load.
     */
    int count;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Static, so other classes can read the latest consent result. The same value is also written
     * to PreferencesUtils so it outlasts the process.
     */
    public static boolean canShowAds = false;
    private ActivityResultLauncher<String[]> requestPermissionsLauncher;
    /**
     * Sent with both the feed and the category request; nothing in this class changes it.
     */
    String type = Constant.SORT_BY_OLD;
    private ConsentInformation consentInformation;
    private ReviewManager reviewManager;
    /**
     * Counts onResume calls for this instance, so it starts again at 0 when the activity is
     * recreated.
     */
    int resumeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before initialize() and the listeners below, because they all reach
        // views through it.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        activity = this;
        pref = new Pref(activity);
        AdsManager.initialize(activity);


        Method.supportRTL(activity);

        initialize();
        binding.cvSearch.setVisibility(View.GONE);
        // Registered in onCreate because an activity must register result launchers before it
        // reaches the started state.
        requestPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        });
        // cleanData runs first, so that page is 0 and both lists are empty before the new
        // responses append rows. Otherwise the old rows would appear twice.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            cleanData();
            loadPost();
            loadCat();
            loadPromotionBanner();
        });
        requestConsentGDPR();

        // POST_NOTIFICATIONS became a runtime permission in API 33 (TIRAMISU), so older versions
        // skip the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SharedPreferences sharedPreferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
            // Both dialog buttons set this flag, so the explanation dialog is shown at most once
            // per install.
            boolean hasShownDialog = sharedPreferences.getBoolean("hasShownPermissionDialog", false);

            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // The explanation dialog appears only when the system asks for a rationale and it
                // has not been shown before. In every other case the permission is requested
                // directly with request code 121.
                if (!hasShownDialog && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permission_needed_title)
                            .setMessage(R.string.permission_needed_message)
                            .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 121);
                                sharedPreferences.edit().putBoolean("hasShownPermissionDialog", true).apply();
                            })
                            .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                                sharedPreferences.edit().putBoolean("hasShownPermissionDialog", true).apply();
                                dialogInterface.dismiss();
                            })
                            .create()
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 121);
                }
            }
        }
    }

    /**
     * Asks UMP for a consent status update. Only if that succeeds does it load and show the
     * consent form, and only when the form is required. When the form callback runs, canRequestAds
     * is copied into canShowAds and into preferences. If the update itself fails, the error is
     * only logged and canShowAds keeps its previous value.
     */
    private void requestConsentGDPR() {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this).setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA).addTestDeviceHashedId("B3EEABB8EE11C2BE770B684D95219ECB").build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();


        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params, () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(MainActivity.this, loadAndShowError -> {
            // Consent has been gathered.
            if (loadAndShowError != null) {
                Log.e("TAG", String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
            }
            // This runs even when loadAndShowError is non-null, because the error is only logged.
            // The stored flag therefore always follows canRequestAds once the form step finishes.
            if (consentInformation.canRequestAds()) {
                canShowAds = true;
                PreferencesUtils.setCanShowAds(MainActivity.this, true);
            } else {
                canShowAds = false;
                PreferencesUtils.setCanShowAds(MainActivity.this, false);
            }
         }), requestConsentError -> {
            // Consent gathering failed.
            Log.e("TAG", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
        });
    }

    @Override
    protected void onResume() {
        // Only case 2 does anything. resumeCount is read before it is incremented, so the review
        // is requested on the third onResume of this instance: for example, first launch, then two
        // returns from another screen.
        switch (resumeCount) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                inAppReview();
                break;
            case 3:
                break;
            default:
                break;
        }

        resumeCount++;

        super.onResume();
    }

    /**
     * Resets the paging state, hides the no-internet and no-result layouts and shows the shimmer
     * placeholder. Setting loading back to true lets scrolling page again after a refresh.
     */
    private void cleanData() {
        page = 0;
        item = 0;
        list.clear();
        postResponses.clear();
        if (postAdapter != null) {
            postAdapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        binding.rv.setVisibility(View.GONE);
        binding.rvpost.setVisibility(View.GONE);
        binding.shimmerlayout.setVisibility(View.VISIBLE);
        binding.layoutNoInternet.setVisibility(View.GONE);
        binding.layoutNoResult.setVisibility(View.GONE);
        loading = true;
    }

    /**
     * The toolbar and the RecyclerViews are set up before any request, so postAdapter already
     * exists when the first feed page arrives. When offline, the shimmer is replaced by the
     * no-internet layout, and only pull-to-refresh asks again.
     */
    private void initialize() {
        toolbar();
        initSdk();
        initRv();
        if (App2.hasNetwork()) {
            loadPromotionBanner();
            loadCat();
            loadPost();
        } else {
            binding.shimmerlayout.setVisibility(View.GONE);
            binding.layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a non-empty successful response, the slider is configured, set to cycle back and forth
     * every 3 seconds, and given a copy of the banners. An empty or failed response hides the
     * banner card instead. The local list here shadows the category field of the same name.
     */
    private void loadPromotionBanner() {
        ApiClient.createAPI().create(ApiInterface.class).getHomeBanner().enqueue(new Callback<List<BannerResponse>>() {
            @Override
            public void onResponse(Call<List<BannerResponse>> call, Response<List<BannerResponse>> response) {
                if (response.isSuccessful() && response.body().size() > 0) {
                    List<BannerResponse> list = new ArrayList<>(response.body());
                    binding.imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
                    binding.imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                    binding.imageSlider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                    binding.imageSlider.setIndicatorSelectedColor(Color.WHITE);
                    binding.imageSlider.setIndicatorUnselectedColor(Color.GRAY);
                    binding.imageSlider.setScrollTimeInSec(3); //set scroll delay in seconds :
                    binding.imageSlider.startAutoCycle();
                    binding.cvbanner.setVisibility(View.VISIBLE);
                    binding.imageSlider.setSliderAdapter(new SliderAdapterExample(activity, list));
                } else {
                    binding.cvbanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<BannerResponse>> call, Throwable t) {
                binding.cvbanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empties the shared Constant.list each time the home screen is created.
     */
    private void initSdk() {
        pref.getstartAppid();
        pref.getunityGameid();
        Constant.list.clear();
    }

    /**
     * rv shows categories and rvpost shows the feed. postAdapter is created once and bound to the
     * postResponses field, so later pages only need a notify call. The category adapter, by
     * contrast, is built anew in loadCat.
     */
    private void initRv() {
        binding.rv.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(activity);
        binding.rv.setItemAnimator(new DefaultItemAnimator());
        binding.rv.setLayoutManager(linearLayoutManager);
        binding.rvpost.setLayoutManager(new LinearLayoutManager(activity));
        postAdapter = new PostAdapter(activity, postResponses, "main");
        binding.rvpost.setAdapter(postAdapter);
        initScroll();
    }

    /**
     * Requests the feed page held in page. A non-empty answer appends its posts and re-enables
     * paging. An empty or unsuccessful answer sets loading to false, which stops scroll loads
     * until a refresh or a category response sets it back.
     */
    private void loadPost() {
        ApiClient.createAPI().create(ApiInterface.class).getHomeFeed(type, page).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful() && response.body().size() > 0) {
                    binding.rvpost.setVisibility(View.VISIBLE);
                    displayFeedPost(response);
                    loading = true;
                } else {

                    loading = false;
                    binding.layoutLoadMore.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                Log.e("main_post__", "onFailure: " + t.getMessage());
                // The page that failed is asked again by the next scroll to the bottom.
                page = page - 1;
                binding.layoutLoadMore.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Appends each post and, after every native_count posts, adds an ad row whose view type
     * depends on the ad network: 4, 5, 6 or 9. Example: with native_count 3 and a page of five
     * posts, an ad follows the third post. The last two posts carry over, so the first post of the
     * next page brings itempost to 3 and an ad follows it. For an unknown type the counter still
     * resets, but no row is added.
     */
    private void displayFeedPost(Response<List<PostResponse>> response) {
        for (int i = 0; i < response.body().size(); i++) {
            postResponses.add(response.body().get(i));
            itempost = itempost + 1;
            if (itempost == pref.getnative_count()) {
                itempost = 0;
                if (pref.getnativeType().equals("admob")) {
                    postResponses.add(new PostResponse().setViewType(4));
                } else if (pref.getnativeType().equals("fb")) {
                    postResponses.add(new PostResponse().setViewType(5));
                } else if (pref.getnativeType().equals("applovin")) {
                    postResponses.add(new PostResponse().setViewType(6));
                } else if (pref.getnativeType().equals("yandex")) {
                    postResponses.add(new PostResponse().setViewType(9));
                }
            }
        }

        binding.layoutLoadMore.setVisibility(View.GONE);
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Links the drawer toggle to the toolbar. Selecting a menu item only closes the drawer. The
     * header is inflated and added by hand, and its share, privacy, rate and contact buttons each
     * start a matching intent or open a custom tab.
     */
    private void toolbar() {
        setSupportActionBar(binding.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        binding.navView.setNavigationItemSelectedListener(item -> {

            item.getItemId();

            binding.drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });

        View headerView = LayoutInflater.from(this).inflate(R.layout.nav_header_main, null);
        binding.navView.addHeaderView(headerView);
        headerView.findViewById(R.id.share).setOnClickListener(view -> {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The share text ends with the app's store link, built from the running package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + "\nDownload link: https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        });
        headerView.findViewById(R.id.privacy).setOnClickListener(v -> {

            binding.drawerLayout.closeDrawer(GravityCompat.START);
            Utils.launchCustomTabs(activity, getString(R.string.privacy_policy_url));
        });
        headerView.findViewById(R.id.rate).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))));
        headerView.findViewById(R.id.contact_us).setOnClickListener(view -> {
            // Uri.fromParts encodes the address into a mailto URI, so ACTION_SENDTO reaches email
            // apps only; the chooser lets the user pick one.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_email), null));
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject));
            startActivity(Intent.createChooser(email, getString(R.string.send_email)));
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(this);
        return true;
    }

    private void initScroll() {
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // scrollY equals the child's height minus the viewport height only at the maximum
            // scroll offset. Example: with 3000 px of content in a 1800 px view, this fires at
            // scrollY 1200.
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                count = count + 1;
                // page is advanced before loadPost runs; if the request fails, onFailure moves it
                // back.
                if (count < 20 && loading) {
                    binding.layoutLoadMore.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "loading....", Toast.LENGTH_SHORT).show();
                    page = page + 1;
                    loadPost();

                }
            }
        });
    }

    /**
     * Loads all categories in one request, without paging. An adapter is built over the list field
     * each time, so cleanData must clear list first or categories would be added twice. An empty
     * answer shows the no-result layout only while page is still 0.
     */
    void loadCat() {
        ApiClient.createAPI().create(ApiInterface.class).getCatData(type).enqueue(new Callback<List<CatResponse>>() {
            @Override
            public void onResponse(Call<List<CatResponse>> call, Response<List<CatResponse>> response) {

                // Paging is turned off here and turned back on only for a non-empty result. An
                // empty category response therefore also stops the feed from paging.
                loading = false;
                // The pull-to-refresh spinner is stopped by the category call, answered or failed.
                Utils.stopRefreshing(binding.swipeRefreshLayout);
                binding.layoutLoadMore.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body().size() > 0) {

                    for (int i = 0; i < response.body().size(); i++) {
                        list.add(response.body().get(i));
                        item = item + 1;

                    }
                    // Puts a native ad row at index 1 and then after every native_count
                    // categories. Each insert grows the list, so the step is native_count + 1.
                    // With native_count 3 and six categories, rows go in at 1 and 5, giving C A C
                    // C C A C C. An unmatched type, or none stored yet, inserts nothing.
                    for (int i = 1; i < list.size(); i = i + pref.getnative_count() + 1) {
                        if ("admob".equals(pref.getnativeType())) {
                            list.add(i, new CatResponse().setViewType(2));
                        } else if ("fb".equals(pref.getnativeType())) {
                            list.add(i, new CatResponse().setViewType(3));
                        } else if ("yandex".equals(pref.getnativeType())) {
                            list.add(i, new CatResponse().setViewType(9));
                        }
                    }
                    adapter = new CatAdapter(activity, list);
                    binding.rv.setAdapter(adapter);

                    binding.rv.setVisibility(View.VISIBLE);

                    loading = true;
                    adapter.notifyDataSetChanged();
                } else {
                    if (page == 0) {
                        binding.layoutNoResult.setVisibility(View.VISIBLE);
                    }
                }
                binding.shimmerlayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<CatResponse>> call, Throwable t) {
                binding.shimmerlayout.setVisibility(View.GONE);
                binding.layoutLoadMore.setVisibility(View.GONE);
                Utils.stopRefreshing(binding.swipeRefreshLayout);
                Log.e("Category_response:", "onFailure: " + t.getMessage());

            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        Toast.makeText(activity, "Clicked", Toast.LENGTH_SHORT).show();
        overridePendingTransition(R.anim.enter, R.anim.exit);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Requests a ReviewInfo and, only if that succeeds, launches the review flow with it. A failed
     * request is dropped silently. The Play review API decides whether a dialog actually appears,
     * and nothing here acts on the outcome.
     */
    void inAppReview() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
        reviewInfoTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {

                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only when one has been assigned, so that it cannot keep ticking
        // after the activity is destroyed.
        if (christmasCountdownTimer != null) {
            christmasCountdownTimer.cancel();
        }
    }

    private void queryMediaLibrary() {

    }
}
