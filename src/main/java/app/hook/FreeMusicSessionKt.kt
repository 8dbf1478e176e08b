/*
 * Keeps per-object state for a hooked media-session helper and merges the "ofm." extras and
 * MediaMetadata into fields on that object, then posts events through an event bus on the main
 * thread. updateSessionMetadata is the main path. It decides, under a per-object lock, which
 * prepare, favorite and lrc events are due, and posts them after the lock is released.
 * resumeSession replays the stored favorite and lrc. scheduleTrackUpdate keeps one pending lrc
 * task per state and cancels the previous one. The remaining functions locate the matching
 * MediaController and derive track ids from metadata.
 */
@file:JvmName("FreeMusicSessionKt")

package app.hook

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import de.robv.android.xposed.XposedHelpers
import java.util.WeakHashMap

/**
 * Every event here goes through this main-looper Handler, so tasks run on the UI thread in posting
 * order, and removeCallbacks on it cancels a pending lrc task.
 */
@JvmField
internal val mainHandler = Handler(Looper.getMainLooper())

/**
 * Keys are held weakly, so an entry vanishes once its hooked object is garbage collected;
 * WeakHashMap is not synchronized, hence the lock in getOrCreateState.
 */
@JvmField
internal val stateByObject = WeakHashMap<Any, ControllerState>()

/**
 * clearFlushImage both disables the title-mismatch check and is the only case in which events are
 * posted, so with it false the fields and state change silently.
 */
