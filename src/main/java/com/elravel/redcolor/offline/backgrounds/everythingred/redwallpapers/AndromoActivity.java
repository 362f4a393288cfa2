/*
 * Base activity whose onCreate runs in a fixed order: pick the theme, let the platform create the
 * activity, then call the setupContentView hook, which does nothing here. Subclasses must supply a
 * title and a list of class names. They may override the hooks for options, photo layout and ad
 * loading, which are all off or empty by default. PrefsHelper is a separate reader of boolean
 * flags from the default shared preferences.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Its onCreate applies the theme that getThemeResource() names and sets
 * the screen's layout, so that a screen can look up its views right after super.onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because the window takes its theme at that point; a theme set
        // afterwards would not reach the decor.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        setupContentView();
    }

    /** The theme the manifest gives this screen, or else the application's theme. */
    protected int getThemeResource() {
        try {
            // ActivityInfo.getThemeResource already falls back to the application's theme when the
            // activity names none of its own.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    protected void setupContentView() {
    }

    protected void setActivityTitle(int titleRes) {
        setTitle(titleRes);
    }

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected boolean isRootActivity() {
        return isTaskRoot();
    }

    protected String getActivityType() {
        return getLocalClassName();
    }

    protected boolean isOptionEnabled() {
        return false;
    }

    protected boolean supportsPhotoLayout() {
        return false;
    }

    /** Loads the screen's ad; the base has no ad slot of its own. */
    public void loadContentAd() {
    }

    /** Reads the app's on/off settings, kept in its default shared preferences. */
    public static class PrefsHelper {
        public boolean isEnabled(Context context, String option) {
            // A key that was never stored reads as false, so every option starts off.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(option, false);
        }
    }
}
