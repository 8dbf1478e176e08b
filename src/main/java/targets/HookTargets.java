/*
 * The widget's classes and, for each, its parameterless methods that return the list of supported
 * player packages; FreeMusicEntry hooks each with FreeMusicHook mode 5 to add the player.
 */
package targets;

import java.util.Collections;
import java.util.Map;

public final class HookTargets {
    /** Class name to a List of method names; raw, as FreeMusicEntry reads its entries. */
    public static final Map methodsByClass =
            Collections.singletonMap("com.vivo.musicwidgetmix.utils.v", Collections.singletonList("b"));
}
