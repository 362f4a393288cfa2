/*
 * Runs the decode on a pool thread through the ImageLoader passed to execute, then hands the
 * result to a view held only weakly. A view that was collected or re-tagged meanwhile is left
 * untouched.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** Loads one asset image off the UI thread and shows it if the view's tag still names that path. */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<>(view);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loaders) {
        // Only the first loader is used; ImageLoader.load always passes itself as that one
        // argument.
        return loaders[0].decode(assetPath);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // The tag check stops a view that was reused for another path from showing a stale image.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
