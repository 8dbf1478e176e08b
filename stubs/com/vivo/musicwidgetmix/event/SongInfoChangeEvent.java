/*
 * Plain stand-in of the music widget app's SongInfoChangeEvent (host app, not available here).
 */
package com.vivo.musicwidgetmix.event;

public final class SongInfoChangeEvent {
    @Override
    public String toString() {
        return "SongInfoChangeEvent";
    }
}
