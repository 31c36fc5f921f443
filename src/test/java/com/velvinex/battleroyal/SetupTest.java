/*
 * Checks plugin start-up and the commands admins use to prepare a match, reading results from chat
 * output, from the state show() renders and from the YAML files in the plugin folder. Before each
 * test Alice joins as operator and Bob without rights.
 */
package com.velvinex.battleroyal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The start and what admins set up. */
class SetupTest extends PluginTest {
    @BeforeEach
    void admin() { server.connect("Alice", true); server.connect("Bob", false); }

    @Test
    void pluginStartWritesItsFilesAndTakesBothCommandNames() throws Exception {
        // The default config is written on start, with a drop height of 250.
        assertTrue(file("config.yml").contains("sky-drop-height: 250"));
        assertTrue(new File(dir, "plugins/BattleRoyal/chests.yml").exists());
        assertTrue(said("[BattleRoyal] BattleRoyal V11 (Gloo Wall & Bug Fixes) Active!"));
        type("Bob", "/battleroyal", "/br");
        // /battleroyal and /br both print the same menu, so its header appears twice.
        assertEquals(2, server.output.stream().filter(l -> l.equals("[Bob] ==========[ BR Ultimate V11 ]==========")).count());
    }

    @Test
    void helpMenuForNoWordHelpAndAnyOtherWord() {
        type("Bob", "/br help", "/br anything-else");
        // Both the word help and an unknown word print the full help menu.
        assertEquals(2, server.output.stream().filter(l -> l.contains("/br playerlist - Cek list pemain hidup/mati")).count());
    }

    @Test
    void reloadReadsBothFilesAgainForOpsOnly() throws Exception {
        type("Bob", "/br list");
        // The files are rewritten on disk, so only a reload can pick up the new prefix and
        // template.
        Files.writeString(new File(dir, "plugins/BattleRoyal/config.yml").toPath(), "prefix: '&8[&bXX&8] &7'\n");
        Files.writeString(new File(dir, "plugins/BattleRoyal/chests.yml").toPath(), "templates:\n  fresh:\n    chance: 5\n");
        type("Bob", "/br reload", "/br list");
        // Bob has no rights, so his reload changes nothing.
        assertFalse(said("Config Reloaded!") || said("fresh"));
        type("Alice", "/br reload", "/br list", "/br setup mode duo");
        assertTrue(said("[Alice] [BR] Config Reloaded!") && said("[Alice]   * fresh") && said("[broadcast] [XX] Mode permainan diubah ke: DUO"));
    }

    @Test
    void teamModeSetsTeamSize() {
        type("Alice", "/br setup mode quartet");
        // An unknown mode is refused and the valid modes are listed.
        assertTrue(said("[Alice] Pilih: solo/duo/trio/squad"));
        type("Alice", "/br setup mode duo");
        assertTrue(said("[broadcast] [BR] Mode permainan diubah ke: DUO"));
        for (String name : new String[] { "Alice", "Bob", "Carol", "Dave" }) { server.connect(name, false); type(name, "/br join"); }
        type("Alice", "/br startgame");
        // Four players in duo make two teams of two.
        assertEquals(2, server.output.stream().filter(l -> l.endsWith("Kamu berada di TEAM 1")).count());
        assertEquals(2, server.output.stream().filter(l -> l.endsWith("Kamu berada di TEAM 2")).count());
    }

    @Test
    void lobbyIsSavedAndJoinSendsPlayersThere() throws Exception {
        int before = server.output.size();
        type("Alice", "/br setup", "/br setup mode");
        // A setup with no subcommand, or mode with no value, prints nothing.
        assertEquals(before, server.output.size());
        server.teleport("Alice", new Location(server.getWorld(), 10, 70, -5, 90, 10));
        type("Alice", "/br setup lobby");
        assertTrue(said("[Alice] Lobby diset!"));
        // The lobby is saved with world, position, yaw and pitch.
        assertTrue(file("config.yml").matches("(?s).*lobby:\n  world: world\n  x: 10.0\n  y: 70.0\n  z: -5.0\n  yaw: 90.0\n  pitch: 10.0\n.*"));
        type("Bob", "/br join");
        assertTrue(server.show("Bob").contains("at world 10.0 70.0 -5.0 yaw 90.0 pitch 10.0"));
    }

