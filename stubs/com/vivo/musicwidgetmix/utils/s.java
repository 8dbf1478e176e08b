/*
 * Plain stand-in of the music widget app's album art helper (host app, not available here):
 * K records the last metadata pushed for a package.
 */
package com.vivo.musicwidgetmix.utils;

import android.content.Context;
import android.media.MediaMetadata;

public final class s {
    public static String lastPackage;
    public static MediaMetadata lastMetadata;

    public static void K(Context context, String packageName, MediaMetadata metadata, boolean force) {
        lastPackage = packageName;
        lastMetadata = metadata;
    }
}
