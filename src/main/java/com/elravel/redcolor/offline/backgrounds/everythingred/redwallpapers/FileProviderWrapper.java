package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.support.v4.content.FileProvider;

/**
 * The support library's FileProvider, declared in the manifest under the authority
 * "<package>.provider"; getUriForFile comes from it.
 */
public class FileProviderWrapper extends FileProvider {
}
