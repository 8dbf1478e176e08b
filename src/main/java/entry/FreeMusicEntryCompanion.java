/*
 * The companion object of FreeMusicEntry; it holds no members of its own.
 */
package entry;

public final class FreeMusicEntryCompanion {
}
