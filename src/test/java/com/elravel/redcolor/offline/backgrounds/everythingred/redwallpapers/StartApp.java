/*
 * Launches the app the way a launcher would and saves an image of its first screen. The activity
 * comes from the package manager's launch intent, so it follows the manifest rather than any class
 * named here. Once the images have loaded, the decor view is drawn into a bitmap of its laid-out
 * size and written as a lossless PNG.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host here, Robolectric, as a launcher would: the activity that the
 * manifest's MAIN/LAUNCHER entry resolves to. Once its thumbnails are loaded, the screen is saved
 * as target/start.png. Not a test: run it with -Dtest=StartApp (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails at once if the launcher entry names something that isn't an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed on, so the activity sees the action and categories a
        // launcher would give it.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        Photos.awaitImages(activity);

        View root = activity.getWindow().getDecorView();
        // Native graphics mode lets draw produce real pixels; the bitmap uses the decor's size
        // after setup has laid it out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and target must already exist there or
        // FileOutputStream throws.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Printed so that a run from the command line shows where the image went.
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