internal fun updateSessionMetadata(
    obj: Any,
    extras: Bundle?,
    clearFlushImage: Boolean,
    metadata: MediaMetadata?,
    eventBusClass: Class<*>,
    lrcEventClass: Class<*>,
    favoriteEventClass: Class<*>,
    prepareEventClass: Class<*>,
) {
    setPlaybackFlags(obj)

    val state = getOrCreateState(obj)
    // Extras count only if they hold at least one of these three keys; "ofm.title" alone does not
    // qualify.
    val hasOfm = extras != null && (extras.containsKey("ofm.song_id") ||
        extras.containsKey("ofm.favorite") ||
        extras.containsKey("ofm.lrc"))

    val metaTitle = metadata?.getString(MediaMetadata.METADATA_KEY_TITLE)
        ?: metadata?.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
        ?: ""

    val ofmTitle = if (hasOfm) extras?.getString("ofm.title").orEmpty() else ""
    // The extras describe another track than the metadata: ignore them.
    val fallbackMetadata =
        !clearFlushImage && metaTitle.isNotEmpty() && ofmTitle.isNotEmpty() && !ofmTitle.equals(metaTitle, true)

    val ofmUsable = hasOfm && !fallbackMetadata

    // A seq of 0 means none was given, and it bypasses the staleness check below.
    val seq = if (ofmUsable) extras?.getLong("ofm.seq", 0L) ?: 0L else 0L

    val songId = if (ofmUsable) extras?.getString("ofm.song_id").orEmpty() else ""
    val hasFavorite = ofmUsable && extras?.containsKey("ofm.favorite") == true
    val isFavorite = if (hasFavorite) extras?.getBoolean("ofm.favorite", false) ?: false else false
    val lrcJson = if (ofmUsable) extras?.getString("ofm.lrc").orEmpty() else ""

    var postPrepare = false
    var postFavorite = false
    var postLrc = false
    var effectiveSongId: String
    var lastLrcSnapshot: String

    // All state access happens under this lock. A return inside the block ends the whole function,
    // so the fallback and stale paths post no events.
    synchronized(state) {
        // The extras are discarded here: any pending lrc is cancelled, and only a non-empty
        // metadata id is written to fields "d" and "i".
        if (fallbackMetadata) {
            state.pendingLrcRunnable?.let { mainHandler.removeCallbacks(it) }
            state.pendingLrcRunnable = null
            state.lastLrc = ""
            state.lastTitle = metaTitle
            val trackId = buildTrackId(metadata)
            if (trackId.isNotEmpty()) {
                XposedHelpers.setObjectField(obj, "d", trackId)
                XposedHelpers.setObjectField(obj, "i", trackId)
                state.lastSongId = trackId
            }
            return
        }
        // Drop updates older than the last seen sequence number.
        if (seq > 0L && seq < state.lastSeq) {
            return
        }
        if (seq > state.lastSeq) {
            state.lastSeq = seq
        }

        if (ofmTitle.isNotEmpty()) {
            state.lastTitle = ofmTitle
        } else if (metaTitle.isNotEmpty()) {
            state.lastTitle = metaTitle
        }

        val prevSongId = runCatching { XposedHelpers.getObjectField(obj, "d") as? String }.getOrNull().orEmpty()
        // Priority is the "ofm.song_id" extra, then the id already in field "d", then a metadata
        // hash, so a metadata-derived id never replaces an existing one.
        effectiveSongId = if (songId.isNotEmpty()) songId else if (prevSongId.isNotEmpty()) prevSongId else buildTrackId(metadata)
        // A new id triggers a prepare event, cancels the old track's lrc and clears lastLrc, so
        // the next lrc string is posted even if it repeats.
        if (effectiveSongId.isNotEmpty() && effectiveSongId != prevSongId) {
            postPrepare = true
            state.pendingLrcRunnable?.let { mainHandler.removeCallbacks(it) }
            state.pendingLrcRunnable = null
            XposedHelpers.setObjectField(obj, "d", effectiveSongId)
            XposedHelpers.setObjectField(obj, "i", effectiveSongId)
            state.lastSongId = effectiveSongId
            state.lastLrc = ""
        } else if (effectiveSongId.isNotEmpty()) {
            state.lastSongId = effectiveSongId
        }

        if (hasFavorite) {
            val prevFavorite = XposedHelpers.getBooleanField(obj, "t")
            XposedHelpers.setBooleanField(obj, "t", isFavorite)
            // Posts when the value flips, or for the first favorite seen on this object.
            if (prevFavorite != isFavorite || state.lastFavorite == null) {
                postFavorite = true
            }
            state.lastFavorite = isFavorite
        }
        // An lrc is only accepted with a song id; a song change forces a repost of an unchanged
        // string.
        if (lrcJson.isNotEmpty() && effectiveSongId.isNotEmpty() &&
            (lrcJson != state.lastLrc || postPrepare)
        ) {
            state.lastLrc = lrcJson
            postLrc = true
        }
        lastLrcSnapshot = state.lastLrc
    }

    // Events go out only with this flag set.
    if (clearFlushImage) {
        if (postPrepare) {
            sendEvent(eventBusClass, prepareEventClass.getDeclaredConstructor().newInstance())
        }
        if (postFavorite) {
            sendEvent(eventBusClass, favoriteEventClass.getDeclaredConstructor().newInstance())
        }
        if (postLrc && effectiveSongId.isNotEmpty() && lastLrcSnapshot.isNotEmpty()) {
            // The prepare event is posted immediately and the lrc 180 ms later, so on the main
            // looper the lrc event follows the prepare event for the new song.
            val delayMs = if (postPrepare) 180L else 0L
            scheduleTrackUpdate(state, eventBusClass, lrcEventClass, lastLrcSnapshot, effectiveSongId, delayMs)
        }
    }
}

/**
 * Replays the stored favorite and lrc without reading the hooked object: the favorite goes out
 * after 120 ms and the lrc after 180 ms, and each is skipped when nothing was stored.
 */
internal fun resumeSession(
    self: Any,
    eventBusClass: Class<*>,
    lrcEventClass: Class<*>,
    favoriteEventClass: Class<*>,
) {
    val state = getOrCreateState(self)
    val songId: String
    val lastLrc: String
    val favorite: Boolean?
    synchronized(state) {
        songId = state.lastSongId
        lastLrc = state.lastLrc
        favorite = state.lastFavorite
    }
    favorite?.let {
        val task = EventBusPostTask(eventBusClass, favoriteEventClass.getDeclaredConstructor().newInstance(), 1)
        mainHandler.postDelayed(task, 120L)
    }
    if (songId.isNotEmpty() && lastLrc.isNotEmpty()) {
        scheduleTrackUpdate(state, eventBusClass, lrcEventClass, lastLrc, songId, 180L)
    }
}

internal fun getMediaController(self: Any): MediaController? {
    // Returns null when field "D" is missing, unreadable or not a MediaController.
    return runCatching { XposedHelpers.getObjectField(self, "D") as? MediaController }.getOrNull()
}

