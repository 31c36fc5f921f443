// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** A flat world: stone up to y 63, air above, plus the blocks that were set. */
public class World {
    private final String name;
    private final WorldBorder border = new WorldBorder(this);
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }
    public WorldBorder getWorldBorder() { return border; }
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z, y <= 63 ? Material.STONE : Material.AIR)); }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = 319; y > -64; y--) {
            Block b = blocks.get(x + "," + y + "," + z);
            if (b != null ? b.getType() != Material.AIR : y <= 63) return y;
        }
        return -64;
    }

    /** Players see where it strikes. */
    public void strikeLightningEffect(Location loc) { Bukkit.getServer().print("[lightning] " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ()); }
    // Sounds are only heard in a client; the stand-in has none.
    public void playSound(Location loc, Sound sound, float volume, float pitch) {}
}
