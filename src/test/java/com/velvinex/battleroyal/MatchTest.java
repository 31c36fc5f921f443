/*
 * Plays whole matches on a simulated server, where players connect, type /br commands, click items
 * and blocks, die or disconnect, and ticks move time on. Each test then checks the chat lines
 * collected in server.output, or the text that show() renders for a player or block. startGame
 * begins a match with the named players and shrink moves the zone on, so one test can run from
 * setup to the last team standing. Each test sets its own lobby, templates and border before the
 * match starts.
 */
package com.velvinex.battleroyal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** A match as players and admins play it. */
class MatchTest extends PluginTest {
    @Test
    void joinQueuesInTheLobbyAndQuitLeaves() {
        // The second argument gives operator rights, so Alice can run the setup and admin commands
        // that other players cannot.
        server.connect("Alice", true);
        server.teleport("Alice", new Location(server.getWorld(), 30, 64, 30));
        type("Alice", "/br setup lobby", "/br join");
        assertTrue(said("[Alice] Masuk antrean!"));
        // Slot 4 holds the bed that opens the team menu, and the regex also checks adventure mode
        // and that Alice stands at the lobby she saved at 30 64 30.
        assertTrue(server.show("Alice").matches("Alice: online alive, ADVENTURE, .*at world 30.0 64.0 30.0 .*inventory \\[4: WHITE_BED x1 \"Pilih Team \\(Klik Kanan\\)\"].*"));
        // Quitting empties the queue, so the startgame right after it is refused for too few
        // players.
        type("Alice", "/br quit", "/br startgame");
        assertTrue(said("[Alice] Keluar dari game.") && said("[Alice] Pemain kurang untuk memulai!"));
        startGame("Bob");
        server.connect("Carol", false);
        // A join while a match runs is refused instead of queued.
        type("Carol", "/br join");
        assertTrue(said("[Carol] Game sudah mulai!"));
        // Only Alice and Bob are in the match, so Bob quitting leaves a single team, and that ends
        // the match with a win.
        type("Bob", "/br quit");
        assertTrue(said("MENANG! BOOYAH!"));
    }

    @Test
    void teamSelectorPreSetsTheTeamUntilItIsFull() {
        server.connect("Alice", true);
        server.connect("Bob", false);
        type("Alice", "/br setup mode solo", "/br join");
        type("Bob", "/br join");
        for (String name : new String[] { "Alice", "Bob" }) {
            // Holding slot 4 and right-clicking opens the menu, where slot 0 is Team 1.
            server.hold(name, 4);
            server.rightClick(name);
            assertTrue(server.show(name).contains("open \"Pilih Tim Anda\" [0: WHITE_WOOL x1 \"Team 1\""));
            server.clickSlot(name, 0);
        }
        // A solo team holds one player, so Bob's pick of Team 1 is refused once Alice has it.
        assertTrue(said("[Alice] Berhasil masuk ke Team 1") && said("[Bob] Tim sudah penuh!"));
        // 28 solo players make 28 teams; the 27-slot menu shows the first 27.
        for (int i = 3; i <= 28; i++) { server.connect("P" + i, false); type("P" + i, "/br join"); }
        server.rightClick("Alice");
        // Slot 26 is the last of the 27 slots, so it shows Team 27.
        assertTrue(server.show("Alice").contains("26: WHITE_WOOL x1 \"Team 27\""));
        // The extra players leave again so only Alice and Bob start, and Alice keeps her pre-set
        // Team 1.
        for (int i = 3; i <= 28; i++) type("P" + i, "/br quit");
        type("Alice", "/br startgame");
        assertTrue(said("[Alice] Kamu berada di TEAM 1") && said("[Bob] Kamu berada di TEAM 2"));
    }

    @Test
    void startDropsEveryoneFromTheSky() {
        startGame("Bob");
        assertTrue(said("[Bob title] BATTLE ROYAL | Mulai dalam sesaat...") && said("[broadcast] [BR] Battle Royale Dimulai!"));
        // Height 250 matches sky-drop-height in the default config, and slow falling lasts 600
        // ticks, which is 30 seconds at 20 ticks a second.
        assertTrue(server.show("Bob").matches("Bob: online alive, SURVIVAL, health 200.0/200.0 scaled to 20.0, walk 0.2 fly 0.1, name hidden, at world \\S+ 250.0 .*"
            + "effects \\[SLOW_FALLING 600t amp 0, DAMAGE_RESISTANCE 200t amp 255], team BR_Team_\\d .*NAME_TAG_VISIBILITY=FOR_OWN_TEAM.*"));
    }

