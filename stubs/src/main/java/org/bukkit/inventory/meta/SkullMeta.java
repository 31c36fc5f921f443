// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

/** The meta of a player head: whose head it is. */
public class SkullMeta extends ItemMeta {
    private String owner;

    public void setOwningPlayer(Player player) { owner = player.getName(); }
}
