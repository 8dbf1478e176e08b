/*
 * Plain stand-in of the island plugin's capsule container (host app, not available here): holds
 * the display controller and the main island's right content view; updateContentView builds the
 * main island's right view into it.
 */
package com.vivo.island.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.island.data.AtomIslandDisplayController;
import com.vivo.island.data.AtomIslandsBean;

public class DynamicCapsuleContainer extends FrameLayout {
    private final AtomIslandDisplayController mAtomIslandDisplayController;
    private final CapsuleContentView mCapContentRight;

    public DynamicCapsuleContainer(Context context, AtomIslandDisplayController controller) {
        super(context);
        mAtomIslandDisplayController = controller;
        mCapContentRight = new CapsuleContentView(context);
        addView(mCapContentRight);
    }

    public void updateContentView(boolean animate) {
        AtomIslandsBean main = mAtomIslandDisplayController.getMainIsland();
        if (main != null) {
            main.generateRightIslandView(mCapContentRight, false);
        }
    }
}
