// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.ScoreboardManager;

/** The static way in to the one running server; the stand-in server is also the scheduler. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}
    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }
    public static Server getScheduler() { return server; }
    public static ScoreboardManager getScoreboardManager() { return server.scoreboards; }
    public static World getWorld(String name) { return server.world.getName().equals(name) ? server.world : null; }
    public static Collection<Player> getOnlinePlayers() { return new ArrayList<>(server.online); }
    public static Player getPlayerExact(String name) { return server.online.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null); }
    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
    public static void broadcastMessage(String message) { server.print("[broadcast] " + ChatColor.stripColor(message)); }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title);
        server.bossBars.add(bar);
        return bar;
    }
}
