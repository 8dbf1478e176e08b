/*
 * Stand-in for Material Components' BottomSheetBehavior, which no registry here serves; the
 * module only takes it as a constructor argument.
 */
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
}
