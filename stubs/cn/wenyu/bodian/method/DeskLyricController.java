/*
 * Plain stand-in of the music player's desk lyric controller (host app, not available here): u
 * keeps the song id and favorite flag shown on the desk lyric.
 */
package cn.wenyu.bodian.method;

public final class DeskLyricController {
    public String songId;
    public boolean favorite;

    public void u(String songId, boolean favorite) {
        this.songId = songId;
        this.favorite = favorite;
    }
}
