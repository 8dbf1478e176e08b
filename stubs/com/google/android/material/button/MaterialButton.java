/*
 * Stand-in for Material Components' MaterialButton, which no registry here serves: a button with
 * the checked flag that the module's comparator reads.
 */
package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;

public class MaterialButton extends Button {
    public boolean checked;

    public MaterialButton(Context context) {
        super(context);
    }
}
