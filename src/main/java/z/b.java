/*
 * The callback that receives a loaded typeface from LyricTask's default kind.
 */
package z;

import android.graphics.Typeface;

public interface b {
    void h(Typeface typeface);
}
