/*
 * Launches the app through StartApp against the stub server and checks MainActivity: the banner
 * slider, the category and post lists with the positions of their non-zero view types, paging as
 * the post list is scrolled, pull-to-refresh, the offline state, the drawer header buttons,
 * search, and the consent, notification permission, review and back behaviour. Tests that need
 * other answers edit stub.data or stub.failing before opening the screen. The helpers wait for
 * loading to finish, read row types, and tap rows while recording the Intent each tap starts.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.AppTest;
import com.gardavik.cardsmerrychristmas.model.PostResponse;
import com.gardavik.cardsmerrychristmas.stub.StartApp;
import com.gardavik.cardsmerrychristmas.util.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    /**
     * Waits until the first posts have arrived and the shimmer placeholder is hidden, so row
     * counts and types are final when the tests read them.
     */
    private MainActivity open() {
        MainActivity main = StartApp.launch().get();
        StartApp.await(() -> main.postResponses.size() > 0 && main.binding.shimmerlayout.getVisibility() == View.GONE);
        // Drops the intents started during launch, so getNextStartedActivity in a test returns
        // only what its own taps started.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /**
     * Reads each adapter position's view type. Type 0 marks the post rows that postTitles keeps,
     * and the expected lists in the tests pin where the other types fall.
     */
    private static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    private static void tap(RecyclerView list, int position) {
        // Idling runs pending layout first. findViewHolderForAdapterPosition returns null for a
        // row that is not laid out, so rows beyond the loaded ones need scrollToBottom before a
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps each row and tells the screen it opened, with the given extra and the title ("-": none). */
    private static List<String> tapEach(MainActivity main, RecyclerView list, String extra) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            tap(list, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            // A tap that starts nothing records "-". An app class's short name keeps its package
            // tail, e.g. ".ui.activity.PostActivity", which the replace cuts to "PostActivity"; a
            // missing extra prints as "null".
            opened.add(started == null ? "-" : started.getComponent().getShortClassName().replace(".ui.activity.", "")
                    + " " + started.getStringExtra(extra) + " " + started.getStringExtra("title"));
        }
        return opened;
    }

    private void scrollToBottom(MainActivity main) {
        NestedScrollView scroll = main.binding.scrollView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Scrolls until the content's bottom meets the view's bottom: for content 3000 px high in
        // a 1920 px view, y is 1080.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        StartApp.await(() -> main.binding.layoutLoadMore.getVisibility() == View.GONE);
    }

    private List<String> postTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (PostResponse post : main.postResponses) {
            if (post.getViewType() == 0) {
                titles.add(post.getTitle());
            }
        }
        return titles;
    }

    private void setConfig(String nativeType, int nativeCount) {
        // Edits the config object the stub serves, so it must run before open(). addProperty
        // replaces an earlier value under the same key.
        stub.data.getAsJsonObject("config").addProperty("nativeType", nativeType);
        stub.data.getAsJsonObject("config").addProperty("native_count", nativeCount);
    }

    @Test
    public void showsTheStubsBannersCategoriesAndPostsWithAdRows() {
        MainActivity main = open();
        ViewPager2 pager = (ViewPager2) main.binding.imageSlider.getChildAt(0);
        StartApp.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals("Greetings", main.list.get(0).getTitle());
        // With the stub's own config, non-zero rows sit at positions 1 and 5 of the category list,
        // and at position 3 of the post list, after three posts.
        assertEquals(List.of(0, 2, 0, 0, 0, 2, 0, 0, 0), types(main.binding.rv));
        assertEquals(List.of("A letter to Santa", "Snowfall greeting", "Christmas tree", "Jingle bells", "Advent calendar"), postTitles(main));
        assertEquals(List.of(0, 0, 0, 4, 0, 0), types(main.binding.rvpost));
        // The slider cycles back and forth every 3 s; the selected dot is white, the others grey.
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            pages.add(pager.getCurrentItem());
        }
        // Three pages starting at 0, one step every 3 seconds: forward to 1 and 2, then back to 1
        // and 0.
        assertEquals(List.of(1, 2, 1, 0), pages);
        ViewGroup dots = (ViewGroup) main.binding.imageSlider.getChildAt(1);
        // The last step lands on page 0, so the first dot is the white one.
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.GRAY, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void adRowsFollowNativeTypeAndCount() {
        setConfig("fb", 2);
        MainActivity main = open();
        // With a count of 2, the category list gets a non-zero row after its first entry and then
        // after every two, at 1, 4 and 7; the post list gets one after every two posts, at 2 and
        // 5.
        assertEquals(List.of(0, 3, 0, 0, 3, 0, 0, 3, 0, 0), types(main.binding.rv));
        assertEquals(List.of(0, 0, 5, 0, 0, 5, 0), types(main.binding.rvpost));
        setConfig("applovin", 2);
        main = open();
        assertEquals(List.of(0, 0, 0, 0, 0, 0, 0), types(main.binding.rv));
        assertEquals(List.of(0, 0, 6, 0, 0, 6, 0), types(main.binding.rvpost));
        setConfig("yandex", 4);
        main = open();
        // A count of 4 puts them at 1 and 6 in the category list, and at 4, after four posts, in
        // the post list.
        assertEquals(List.of(0, 9, 0, 0, 0, 0, 9, 0, 0), types(main.binding.rv));
        assertEquals(List.of(0, 0, 0, 0, 9, 0), types(main.binding.rvpost));
    }

    @Test
    public void emptyOrFailedAnswersHideTheBannerAndShowNoResult() {
        stub.failing.add("banners");
        // Both changes apply to the first open: the banners request fails and the categories
        // answer is an empty array.
        stub.data.add("categories", new JsonArray());
        MainActivity failed = open();
        StartApp.await(() -> failed.binding.cvbanner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, failed.binding.layoutNoResult.getVisibility());
        // The empty categories stay in stub.data; only the banners source changes, from a failing
        // request to an empty list.
        stub.failing.clear();
        stub.data.add("banners", new JsonArray());
        MainActivity empty = open();
        StartApp.await(() -> empty.binding.cvbanner.getVisibility() == View.GONE);
    }

    @Test
    public void tapsOpenTheScreenOfTheCategoryOrPostType() {
        MainActivity main = open();
        // The "-" entries are the non-zero rows at positions 1 and 5; each category opens the
        // screen for its type, with its id and title.
        assertEquals(List.of("PostActivity 1 Greetings", "-", "PostActivity 2 Poems", "PostActivity 3 Advent",
                "WallpaperActivity 4 Wallpapers", "-", "VideoActivity 5 Video cards", "PdfActivity 6 Printables",
                "SongActivity 7 Carols"), tapEach(main, main.binding.rv, "id"));
        // Post taps pass a full stub URL to every screen except VideoPlayActivity, which gets the
        // bare file name; position 3 is the non-zero row.
        assertEquals(List.of("PostViewActivity null A letter to Santa", "VideoPlayActivity carol.wav Snowfall greeting",
                "WallpaperDetailActivity " + stub.base + "/media/tree.png Christmas tree", "-",
                "PlaySongActivity " + stub.base + "/media/carol.wav Jingle bells",
                "BrowseActivity " + stub.base + "/media/page.html Advent calendar"), tapEach(main, main.binding.rvpost, "url"));
        scrollToBottom(main);
        // The post list holds only six rows at first, so position 8 exists only after the next
        // page has loaded.
        tap(main.binding.rvpost, 8);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(List.of("Snowfall greeting", "Reindeer wishes"), List.of(Constant.list.get(0).getTitle(), Constant.list.get(1).getTitle()));
        // posi indexes Constant.list, so 1 is the second video post, Reindeer wishes.
        assertEquals(1, video.getIntExtra("posi", -1));
    }

    @Test
    public void scrollingToTheBottomShowsEveryPostOnceInOrder() {
        MainActivity main = open();
        // Five scrolls, one more than the pages expected below, so the check also covers that
        // scrolling at the end of the feed asks for no further page.
        for (int i = 0; i < 5; i++) {
            scrollToBottom(main);
        }
        List<String> all = new ArrayList<>();
        stub.data.getAsJsonArray("posts").forEach(post -> all.add(((JsonObject) post).get("title").getAsString()));
        assertEquals(all, postTitles(main));
        List<String> pages = new ArrayList<>(stub.requests);
        // Keeps only feed requests; each carries the oldest-first sort, and page numbers run 0 to
        // 3, each once.
        pages.removeIf(request -> !request.startsWith("/api/posts"));
        assertEquals(List.of("/api/posts?type=old&page=0", "/api/posts?type=old&page=1",
                "/api/posts?type=old&page=2", "/api/posts?type=old&page=3"), pages);
    }

    private static void refresh(MainActivity main) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh
        // directly, which runs the screen's refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.binding.swipeRefreshLayout)).onRefresh();
    }

    @Test
    public void pullToRefreshRebuildsFromPageZero() throws Exception {
        MainActivity main = open();
        // Loads page 1 first, so the checks below show the refresh went back to page 0 rather than
        // continuing.
        scrollToBottom(main);
        refresh(main);
        StartApp.await(() -> main.postResponses.size() > 0 && main.list.size() > 0);
        StartApp.await(() -> stub.requests.stream().filter(r -> r.equals("/api/banners")).count() == 2);
        assertEquals(5, postTitles(main).size());
        // Five posts and nine category rows, the same counts as the first load, so nothing from
        // before the refresh is kept.
        assertEquals(9, main.list.size());
        assertEquals("/api/posts?type=old&page=0", stub.requests.stream().filter(r -> r.startsWith("/api/posts")).reduce((a, b) -> b).get());
    }

    @Test
    public void withoutNetworkShowsNoInternetAndAsksNothing() throws Exception {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = StartApp.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.binding.layoutNoInternet.getVisibility());
        assertTrue(stub.requests.isEmpty());
        shadowOf(network).setActiveNetworkInfo(up);
        // Restoring the network and refreshing is enough to load both lists and hide the
        // no-internet layout.
        refresh(main);
        StartApp.await(() -> main.postResponses.size() > 0 && main.list.size() > 0);
        assertEquals(View.GONE, main.binding.layoutNoInternet.getVisibility());
    }

    @Test
    public void drawerHeaderSharesOpensPolicyRatesAndMails() {
        MainActivity main = open();
        View header = main.binding.navView.getHeaderView(0);
        String store = "https://play.google.com/store/apps/details?id=com.gardavik.cardsmerrychristmas";
        header.findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the app's store page address, the same one the rate button
        // opens.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        header.findViewById(R.id.privacy).performClick();
        assertEquals(main.getString(R.string.privacy_policy_url), shadowOf(main).getNextStartedActivity().getDataString());
        header.findViewById(R.id.rate).performClick();
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
        header.findViewById(R.id.contact_us).performClick();
        // The contact button starts a chooser wrapping the mail intent; the part of its data after
        // the scheme must equal the contact_email string.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.contact_email), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void searchSubmitShowsClicked() {
        MainActivity main = open();
        SearchView search = (SearchView) main.binding.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("tree", true);
        assertEquals("Clicked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentNotificationReviewAndBack() {
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity main = controller.get();
        // Consent is granted at launch: the static flag and the "canShowAds" preference in the
        // "ads" file are both set.
        assertTrue(MainActivity.canShowAds);
        assertTrue(app.getSharedPreferences("ads", 0).getBoolean("canShowAds", false));
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        controller.pause().resume();
        // One pause and resume does not yet bring the review request; the second one does.
        assertFalse(reviewRequested());
        controller.pause().resume();
        StartApp.await(this::reviewRequested);
        // Back moves the task to the background instead of finishing the screen.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    private boolean reviewRequested() {
        // Detects the review request through a PlayCore log message that names requestInAppReview.
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview"));
    }

    @Test
    public void notificationRationaleShowsOnceAfterADenial() {
        // Makes the system report that a rationale should be shown, as after an earlier denial, so
        // the first launch shows the explanation dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS", true);
        StartApp.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Clears the recorded dialogs, so the null below shows the second launch opened none.
        ShadowDialog.reset();
        MainActivity again = StartApp.launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }
}
