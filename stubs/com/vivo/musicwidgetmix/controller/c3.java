/*
 * Plain stand-in of the music widget app's widget-facing session controller (host app, not
 * available here): u gives the playback flags, L sets the favorite flag, m refreshes through b0.
 */
package com.vivo.musicwidgetmix.controller;

import android.media.session.MediaController;

public class c3 extends z2 {
    public c3(MediaController controller) {
        super(controller);
    }

    public int u() {
        return a;
    }

    public void L(boolean favorite) {
        t = favorite;
    }

    public void m() {
        b0();
    }
}
