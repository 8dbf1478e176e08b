/*
 * Gives the current media metadata for a context; MetadataAlbumArtHook reads it as MediaMetadata.
 */
package metadata

import android.content.Context

public interface MetadataProvider {
    fun provide(context: Context): Any?
}
