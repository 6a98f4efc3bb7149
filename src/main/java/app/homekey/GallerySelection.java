/*
 * Keeps one image Uri in a static field that any code in the process can set and read; it stays
 * null until something assigns it.
 */
package app.homekey;

import android.net.Uri;

/** The image last cropped from the gallery, read by the gallery preview. */
public class GallerySelection {
    public static Uri imageUri;
}
