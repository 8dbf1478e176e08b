/*
 * Plain stand-in of the island plugin's display controller (host app, not available here): gives
 * the main, side and card island shown (null when none).
 */
package com.vivo.island.data;

public class AtomIslandDisplayController {
    private final AtomIslandsBean mainIsland;
    private final AtomIslandsBean sideIsland;
    private final AtomIslandsBean cardIsland;

    public AtomIslandDisplayController(AtomIslandsBean mainIsland, AtomIslandsBean sideIsland, AtomIslandsBean cardIsland) {
        this.mainIsland = mainIsland;
        this.sideIsland = sideIsland;
        this.cardIsland = cardIsland;
    }

    public AtomIslandsBean getMainIsland() {
        return mainIsland;
    }

    public AtomIslandsBean getSideIsland() {
        return sideIsland;
    }

    public AtomIslandsBean getCardIsland() {
        return cardIsland;
    }
}