    @Test
    void arenaChestIsFilledOnceAndRefilledLater() {
        // Left-clicking after the set command saves this bread chest as the template common, with
        // chance 100.
        server.chest(5, 64, 5, new ItemStack(Material.BREAD));
        server.connect("Alice", true);
        type("Alice", "/br set chest common 100");
        server.leftClick("Alice", 5, 64, 5);
        // An empty arena chest that the match has to fill.
        server.chest(6, 64, 5);
        startGame("Bob");
        server.rightClick("Bob", 6, 64, 5);
        assertTrue(server.show("Bob").contains("open \"Chest\" [") && server.getWorld().getBlockAt(6, 64, 5).toString().contains("BREAD x1"));
        // Emptied by hand, the chest stays empty when it is opened again, so an open fills a chest
        // once until its refill.
        server.chest(6, 64, 5);
        server.rightClick("Bob", 6, 64, 5);
        assertEquals("block 6 64 5 CHEST []", server.getWorld().getBlockAt(6, 64, 5).toString());
        // 3 * 60 * 20 = 3600 ticks, three minutes, after which the chest holds bread again without
        // being opened.
        server.tick(3 * 60 * 20);
        assertTrue(server.getWorld().getBlockAt(6, 64, 5).toString().contains("BREAD x1"));
    }

    @Test
    void airdropsFallInsideTheBorder() {
        server.chest(7, 64, 5, new ItemStack(Material.DIAMOND, 2));
        server.connect("Alice", true);
        type("Alice", "/br set airdrop epic");
        server.leftClick("Alice", 7, 64, 5);
        // A 100-wide border centred on 0 0 reaches 50 blocks out on each axis, and 0 minutes sets
        // it at once.
        type("Alice", "/br set border 100 0");
        startGame("Bob");
        server.tick(20);
        // One second in, the bar counts down from two minutes, so it shows 1m 59s.
        assertTrue(server.show("Bob").contains("boss bar \"Supply Airdrop: 1m 59s\""));
        // 119 more seconds bring the total to 120 s, the moment of the drop.
        server.tick(119 * 20);
        assertTrue(said("Airdrop Supply telah dijatuhkan!"));
        assertEquals(3, plugin.activeAirdrops.size());
        // Every drop lies within 40 of the centre on X and Z, inside the border's 50-block reach,
        // and no lower than the ground at 64.
        for (Location loc : plugin.activeAirdrops) assertTrue(Math.abs(loc.getX()) <= 40 && Math.abs(loc.getZ()) <= 40 && loc.getY() >= 64);
        // The block coordinates are cut off so that only each chest's type and contents are
        // compared.
        List<String> chests = plugin.activeAirdrops.stream().map(loc -> loc.getBlock().toString().replaceAll("^block \\S+ \\S+ \\S+ ", "")).collect(Collectors.toList());
        // Two drops hold one Revive Token in slot 13, and the third holds the saved epic contents,
        // two diamonds in slot 0.
        assertEquals(2, Collections.frequency(chests, "TRAPPED_CHEST [13: NETHER_STAR x1 \"Revive Token\"]"));
        assertTrue(chests.contains("TRAPPED_CHEST [0: DIAMOND x2]"));
    }

    @Test
    void zoneShrinksAndEndsTheSafePhaseButNeverBelowTen() {
        server.connect("Alice", true);
        type("Alice", "/br set border 300 0");
        startGame("Bob");
        shrink();
        assertTrue(said("[broadcast] [BR] Zona aman menyusut!") && plugin.firstShrinkDone);
        // The first shrink takes the border from 300 to 200 over 10 seconds.
        assertEquals("border size 200.0 over 10 s, centre 0 0", server.getWorld().getWorldBorder().toString());
        shrink();
        shrink();
        // Further shrinks stop at 10 and never go smaller.
        assertEquals(10.0, server.getWorld().getWorldBorder().getSize());
    }

