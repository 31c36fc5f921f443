// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), CHEST(true), TRAPPED_CHEST(true), BLUE_ICE(true), WHITE_WOOL(true), WHITE_BED(true),
    PLAYER_HEAD(false), NETHER_STAR(false), SLIME_BALL(false), DIAMOND(false), BREAD(false), IRON_SWORD(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }
    public boolean isSolid() { return solid; }
}
