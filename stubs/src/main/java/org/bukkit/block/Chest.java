// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** The state of a chest or trapped chest block: its own 27-slot inventory. */
public class Chest {
    private final Inventory inventory;

    public Chest(Inventory inventory) { this.inventory = inventory; }
    public Inventory getInventory() { return inventory; }
}
