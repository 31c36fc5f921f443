/*
 * Checks how players are spread over teams, how loot templates are chosen and refilled, how a
 * match with no players left ends, and that admin and setup commands do nothing without rights or
 * from the console, all on the same simulated server as the match tests.
 */
package com.velvinex.battleroyal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules and error paths that a match rests on. */
class RulesTest extends PluginTest {
    /**
     * Each player gets one team line, so counting the lines that end with a team number gives that
     * team's size.
     */
    long inTeam(int team) { return server.output.stream().filter(l -> l.endsWith("Kamu berada di TEAM " + team)).count(); }

    @Test
    void preChosenTeamIsKeptAndTheRestAreFilledToTeamSize() {
        server.connect("Carol", false);
        server.connect("Alice", true);
        type("Alice", "/br setup mode duo");
        type("Carol", "/br join");
        server.hold("Carol", 4);
        server.rightClick("Carol");
        // Slot 2 of the menu is Team 3.
        server.clickSlot("Carol", 2);
        // Carol keeps Team 3, and the other four players fill Teams 1 and 2 two at a time.
        startGame("Bob", "Carol", "Dave", "Erin");
        assertTrue(said("[Carol] Kamu berada di TEAM 3"));
        assertEquals(2, inTeam(1));
        assertEquals(2, inTeam(2));
    }

    @Test
    void aSingleTeamBecomesSolo() {
        startGame("Bob", "Carol");
        assertTrue(said("[broadcast] [BR] Pemain terlalu sedikit, Mode diubah otomatis ke SOLO!"));
        assertEquals(3, inTeam(1) + inTeam(2) + inTeam(3));
        // Three team lines and one player in each of Teams 1 and 2 show that each player plays
        // alone.
        assertTrue(inTeam(1) == 1 && inTeam(2) == 1);
    }

    @Test
    void failedRollsFallBackToTheCommonestTemplateAndARefillIsNotStartedTwice() {
        server.connect("Alice", true);
        server.chest(5, 64, 5, new ItemStack(Material.DIAMOND));
        type("Alice", "/br set chest never -1");
        server.leftClick("Alice", 5, 64, 5);
        server.chest(5, 64, 5, new ItemStack(Material.BREAD));
        // Neither chance of -1 nor 0 can win a roll, so the fill falls back to the template with
        // the higher chance, bread.
        type("Alice", "/br set chest fallback 0");
        server.leftClick("Alice", 5, 64, 5);
        server.chest(6, 64, 5);
        startGame("Bob");
        server.rightClick("Bob", 6, 64, 5);
        assertTrue(server.getWorld().getBlockAt(6, 64, 5).toString().matches("block 6 64 5 CHEST \\[\\d+: BREAD x1]"));
        server.tick(30 * 20);
        server.rightClick("Bob", 6, 64, 5);
        server.tick(150 * 20);
        server.chest(6, 64, 5);
        server.tick(30 * 20 + 1);
        // The first open starts a three-minute refill that lands at 180 s, before the empty at 180
        // s; a second refill from the open at 30 s would land at 210 s, and the chest is still
        // empty one tick after that.
        assertEquals("block 6 64 5 CHEST []", server.getWorld().getBlockAt(6, 64, 5).toString());
    }

    @Test
    void lastPlayerLeavingIsADraw() {
        // With one player allowed to start, Alice alone can begin a match.
        plugin.getConfig().set("settings.min-players-to-start", 1);
        startGame();
        server.disconnect("Alice");
        assertTrue(said("[broadcast] [BR] TIDAK ADA PEMENANG (DRAW)!"));
    }

    @Test
    void adminCommandsFromNonOpsAndSetupFromTheConsoleDoNothing() throws Exception {
        server.connect("Bob", false);
        int before = server.output.size();
        type("Bob", "/br reload", "/br setup lobby", "/br setup mode solo", "/br set border 5 1", "/br set chest x 1", "/br givetoken", "/br givegloo", "/br startgame", "/br forcestop", "/br resetgame");
        type("console", "/br setup lobby", "/br set border 5 1", "/br join");
        // Bob has no rights and the console is no player, so none of these commands writes a
        // single line of output.
        assertEquals(before, server.output.size());
        assertTrue(server.show("Bob").contains("inventory []") && !file("config.yml").contains("lobby"));
    }
}
