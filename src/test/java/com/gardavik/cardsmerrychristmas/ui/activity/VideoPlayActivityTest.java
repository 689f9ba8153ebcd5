/*
 * Covers VideoPlayActivity's playback, error handling, file saving and sharing, lifecycle and
 * config-driven buttons. Before each test the app is launched and its started intents are cleared,
 * so getNextStartedActivity sees only the video screen's. Most tests open the screen through
 * play(), which builds a one-post Constant.list and passes posi 0; others pass the post's title
 * and url directly with open set to noti. File checks look inside the "Merry Christmas Cards"
 * folder of the app's external Movies directory.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.gardavik.cardsmerrychristmas.App2;
import com.gardavik.cardsmerrychristmas.AppTest;
import com.gardavik.cardsmerrychristmas.model.PostResponse;
import com.gardavik.cardsmerrychristmas.stub.StartApp;
import com.gardavik.cardsmerrychristmas.util.Constant;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

public class VideoPlayActivityTest extends AppTest {

    @Before
    public void startTheApp() {
        StartApp.launch();
        shadowOf(app).clearNextStartedActivities();
    }

    private VideoPlayActivity play(String title, String url) {
        PostResponse post = new PostResponse();
        post.setTitle(title);
        post.setUrl(url);
        // Constant.list is static and shared by all tests, so it is cleared first to make posi 0
        // this post.
        Constant.list.clear();
        Constant.list.add(post);
        return Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("posi", 0)).setup().get();
    }

    private static Player player(VideoPlayActivity activity) {
        return activity.binding.exoPlayerView.getPlayer();
    }

    /**
     * Counts exact-path requests to the stub, e.g. how often a media file was fetched.
     */
    private long fetches(String path) {
        return stub.requests.stream().filter(path::equals).count();
    }

    private File saved(String name) {
        // The name is joined as given, so "../x.mp4" resolves to the Movies directory itself,
        // outside the folder.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Merry Christmas Cards/" + name);
    }

    @Test
    public void playsThePostAtPosiAndReplaysAtTheEnd() {
        VideoPlayActivity activity = play("Snowfall greeting", "carol.wav");
        // The bare name carol.wav is played from the stub's media path, so a base is put in front
        // of relative post urls.
        assertEquals(stub.base + "/media/carol.wav", player(activity).getCurrentMediaItem().localConfiguration.uri.toString());
        StartApp.await(() -> player(activity).isPlaying());
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        // A second fetch of the same file shows playback started over after reaching the end.
        StartApp.await(() -> fetches("/media/carol.wav") >= 2);
    }

    @Test
    public void playsThePostOfAnOpenIntentAndGoesBackToSplash() {
        Intent open = new Intent().putExtra("open", "noti").putExtra("title", "Reindeer").putExtra("url", "carol.wav");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
        StartApp.await(() -> player(activity).isPlaying());
        activity.onBackPressed();
        // A screen opened with open=noti goes back to SplashActivity; one opened from the list
        // only finishes.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        VideoPlayActivity fromList = play("Snowfall greeting", "carol.wav");
        fromList.onBackPressed();
        assertTrue(fromList.isFinishing());
    }

    @Test
    public void anInvalidPositionToastsAndFinishes() {
        Constant.list.clear();
        // posi 3 in an empty list has no post to play, which must toast and finish rather than
        // start a player.
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("posi", 3)).setup().get();
        assertEquals("Invalid video URI", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlaybackErrorOffersRetryOrNo() {
        // An HTML page is not playable media, so playback fails and the error dialog appears.
        VideoPlayActivity activity = play("Broken", "page.html");
        AlertDialog dialog = StartApp.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button retries, and the retry fails again into a second dialog.
        StartApp.await(() -> ShadowDialog.getShownDialogs().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadSavesToMoviesAndShareSendsItThroughTheProvider() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        VideoPlayActivity activity = play("Snowfall greeting", "carol.wav");
        activity.binding.download.performClick();
        StartApp.await(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is byte for byte the stub's media file, stored under the post title with
        // an .mp4 name.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/media/carol.wav")), Files.readAllBytes(saved("Snowfall greeting.mp4").toPath()));
        activity.binding.share.performClick();
        Intent chooser = StartApp.await(() -> shadowOf(activity).getNextStartedActivity());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share goes through a content URI of the app's provider; spaces in the folder and
        // file names are percent-encoded as %20.
        assertEquals("content://com.gardavik.cardsmerrychristmas.provider/movies/Merry%20Christmas%20Cards/Snowfall%20greeting.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Constant.list.get(0).setUrl("missing.wav");
        activity.binding.share.performClick();
        // After the post is pointed at a file the stub lacks, share runs until the progress dialog
        // closes and starts nothing.
        StartApp.await(() -> !activity.pb.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNameLeavingTheFolderOrAFailedDownloadSavesNothing() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        VideoPlayActivity escape = play("../x", "carol.wav");
        escape.binding.download.performClick();
        StartApp.await(() -> !escape.pb.isShowing());
        // A title containing ".." must not produce a file outside the folder.
        assertFalse(saved("../x.mp4").exists());
        VideoPlayActivity missing = play("Missing", "missing.wav");
        missing.binding.download.performClick();
        // The wait covers two requests of the missing file and the closed progress dialog, so the
        // failure has been handled before the checks.
        StartApp.await(() -> fetches("/media/missing.wav") >= 2 && !missing.pb.isShowing());
        assertFalse(saved("Missing.mp4").exists());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingPausesReturningResumesAndDestroyReleases() {
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("open", "noti").putExtra("url", "carol.wav")).setup();
        VideoPlayActivity activity = controller.get();
        StartApp.await(() -> player(activity).isPlaying());
        controller.pause().stop();
        // Leaving the screen pauses playback; coming back through restart and resume sets
        // play-when-ready again.
        assertFalse(player(activity).getPlayWhenReady());
        controller.restart().resume();
        assertTrue(player(activity).getPlayWhenReady());
        controller.pause().stop().destroy();
        // The release is detected through the player library's log line starting with Release.
        assertTrue(ShadowLog.getLogsForTag("ExoPlayerImpl").stream().anyMatch(log -> log.msg.startsWith("Release")));
    }

    @Test
    public void shareIsHiddenWhenTheConfigSaysSo() {
        // Set before the screen opens; with postShare off, the share button is gone.
        App2.pref.setBoolean(App2.pref.postShare, false);
        assertEquals(View.GONE, play("Snowfall greeting", "carol.wav").binding.share.getVisibility());
    }
}
