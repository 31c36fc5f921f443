// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() { super(36, "Inventory"); }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public int getHeldItemSlot() { return heldItemSlot; }
    public ItemStack getItemInMainHand() { ItemStack item = getItem(heldItemSlot); return item == null ? new ItemStack(Material.AIR) : item; }
}
