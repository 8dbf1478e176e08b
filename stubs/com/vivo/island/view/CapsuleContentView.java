/*
 * Plain stand-in of the island plugin's capsule content view (host app, not available here): a
 * FrameLayout that holds an island side's views.
 */
package com.vivo.island.view;

import android.content.Context;
import android.widget.FrameLayout;

public class CapsuleContentView extends FrameLayout {
    public CapsuleContentView(Context context) {
        super(context);
    }
}
