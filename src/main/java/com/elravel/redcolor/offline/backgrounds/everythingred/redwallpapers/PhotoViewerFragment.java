/*
 * Each page is built from its argument bundle. The cached image is shown at once when there is
 * one, and otherwise an async load through ImageLoader is started. Pages must come from
 * newInstance, which sets both the bundle and the loader. A fragment the system re-creates gets
 * its bundle back but not the loader field, so onCreateView makes a new loader. showCaption writes
 * its flag into the bundle before it touches the view, so the flag holds before the view exists
 * and after recreation.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the full-size photo with its title and caption. The photo view is
 * registered for the activity's context menu. The page's values are kept in its arguments, so a
 * page that the pager re-creates after a restore shows the same photo.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These keys are the only place the page's data lives across recreation.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String SHOW_CAPTION = "showCaption";

    private ImageLoader imageLoader;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaption, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(SHOW_CAPTION, showCaption);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Kept in a plain field, not the bundle, so a re-created fragment loses it.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionView = page.findViewById(R.id.caption);
        // Runs after captionView is set, so the stored flag reaches the view; fromOptions is false
        // because no user action caused it.
        showCaption(args.getBoolean(SHOW_CAPTION), false);

        if (imageLoader == null) {
            // Only a re-created page reaches this; the new loader starts with an empty cache.
            imageLoader = ImageLoader.create(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // Tagged before the load starts, so ImageLoadTask can later tell whether this view still
        // wants this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadTask(photo, assetPath));
        // On a cache hit no task was started, so the image is set here; on a miss the task sets it
        // later.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // The context menu is the activity's, which handles the long-press entries for the photo.
        getActivity().registerForContextMenu(photo);
        return page;
    }

    /** Shows or hides the title and caption; fromOptions tells that the user toggled them. */
    public void showCaption(boolean show, boolean fromOptions) {
        // Needs the bundle from newInstance, since getArguments is null for a fragment that was
        // given none.
        getArguments().putBoolean(SHOW_CAPTION, show);
        // Null before onCreateView, when only the stored flag changes; fromOptions is not read
        // here.
        if (captionView != null) {
            captionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
