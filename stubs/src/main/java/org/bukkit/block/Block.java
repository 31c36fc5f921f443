// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type;
    private Inventory inventory;

    public Block(World world, int x, int y, int z, Material type) { this.world = world; this.x = x; this.y = y; this.z = z; this.type = type; }
    public World getWorld() { return world; }
    public Material getType() { return type; }
    public Location getLocation() { return new Location(world, x, y, z); }

    /** A chest keeps its inventory while it stays a chest (or trapped chest). */
    public void setType(Material type) {
        this.type = type;
        if (type != Material.CHEST && type != Material.TRAPPED_CHEST) inventory = null;
        else if (inventory == null) inventory = new Inventory(27, "Chest");
    }

    /** Only chests have a state here; any other block gives null. */
    public Chest getState() { return inventory == null ? null : new Chest(inventory); }

    @Override
    public String toString() { return "block " + x + " " + y + " " + z + " " + type + (inventory == null ? "" : " " + inventory); }
}
