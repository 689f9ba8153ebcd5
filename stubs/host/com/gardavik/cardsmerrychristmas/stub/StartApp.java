/*
 * The device, for the start command: Robolectric plays Android. It starts the stub server,
 * launches SplashActivity as the launcher would, follows it to MainActivity, prints what the main
 * screen shows and writes its pictures to target/main-screen*.png. It is not a test: the test run
 * leaves it out, and tests borrow only its launch and await.
 */
package com.gardavik.cardsmerrychristmas.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavik.cardsmerrychristmas.ui.activity.MainActivity;
import com.gardavik.cardsmerrychristmas.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start();
        System.out.println("Stub server: " + stub.base);
        MainActivity main = launch().get();
        View feed = main.findViewById(com.gardavik.cardsmerrychristmas.R.id.rvpost);
        await(feed::isShown);
        pause(300);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(screen);
        picture(screen, "target/main-screen.png");
        // The feed lies below the categories: a second picture shows it scrolled into view.
        main.findViewById(com.gardavik.cardsmerrychristmas.R.id.scroll_view).scrollTo(0, feed.getTop());
        picture(screen, "target/main-screen-feed.png");
        stub.stop();
    }

    private static void picture(View screen, String file) throws IOException {
        int width = screen.getWidth(), height = screen.getHeight();
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    /**
     * Launches SplashActivity as the launcher does and follows it to the MainActivity it starts.
     */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Runs the main looper, as the device would, with its clock moving in 10 ms steps, until the
     * answer is neither null nor false; ten seconds at most.
     */
    public static <T> T await(Supplier<T> answer) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = answer.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
