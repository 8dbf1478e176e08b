/*
 * Plain stand-in of the island plugin's main island right template (host app, not available
 * here): a FrameLayout owning the music wave view mMusicAnimView, which is shown only once added.
 */
package com.vivo.island.template;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AtomMainIslandRightTemplate extends FrameLayout {
    public final View mMusicAnimView;

    public AtomMainIslandRightTemplate(Context context) {
        super(context);
        mMusicAnimView = new View(context);
    }
}
