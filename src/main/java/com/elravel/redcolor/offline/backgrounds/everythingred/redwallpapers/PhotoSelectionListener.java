/*
 * Single-method callback that passes the tapped photo's position and nothing else.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

/** Told which photo of the index was tapped, by its position. */
public interface PhotoSelectionListener {
    void onPhotoSelected(int photoIndex);
}
