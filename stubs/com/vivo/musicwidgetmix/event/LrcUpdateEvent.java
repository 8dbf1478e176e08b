/*
 * Plain stand-in of the music widget app's lyric update event (host app, not available here).
 */
package com.vivo.musicwidgetmix.event;

public final class LrcUpdateEvent {
    public final String lrc;
    public final String songId;

    public LrcUpdateEvent(String lrc, String songId) {
        this.lrc = lrc;
        this.songId = songId;
    }

    @Override
    public String toString() {
        return "LrcUpdateEvent(songId=" + songId + ", lrc=" + lrc.length() + " chars)";
    }
}
