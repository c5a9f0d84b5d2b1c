/*
 * Runs the demo app once under Robolectric as a plain test. It starts PlatformServer, points the
 * SDK at it through obteria.server and builds MainActivity. It then builds every activity the app
 * asks to start, idling after each one. It prints the visible texts of the main screen and of the
 * latest showing dialog, and saves both as PNG screenshots under target.
 */
package com.lorvalio.demo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteria.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.PlatformServer;

/**
 * The start: Robolectric is the Android host. It starts the platform stand-in server, points the SDK's hosts at it,
 * and launches MainActivity the way Android does (the application class from the manifest first), then each activity
 * the program starts. It prints what the screen shows and writes screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        System.setProperty("obteria.server", server.baseUrl());
        // setup() runs create, start and resume, so the app's startup work is already under way
        // when this returns.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print("MainActivity", activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), "start-main.png");
        Intent next;
        // Taking an intent removes it from the queue, and activities started during a setup are
        // queued too, so the loop runs until nothing new is started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The class named in the intent must be an Activity, or asSubclass throws.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(type, next).setup();
            settle();
            System.out.println("started " + type.getSimpleName());
        }
        // Only the latest dialog is printed, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "start-dialog.png");
        }
        server.stop();
    }

    private static void settle() throws InterruptedException {
        // 50 rounds of idling with 20 ms sleeps give background threads about one second to post
        // their results to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title + " ==");
        printTexts(root);
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their non-empty texts are printed as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void save(View root, String name) throws Exception {
        // A view that has not been laid out has width or height 0, and 480 by 800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
