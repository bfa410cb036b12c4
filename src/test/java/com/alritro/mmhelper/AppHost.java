package com.alritro.mmhelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alritro.mmhelper.common.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in, then the app from the manifest's application
 * and launcher, as the phone starts it. It lets the app run for host.seconds (5 by default),
 * starts each activity the app asks for, then prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + Host.server().baseUrl());
        Activity shown = Robolectric.buildActivity(WelcomeActivity.class, Host.launcherIntent()).setup().get();
        long seconds = Long.getLong("host.seconds", 5);
        for (long ms = 0; ms < seconds * 1000; ms += 500) {
            Host.run(500);
            Activity next = Host.startNext();
            if (next != null) {
                shown = next;
            }
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + shown.getClass().getName() + " shows:\n" + Host.screenText(shown));
        System.out.println("screenshot: " + file);
    }
}
