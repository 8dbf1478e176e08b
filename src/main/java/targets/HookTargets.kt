/*
 * The widget's classes and, for each, its parameterless methods that return the list of supported
 * player packages; FreeMusicEntry hooks each with FreeMusicHook mode 5 to add the player.
 */
package targets

public object HookTargets {
    @JvmField
    val methodsByClass: Map<String, List<String>> = mapOf(
        "com.vivo.musicwidgetmix.utils.v" to listOf("b"),
    )
}
