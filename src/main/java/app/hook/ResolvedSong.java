/*
 * An immutable value with the identity of the playing song as built by LyricManager.resolveSong.
 * songId is the key for lyricCache, pendingIds and currentSongId, while numericSongId and songMid
 * are the inputs of the OpenApi lyric request. equals and hashCode cover all five fields, so two
 * instances with the same id but a different title are unequal.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

public final class ResolvedSong {
    /**
     * The decimal numeric id, the songMid, or an fm_ id derived from title and artist, depending
     * on which source resolveSong could use.
     */
    public final String songId;
    /**
     * Null unless the host reported a positive numeric id.
     */
    public final Long numericSongId;
    /**
     * May be null; requestOpenApiLyric refuses a song whose numericSongId and songMid are both
     * unusable.
     */
    public final String songMid;
    public final String title;
    public final String artist;

    public ResolvedSong(String songId, Long numericSongId, String songMid, String title, String artist) {
        Intrinsics.checkNotNullParameter(songId, "songId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(artist, "artist");

        this.songId = songId;
        this.numericSongId = numericSongId;
        this.songMid = songMid;
        this.title = title;
        this.artist = artist;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are compared in declaration order and the first mismatch returns false.
        if (this == o) return true;
        if (!(o instanceof ResolvedSong)) return false;

        ResolvedSong ref = (ResolvedSong) o;
        String currentObject = this.songId;
        String refObject = ref.songId;
        boolean eq = Intrinsics.areEqual(currentObject, refObject);

        if (!eq) return false;

        Long currentLong = this.numericSongId;
        Long refLong = ref.numericSongId;
        boolean eqLong = Intrinsics.areEqual(currentLong, refLong);

        if (!eqLong) return false;

        String currentObject2 = this.songMid;
        String refObject2 = ref.songMid;
        boolean eq2 = Intrinsics.areEqual(currentObject2, refObject2);

        if (!eq2) return false;

        String currentObject3 = this.title;
        String refObject3 = ref.title;
        boolean eq3 = Intrinsics.areEqual(currentObject3, refObject3);

        if (!eq3) return false;

        String currentObject4 = this.artist;
        String refObject4 = ref.artist;
        boolean eq4 = Intrinsics.areEqual(currentObject4, refObject4);

        if (!eq4) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // songId, title and artist are dereferenced directly, while the two nullable fields
        // contribute 0 when null.
        int result = this.songId.hashCode();
        // Each step multiplies the running value by 31 and adds the next field's hash, so field
        // order changes the result.
        result = 31 * result + (this.numericSongId == null ? 0 : this.numericSongId.hashCode());
        result = 31 * result + (this.songMid != null ? this.songMid.hashCode() : 0);
        result = 31 * result + this.title.hashCode();
        result = 31 * result + this.artist.hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "ResolvedSong(songId=" + this.songId + ", numericSongId=" + this.numericSongId + ", songMid=" + this.songMid + ", title=" + this.title + ", artist=" + this.artist + ")";
    }
}
