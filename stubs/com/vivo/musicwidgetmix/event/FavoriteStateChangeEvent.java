/*
 * Plain stand-in of the music widget app's FavoriteStateChangeEvent (host app, not available here).
 */
package com.vivo.musicwidgetmix.event;

public final class FavoriteStateChangeEvent {
    @Override
    public String toString() {
        return "FavoriteStateChangeEvent";
    }
}
