/*
 * Stand-in for Material Components' MaterialButtonToggleGroup, which no registry here serves: a
 * linear group holding the buttons.
 */
package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

public class MaterialButtonToggleGroup extends LinearLayout {
    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
