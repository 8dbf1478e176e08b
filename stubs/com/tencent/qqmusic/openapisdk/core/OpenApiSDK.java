/*
 * Plain stand-in of the music player's bundled lyric SDK (part of the player host, not available
 * here), with only what the module calls by reflection: getPlayerApi().getCurrentSongInfo() gives
 * the song the player plays (null until one is set), and getOpenApi().f answers its callback with a
 * response that carries the lyric this stand-in holds for the song's numeric id or mid, as the SDK's
 * server would, or an unsuccessful one for an unknown song.
 */
package com.tencent.qqmusic.openapisdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

public final class OpenApiSDK {
    private static final PlayerApi PLAYER_API = new PlayerApi();
    private static final OpenApi OPEN_API = new OpenApi();

    public static PlayerApi getPlayerApi() {
        return PLAYER_API;
    }

    public static OpenApi getOpenApi() {
        return OPEN_API;
    }

    public static final class SongInfo {
        private final long songId;
        private final String songMid;
        private final String songName;
        private final String singerName;

        public SongInfo(long songId, String songMid, String songName, String singerName) {
            this.songId = songId;
            this.songMid = songMid;
            this.songName = songName;
            this.singerName = singerName;
        }

        public long getSongId() {
            return songId;
        }

        public String getSongMid() {
            return songMid;
        }

        public String getSongName() {
            return songName;
        }

        public String getSingerName() {
            return singerName;
        }
    }

    public static final class PlayerApi {
        private volatile SongInfo current;

        public SongInfo getCurrentSongInfo() {
            return current;
        }

        public void setCurrentSongInfo(SongInfo song) {
            current = song;
        }
    }

    public static final class Lyric {
        private final String qrcLyric;
        private final String lrcLyric;

        public Lyric(String qrcLyric, String lrcLyric) {
            this.qrcLyric = qrcLyric;
            this.lrcLyric = lrcLyric;
        }

        public String getQrcLyric() {
            return qrcLyric;
        }

        public String getLrcLyric() {
            return lrcLyric;
        }
    }

    public static final class Response {
        private final Lyric lyric;

        Response(Lyric lyric) {
            this.lyric = lyric;
        }

        // Whether the request succeeded.
        public boolean l() {
            return lyric != null;
        }

        // The lyric bean of a successful request.
        public Lyric b() {
            return lyric;
        }
    }

    public static final class OpenApi {
        private final Map<String, Lyric> lyrics = new ConcurrentHashMap<>();

        // Keeps a song's lyric under its numeric id and its mid, as the SDK's server holds it.
        public void putLyric(long songId, String songMid, Lyric lyric) {
            lyrics.put("id:" + songId, lyric);
            if (songMid != null) {
                lyrics.put("mid:" + songMid, lyric);
            }
        }

        // Asks for the lyric of a song by numeric id, else by mid, and answers the callback.
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void f(Long songId, String songMid, Function1 callback) {
            Lyric lyric = songId != null ? lyrics.get("id:" + songId) : null;
            if (lyric == null && songMid != null) {
                lyric = lyrics.get("mid:" + songMid);
            }
            callback.invoke(new Response(lyric));
        }
    }
}
