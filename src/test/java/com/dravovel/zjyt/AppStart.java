package com.dravovel.zjyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the launcher activity as Android would, against the content
 * server's stand-in, runs the main looper past the splash (and swipes through the guide on a first
 * launch), prints the activity showing and writes its screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs up to 200 rounds of 200 ms of looper time, 40 s in all. The 20 ms of real sleep per
        // round lets the server's threads answer.
        for (int step = 0; step < 200; step++) {
            // time passes on the main looper, and for the server's replies on their threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Follows each activity the app starts, built from its intent as the system would
                // build it.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } else if (step % 20 == 19) {
                ViewPager pager = activity.findViewById(R.id.contentPager);
                if (pager != null) {
                    swipe(pager);
                } else if (!(activity instanceof StartActivity)) {
                    break;
                }
            }
        }
        // A single pass of the looper, running only what is already due.
        idleUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Showing: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // Laid out by hand at 480×800, so the screenshot always has this size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** One swipe to the left, as a finger would drag the guide's pages. */
    static void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // frames: the pager settles as it is redrawn
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Nothing draws the pager here, so computeScroll is called by hand. 60 frames of 16 ms
            // come to about one second.
            pager.computeScroll();
        }
    }
}
