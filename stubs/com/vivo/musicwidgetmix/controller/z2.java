/*
 * Plain stand-in of the music widget app's media session controller (host app, not available
 * here): built on a player's MediaController D (package b) with its callback b registered; a holds
 * the playback flags (e0), d and i the song id, t the favorite flag; Z keeps the metadata and b0
 * reloads it from D.
 */
package com.vivo.musicwidgetmix.controller;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Bundle;

public class z2 {
    public int a;
    public String b;
    public String d;
    public String i;
    public boolean t;
    public MediaController D;
    public MediaMetadata metadata;

    public z2(MediaController controller) {
        D = controller;
        b = controller.getPackageName();
        controller.registerCallback(new b(this));
    }

    public void e0(long actions) {
        a = (int) actions;
    }

    public void b0() {
        metadata = D.getMetadata();
    }

    public void Z(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    /* The controller callback; a is the session controller it belongs to. */
    public static class b extends MediaController.Callback {
        public final z2 a;

        public b(z2 a) {
            this.a = a;
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
        }
    }
}