    @Test
    void glooWallStandsForFifteenSeconds() {
        server.connect("Alice", true);
        type("Alice", "/br givegloo");
        server.getWorld().getBlockAt(1, 65, 3).setType(Material.WHITE_WOOL);
        // Before a match, using the gloo item does nothing, and the slime ball stays in the
        // inventory.
        server.rightClick("Alice");
        assertTrue(server.show("Alice").contains("SLIME_BALL x1"));
        startGame("Bob");
        type("Alice", "/br givegloo");
        // Yaw 0 faces +Z, so the wall rises three blocks ahead, at z 3.
        server.teleport("Alice", new Location(server.getWorld(), 0.5, 64, 0.5, 0, 30));
        server.rightClick("Alice");
        assertTrue(server.show("Alice").contains("inventory []"));
        // The wall is 5 wide (x -2 to 2) and 3 high (y 64 to 66), and the wool placed at 1 65 3 is
        // kept instead of being replaced by ice.
        for (int x = -2; x <= 2; x++) for (int y = 64; y <= 66; y++) {
            assertEquals(x == 1 && y == 65 ? Material.WHITE_WOOL : Material.BLUE_ICE, server.getWorld().getBlockAt(x, y, 3).getType());
        }
        assertEquals(Material.AIR, server.getWorld().getBlockAt(0, 67, 3).getType());
        // 300 ticks are 15 seconds, after which the ice is gone and the wool is still there.
        server.tick(300);
        assertEquals(Material.AIR, server.getWorld().getBlockAt(0, 64, 3).getType());
        assertEquals(Material.WHITE_WOOL, server.getWorld().getBlockAt(1, 65, 3).getType());
    }

    @Test
    void deathRespawnsInTheSafePhaseAndIsFinalAfterIt() {
        startGame("Bob", "Carol");
        server.die("Bob");
        // In the safe phase the dead player comes back within 102 ticks, at full health and at
        // drop height 250.
        server.tick(102);
        assertTrue(server.show("Bob").matches("Bob: online alive, SURVIVAL, health 200.0/200.0 .* 250.0 .*"));
        shrink();
        server.die("Bob");
        // After the first shrink a death is final: Bob turns spectator and two players remain.
        assertTrue(said("Bob gugur! Sisa: 2") && server.show("Bob").contains("SPECTATOR"));
        server.tick(102);
        assertTrue(server.show("Bob").contains("dead, SPECTATOR"));
    }

    @Test
    void reviveTokenBringsADeadTeammateBack() {
        server.connect("Alice", true);
        server.connect("Bob", false);
        type("Alice", "/br setup mode duo", "/br join");
        type("Bob", "/br join");
        // In duo both players pick Team 1, so they become teammates.
        for (String name : new String[] { "Alice", "Bob" }) { server.hold(name, 4); server.rightClick(name); server.clickSlot(name, 0); }
        startGame("Carol", "Dave");
        shrink();
        type("Alice", "/br givetoken", "/br givetoken");
        server.hold("Alice", 0);
        server.rightClick("Alice");
        // With no teammate dead the token is refused, and it stays in the inventory.
        assertTrue(said("[Alice] Tidak ada teman satu tim yang mati!"));
        server.die("Bob");
        server.teleport("Alice", new Location(server.getWorld(), 5, 64, 5));
        server.rightClick("Alice");
        assertTrue(server.show("Alice").contains("open \"Revive Teman\" [0: PLAYER_HEAD x1 \"Bob\"]"));
        server.clickSlot("Alice", 0);
        server.tick(2);
        assertTrue(said("Bob telah di-revive oleh Alice!"));
        // Two tokens were given, so one use leaves the token in slot 1.
        assertTrue(server.show("Alice").contains("inventory [1: NETHER_STAR x1 \"Revive Token\"]"));
        // Bob comes back at Alice's x and z (5, 5), 60 blocks above her at 124.
        assertTrue(server.show("Bob").matches("Bob: online alive, SURVIVAL, health 200.0/200.0 .*at world 5.0 124.0 5.0 .*"));
        type("Alice", "/br playerlist");
        // Bob is alive again, so all four players count as alive and none as spectator.
        assertTrue(said("[Alice] Bertahan Hidup (4):") && said("[Alice] Spectator (0):"));
    }

