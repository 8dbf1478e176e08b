/*
 * Plain stand-in of the music player's media session holder (host app, not available here): v
 * creates the one session (static a) for a Context (static b), K publishes song metadata and keeps
 * title e and artist f, G keeps the favorite flag n, M publishes the play state; setExtras and
 * getMediaSession reach the platform MediaSession. The last metadata and extras set are kept in
 * metadata and extras, as Robolectric's session does not hand them to its controllers; callback
 * takes the favorite action that a controller sends.
 */
package cn.wenyu.bodian;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

public final class HostMediaSession {
    public static HostMediaSession a;
    public static Context b;
    public static String e = "";
    public static String f = "";
    public static boolean n;

    private final MediaSession session;
    public MediaMetadata metadata;
    public Bundle extras;
    // The player's session callback: its favorite action toggles the favorite flag through G.
    public final MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public void onCustomAction(String action, Bundle args) {
            if ("cn.wenyu.bodian.media.favorite".equals(action)) {
                G(!n);
            }
        }
    };

    public HostMediaSession(Context context) {
        session = new MediaSession(context, "QQFreeMusicSession");
        session.setActive(true);
        session.setCallback(callback);
    }

    public static void v(Context context) {
        b = context;
        a = new HostMediaSession(context);
    }

    public static void K(String title, String artist, long duration, String albumArtUri) {
        e = title;
        f = artist;
        a.metadata = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, albumArtUri)
                .build();
        a.session.setMetadata(a.metadata);
    }

    public static void G(boolean favorite) {
        n = favorite;
    }

    public static void M(boolean playing, long position, long bufferedPosition, float speed) {
        a.session.setPlaybackState(new PlaybackState.Builder()
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, position, speed)
                .setBufferedPosition(bufferedPosition)
                .build());
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
        session.setExtras(extras);
    }

    public MediaSession getMediaSession() {
        return session;
    }
}
