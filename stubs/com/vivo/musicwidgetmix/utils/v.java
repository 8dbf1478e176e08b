/*
 * Plain stand-in of the music widget app's session helper (host app, not available here): b()
 * lists the supported player packages and d() finds the active media session of a package.
 */
package com.vivo.musicwidgetmix.utils;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import java.util.Arrays;
import java.util.List;

public final class v {
    public static List<String> b() {
        return Arrays.asList("com.android.bbkmusic", "com.tencent.qqmusic", "com.netease.cloudmusic");
    }

    public static MediaController d(Context context, String packageName) {
        MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        for (MediaController controller : manager.getActiveSessions(null)) {
            if (packageName.equals(controller.getPackageName())) {
                return controller;
            }
        }
        return null;
    }
}
