package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: waiting for images, reading bytes, the chooser's target. */
final class Photos {
    static final String GALLERY = "Photogallery_1585055697_dd416a06f0/gallery_0/";

    private Photos() {
    }

    /** Runs the main looper until every image view on the screen shows an image (at most 5 s). */
    static void awaitImages(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !allShown(activity.getWindow().getDecorView()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean allShown(View view) {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() == null) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!allShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(Context context, String name) throws IOException {
        return read(context.getAssets().open(GALLERY + name));
    }

    /** The intent inside the last chooser that the activity started. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser == null ? null : chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
