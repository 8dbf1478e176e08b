/*
 * Plain stand-in of the island plugin's resource ids (host app, not available here): R$id with
 * main_island_layout_right.
 */
package com.vivo.island;

public final class R {
    public static final class id {
        public static final int main_island_layout_right = 0x7f0a0101;
    }
}