    @Test
    void disconnectedPlayerRejoinsOnce() {
        server.connect("Dave", false);
        type("Dave", "/br rejoin");
        assertTrue(said("[Dave] Game belum dimulai!"));
        startGame("Bob", "Carol", "Dave");
        server.teleport("Dave", new Location(server.getWorld(), 12, 80, 12));
        // Leaving mid-match keeps Dave's state for a rejoin.
        server.disconnect("Dave");
        assertTrue(said("[broadcast] Dave DC! Bisa rejoin."));
        server.connect("Dave", false);
        type("Dave", "/br rejoin");
        server.tick(2);
        assertTrue(said("[Dave] Berhasil rejoin!") && server.show("Dave").contains("health 200.0/200.0"));
        // Dave is put back where he left, at 12 80 12.
        assertTrue(server.show("Dave").contains("at world 12.0 80.0 12.0"));
        type("Dave", "/br rejoin");
        // The saved state is used up by the first rejoin, so a second one finds nothing.
        assertTrue(said("[Dave] Data tidak ditemukan! (Kamu mati/tidak main)."));
    }

    @Test
    void playerListShowsAliveAndSpectators() {
        startGame("Bob", "Carol");
        shrink();
        server.die("Carol");
        type("Bob", "/br playerlist");
        // The lines are joined so that the check proves Carol comes straight after the spectator
        // header.
        assertTrue(String.join("\n", server.output).contains("[Bob] Spectator (1):\n[Bob]  - Carol"));
        assertTrue(said("[Bob] Bertahan Hidup (2):") && said("[Bob]  - Alice"));
    }

    @Test
    void lastTeamStandingWinsAndEveryoneIsReset() {
        server.connect("Alice", true);
        server.teleport("Alice", new Location(server.getWorld(), 30, 64, 30));
        type("Alice", "/br setup lobby");
        startGame("Bob");
        shrink();
        // Kept so the test can later check that the end of the match clears this airdrop block.
        Block drop = plugin.activeAirdrops.get(0).getBlock();
        server.die("Bob");
        // The winning team number is read from Alice's own team line.
        String team = server.output.stream().filter(l -> l.startsWith("[Alice] Kamu berada di TEAM ")).findFirst().get().replace("[Alice] Kamu berada di TEAM ", "");
        assertTrue(said(" TEAM " + team + " MENANG! BOOYAH! "));
        for (String name : new String[] { "Alice", "Bob" }) {
            // \w+ matches both alive and dead, because Bob died, and each player is reset to 20
            // health, the lobby, an empty inventory and no effects.
            assertTrue(server.show(name).matches(name + ": online \\w+, SURVIVAL, health 20.0/20.0, walk 0.2 fly 0.1, at world 30.0 64.0 30.0 .*inventory \\[], effects \\[]"));
        }
        assertEquals(Material.AIR, drop.getType());
        assertTrue(plugin.activeAirdrops.isEmpty());
    }

    @Test
    void forcestopAndResetgameStopTheMatch() {
        // Both commands stop a match the same way, with the stop broadcast as the last output
        // line.
        for (String stop : new String[] { "/br forcestop", "/br resetgame" }) {
            startGame("Bob");
            type("Alice", stop);
            assertFalse(plugin.isGameRunning);
            assertEquals("[broadcast] [BR] Admin menghentikan pertandingan!", server.output.get(server.output.size() - 1));
        }
        // 21 solo teams: the stop leaves none of them behind, so the next start can register them again.
        String[] others = IntStream.rangeClosed(2, 21).mapToObj(i -> "P" + i).toArray(String[]::new);
        type("Alice", "/br setup mode solo");
        startGame(others);
        type("Alice", "/br forcestop");
        // No player is still listed in a match team after the stop.
        assertTrue(Stream.of(others).noneMatch(name -> server.show(name).contains("team BR_Team_")));
        startGame(others);
        assertTrue(plugin.isGameRunning);
    }
}
