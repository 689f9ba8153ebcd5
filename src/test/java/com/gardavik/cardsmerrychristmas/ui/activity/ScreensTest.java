/*
 * Opens the screens reached from the main lists directly with Robolectric.buildActivity, passing
 * only the extras each one reads, and checks what each shows against the stub server. Covered are
 * the category lists and the tap into video playback, a text post, a web page or HTML text, PDF
 * pages, a wallpaper, song playback, and where back leads after a notification. Image checks wait
 * for Glide to deliver a bitmap, since loading is asynchronous.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.cardsmerrychristmas.AppTest;
import com.gardavik.cardsmerrychristmas.R;
import com.gardavik.cardsmerrychristmas.stub.ShadowPdfRenderer;
import com.gardavik.cardsmerrychristmas.stub.StartApp;
import com.gardavik.cardsmerrychristmas.util.Constant;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {

    /**
     * Extras come as key, value pairs; an odd count fails on extras[i + 1]. setup() takes the
     * screen through create, start and resume before it is returned.
     */
    private <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View content(Activity screen) {
        // The first child of the content frame is the view the screen passed to setContentView,
        // for the screens that build their view in code.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void showsImage(ImageView image) {
        StartApp.await(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void categoryScreensListTheCategorysPostsAndOpenThem() {
        Class<?>[] screens = {PostActivity.class, WallpaperActivity.class, VideoActivity.class, PdfActivity.class, SongActivity.class};
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screens.length; i++) {
            // The digits give each screen its category id in order: 1 for PostActivity, then 4, 5,
            // 6 and 7. The title extra is checked as the screen title.
            PostActivity screen = (PostActivity) open(screens[i].asSubclass(Activity.class), "id", "" + "14567".charAt(i), "title", "Cat" + i);
            StartApp.await(() -> !screen.list.isEmpty());
            assertEquals("Cat" + i, screen.getTitle());
            screen.list.forEach(post -> titles.add(post.getTitle()));
        }
        // One list for all five screens, each screen's posts appended in the order above.
        assertEquals(List.of("New Year wishes", "Christmas Eve poem", "A letter to Santa", "Golden star", "Christmas tree",
                "Fireplace glow", "Reindeer wishes", "Snowfall greeting", "Printable card", "Jingle bells"), titles);
        VideoActivity videos = open(VideoActivity.class, "id", "5", "title", "Videos");
        StartApp.await(() -> !videos.list.isEmpty());
        // Idling lays out the rows so the view holder at position 1 exists.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) content(videos)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // The tap passes a posi that indexes Constant.list, here landing on Reindeer wishes.
        assertEquals("Reindeer wishes", Constant.list.get(started.getIntExtra("posi", -1)).getTitle());
    }

    @Test
    public void postViewShowsTitleImageAndText() {
        PostViewActivity screen = open(PostViewActivity.class, "title", "Letter", "thumb", stub.base + "/media/bell.png", "desc", "Dear Santa");
        assertEquals("Letter", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Dear Santa", ((TextView) screen.findViewById(R.id.desc)).getText().toString());
        showsImage(screen.findViewById(R.id.image));
    }

    @Test
    public void browseLoadsAPageOrHtmlText() {
        WebView page = (WebView) content(open(BrowseActivity.class, "type", "web", "url", stub.base + "/media/page.html", "title", "Advent"));
        // Type "web" loads the "url" extra as an address.
        assertEquals(stub.base + "/media/page.html", shadowOf(page).getLastLoadedUrl());
        WebView html = (WebView) content(open(BrowseActivity.class, "type", "html", "url", "<h1>Joy</h1>", "title", "Joy"));
        // Type "html" passes the same extra as HTML content through loadDataWithBaseURL.
        assertEquals("<h1>Joy</h1>", shadowOf(html).getLastLoadDataWithBaseURL().data);
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void pdfViewFetchesAndShowsThePages() {
        PdfViewActivity screen = open(PdfViewActivity.class, "url", stub.base + "/media/card.pdf", "title", "Card");
        StartApp.await(() -> screen.pages.getChildCount() == 1);
        assertTrue(stub.requests.contains("/media/card.pdf"));
    }

    @Test
    public void wallpaperDetailShowsTheImage() {
        showsImage((ImageView) content(open(WallpaperDetailActivity.class, "url", stub.base + "/media/tree.png", "title", "Tree")));
    }

    @Test
    public void playSongPlaysWithControlsTitleAndImage() {
        PlaySongActivity screen = open(PlaySongActivity.class, "url", stub.base + "/media/carol.wav", "title", "Jingle", "thumb", stub.base + "/media/bell.png");
        // Either state passes, because playback may already have ended by the time the wait checks
        // it.
        StartApp.await(() -> screen.player.isPlaying() || screen.player.getPlaybackState() == Player.STATE_ENDED);
        // The control view must be wired to the same player the screen created.
        assertEquals(screen.player, ((StyledPlayerControlView) screen.findViewById(R.id.player_controls)).getPlayer());
        assertEquals("Jingle", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        showsImage(screen.findViewById(R.id.image));
    }

    @Test
    public void fromANotificationBackGoesToSplash() {
        // Both notification markers are covered: "noti" set to "true" on a category screen, and
        // "open" set to "noti" on a post view. Back then starts SplashActivity and finishes.
        for (Activity screen : new Activity[]{open(WallpaperActivity.class, "id", "4", "noti", "true"), open(PostViewActivity.class, "open", "noti")}) {
            screen.onBackPressed();
            assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
        Activity plain = open(PostViewActivity.class, "title", "Letter");
        // Without either marker, back only finishes the screen.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
    }
}
