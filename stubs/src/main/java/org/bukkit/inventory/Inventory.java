// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

/** Slots hold copies of what is put in; getItem hands out the stack itself, as a server does. */
public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }
    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { ItemStack item = items[slot]; return item == null || item.getType() == Material.AIR ? null : item; }
    public void setItem(int slot, ItemStack item) { items[slot] = item == null ? null : item.clone(); }
    public void clear() { Arrays.fill(items, null); }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    /** Each item goes into the first empty slot; what finds none is handed back by its index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int slot = 0;
            while (slot < items.length && getItem(slot) != null) slot++;
            if (slot < items.length) setItem(slot, add[i]); else left.put(i, add[i]);
        }
        return left;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < items.length; i++) if (getItem(i) != null) s.append(s.length() > 1 ? ", " : "").append(i).append(": ").append(items[i]);
        return s.append("]").toString();
    }
}