/**
 * True only for an instance of sessionHelperClass whose field "b" equals the package string; a
 * failed read counts as false.
 */
internal fun isFreeMusicSession(sessionHelperClass: Class<*>, source: Any?): Boolean {
    if (source == null || !sessionHelperClass.isInstance(source)) {
        return false
    }
    val packageName = runCatching { XposedHelpers.getObjectField(source, "b") as? String }.getOrNull()
    return packageName == "com.tencent.freemusic"
}

/**
 * Returns "" for null metadata or a blank title, and callers treat an empty result as no id.
 */
internal fun buildTrackId(metadata: MediaMetadata?): String {
    if (metadata == null) {
        return ""
    }
    val title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
        ?: metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
        ?: ""
    val artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)
        ?: metadata.getString(MediaMetadata.METADATA_KEY_ALBUM)
        ?: ""
    if (title.isBlank()) {
        return ""
    }
    val raw = "$title|$artist"
    // Masking makes the value non-negative: a hashCode of -1 becomes 4294967295, giving
    // "fm_4294967295". The same title and artist always give the same id.
    val hash = raw.hashCode().toLong() and 0xffffffffL
    return "fm_$hash"
}

// Makes sure the 0x48 bits are set in the int field "a".
internal fun setPlaybackFlags(obj: Any) {
    val flags = XposedHelpers.getIntField(obj, "a")
    val merged = flags or 0x48
    // Writes back only when a bit was missing: flags 0x01 become 0x49, while 0x48 is left as it
    // is.
    if (merged != flags) {
        XposedHelpers.setIntField(obj, "a", merged)
    }
}

internal fun sendEvent(eventBusClass: Class<*>, event: Any) {
    // Returns at once; the event is delivered later on the main thread.
    mainHandler.post(EventBusPostTask(eventBusClass, event, 1))
}

internal fun scheduleTrackUpdate(
    state: ControllerState,
    eventBusClass: Class<*>,
    lrcEventClass: Class<*>,
    lrcJson: String,
    songId: String,
    delayMs: Long,
) {
    // The event class must have a constructor taking two Strings, or reflection throws before
    // anything is scheduled.
    val event = lrcEventClass.getDeclaredConstructor(String::class.java, String::class.java)
        .newInstance(lrcJson, songId)
    val task = EventBusPostTask(eventBusClass, event, 0)
    // Any earlier lrc task that has not yet run is cancelled, so a burst of updates delivers only
    // the newest one.
    synchronized(state) {
        state.pendingLrcRunnable?.let { mainHandler.removeCallbacks(it) }
        state.pendingLrcRunnable = task
    }
    if (delayMs > 0L) {
        mainHandler.postDelayed(task, delayMs)
    } else {
        mainHandler.post(task)
    }
}

internal fun findFreeMusicController(context: Context): MediaController? {
    val manager = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
    val controllers = manager.getActiveSessions(null)

    var bestAppMarked: MediaController? = null
    var bestStateMeta: MediaController? = null

    // In the first pass, a controller from the package with the matching tag wins. getTag needs
    // API 30, so on earlier versions the tag is null and this pass finds nothing.
    for (c in controllers) {
        if (c.packageName != "com.tencent.freemusic") continue
        val tag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) c.tag else null
        if (tag == "QQFreeMusicSession") {
            bestAppMarked = c
            break
        }
    }

    // As a fallback, the first controller from the package that has a playback state or metadata
    // is chosen; the function returns null if none qualifies.
    if (bestAppMarked == null) {
        for (c in controllers) {
            if (c.packageName != "com.tencent.freemusic") continue
            if (c.playbackState != null || c.metadata != null) {
                bestStateMeta = c
                break
            }
        }
    }

    return bestAppMarked ?: bestStateMeta
}

internal fun getOrCreateState(obj: Any): ControllerState {
    // The lookup and the insert share one lock, so concurrent callers get the same state for one
    // object.
    synchronized(stateByObject) {
        val existing = stateByObject[obj]
        if (existing != null) {
            return existing
        }
        val created = ControllerState()
        created.lastSongId = ""
        created.lastTitle = ""
        created.lastLrc = ""
        created.lastFavorite = null
        created.lastSeq = 0L
        created.pendingLrcRunnable = null
        stateByObject[obj] = created
        return created
    }
}
