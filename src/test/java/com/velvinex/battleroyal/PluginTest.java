package com.velvinex.battleroyal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin from the test class path into the stand-in server, in a temporary folder, as a server loads the jar. */
abstract class PluginTest {
    @TempDir File dir;
    Server server;
    Main plugin;

    @BeforeEach
    void loadPlugin() throws Exception { server = new Server(); plugin = (Main) server.load(getClass().getClassLoader(), dir); }

    void type(String player, String... lines) { for (String line : lines) server.command(player, line); }
    boolean said(String text) { return server.output.stream().anyMatch(line -> line.contains(text)); }
    String file(String name) throws IOException { return Files.readString(new File(dir, "plugins/BattleRoyal/" + name).toPath()); }

    /** Alice (op) and the others join, Alice starts, and the single default scene and the drop are over. */
    void startGame(String... others) {
        server.connect("Alice", true);
        type("Alice", "/br join");
        for (String name : others) { server.connect(name, false); type(name, "/br join"); }
        type("Alice", "/br startgame");
        server.tick(62);
    }

    /** Runs to the first zone shrink (border-shrink-interval, 120 s by default); deaths are final from then on. */
    void shrink() { server.tick(2400); }
}
