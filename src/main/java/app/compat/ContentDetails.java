package app.compat;

import android.content.ClipData;

/** What a view received: the clip, where it came from (2 is the app's own source) and the insert flags (1 = plain text). */
public final class ContentDetails {
    private final ClipData clip;
    private final int source;
    private final int flags;

    public ContentDetails(ClipData clip, int source, int flags) {
        this.clip = clip;
        this.source = source;
        this.flags = flags;
    }

    public ClipData getClip() {
        return clip;
    }

    public int getSource() {
        return source;
    }

    public int getFlags() {
        return flags;
    }
}