    @Test
    void cinematicScenesAreSavedAndPlayedInNumberOrder() throws Exception {
        server.teleport("Alice", new Location(server.getWorld(), 100, 90, 100));
        type("Alice", "/br setup cinematic 10");
        server.teleport("Alice", new Location(server.getWorld(), 20, 90, 20));
        type("Alice", "/br setup cinematic 2", "/br join");
        // The scene saved first is number 10, and its key is stored as the quoted string '10'.
        assertTrue(said("[Alice] Cinematic Scene 2 tersimpan!") && file("config.yml").contains("'10':\n    world: world\n    x: 100.0"));
        type("Bob", "/br join");
        type("Alice", "/br startgame");
        // Scenes play in number order, so scene 2 comes first even though it was saved last.
        assertTrue(server.show("Bob").contains("SPECTATOR") && server.show("Bob").contains("at world 20.0 90.0 20.0"));
        server.tick(60);
        // After 60 ticks (3 seconds) the view moves to scene 10.
        assertTrue(server.show("Bob").contains("at world 100.0 90.0 100.0"));
        server.tick(62);
        // After 122 ticks the cinematic is over and Bob is dropped in survival at 250.
        assertTrue(server.show("Bob").contains("SURVIVAL") && server.show("Bob").contains(" 250.0 "));
    }

    @Test
    void nicknameSettingDecidesTheTeamNameTags() throws Exception {
        type("Alice", "/br setup nickname enable");
        assertTrue(said("[Alice] Nickname: ENABLE") && file("config.yml").contains("show-nicknames: true"));
        startGame("Bob");
        // With nicknames enabled, name tags are visible to everyone instead of only to the
        // player's own team.
        assertTrue(server.show("Bob").contains("NAME_TAG_VISIBILITY=ALWAYS"));
    }

    @Test
    void lootTemplateIsSavedFromALeftClickedChest() throws Exception {
        server.chest(5, 64, 5);
        type("Alice", "/br set chest rare 10");
        server.leftClick("Alice", 5, 64, 5);
        // An empty chest is not saved as a template.
        assertTrue(said("[Alice] Chest Kosong!"));
        server.chest(5, 64, 5, new ItemStack(Material.DIAMOND, 3), Main.getGlooWall());
        server.leftClick("Alice", 5, 64, 5);
        assertTrue(said("[Alice] Template Loot disimpan!"));
        // The items are saved in slot order, along with their names.
        assertTrue(file("chests.yml").contains("rare:\n    chance: 10\n    items:\n    - !ItemStack\n      type: DIAMOND\n      amount: 3\n    - !ItemStack\n      type: SLIME_BALL\n      amount: 1\n      name: §bGloo Wall"));
    }

    @Test
    void customAirdropIsSavedAndListed() throws Exception {
        server.chest(7, 64, 5, new ItemStack(Material.NETHER_STAR, 5));
        type("Alice", "/br set airdrop epic");
        server.leftClick("Alice", 7, 64, 5);
        assertTrue(said("[Alice] Airdrop epic berhasil disimpan!") && file("chests.yml").contains("airdrops:\n  epic:\n    items:\n    - !ItemStack\n      type: NETHER_STAR\n      amount: 5"));
        type("Bob", "/br list");
        // Bob can list templates without operator rights.
        assertTrue(said("[Bob] - Custom Airdrops:") && said("[Bob]   * epic"));
    }

    @Test
    void borderIsSetOverMinutes() {
        type("Alice", "/br set border 200 5");
        // 5 minutes give a 300-second change.
        assertEquals("border size 200.0 over 300 s, centre 0 0", server.getWorld().getWorldBorder().toString());
    }

    @Test
    void opsGetTheItems() {
        type("Alice", "/br givetoken", "/br givegloo");
        // The items go into the first free slots in the order given: the token in 0, the gloo in
        // 1.
        assertTrue(server.show("Alice").contains("inventory [0: NETHER_STAR x1 \"Revive Token\", 1: SLIME_BALL x1 \"Gloo Wall\"]"));
    }
}
