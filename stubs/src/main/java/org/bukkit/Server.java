// Stand-in for a Minecraft server (stubs/), written from BattleRoyal's calls; not a real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: one world named "world", its players, scheduler, main scoreboard and plugin manager.
 * It loads a plugin by its plugin.yml and plays the lines typed on standard input (listed in the
 * README); tests call the same methods. Everything it prints is also kept in output.
 */
public class Server {
    final World world = new World("world");
    final ScoreboardManager scoreboards = new ScoreboardManager();
    final List<Player> online = new ArrayList<>();
    final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender("console", true);
    private long currentTick;
    public final List<String> output = new ArrayList<>();

    /** java -jar bukkit-standin.jar PLUGIN.jar: loads the plugin into plugins/NAME/ here, then reads lines. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()), new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try { server.run(line); } catch (Exception e) { server.print("error: " + (e.getMessage() == null ? e : e.getMessage())); }
        }
    }

    public void print(String line) { output.add(line); System.out.println(line); }

    /** Loads the plugin that plugin.yml in this class loader names, with its data folder in serverDir/plugins/NAME. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, File serverDir) throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) { description = new Yaml().load(in); }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, options) -> {
            Command command = new Command(String.valueOf(options.getOrDefault("usage", "/<command>")));
            commands.put(name, command);
            for (Object alias : (List<Object>) options.getOrDefault("aliases", List.of())) commands.put(String.valueOf(alias), command);
        });
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, new File(serverDir, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    public Command getCommand(String name) { return commands.get(name); }
    public Server getPluginManager() { return this; }
    public World getWorld() { return world; }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public handler methods are found here, and they run in registration order; Bukkit
        // also takes non-public handlers and orders them by priority.
        for (Method m : listener.getClass().getMethods()) if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Object[] { listener, m });
    }

    /** Calls every handler whose parameter takes this event; what a handler throws is thrown on. */
    public void callEvent(Object event) {
        for (Object[] handler : handlers) {
            Method m = (Method) handler[1];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            // A handler's exception is thrown on and skips the later handlers, while Bukkit's
            // plugin manager logs it and calls the rest.
            try { m.invoke(handler[0], event); }
            catch (InvocationTargetException e) { throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause()); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** Runs n ticks (20 a second); on each, the tasks due run in the order they were scheduled. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (BukkitTask t : new ArrayList<>(tasks)) t.runIfDue(currentTick);
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }

    // --- What players do ---
    /** A player joins (again: the same player, back online) at 0.5 64 0.5. */
    public Player connect(String name, boolean op) {
        Player p = players.computeIfAbsent(name, n -> new Player(n, op, null));
        // Every join, a return included, starts at 0.5 64 0.5; a real server puts a returning
        // player where they logged out.
        p.teleport(new Location(world, 0.5, 64, 0.5));
        if (!online.contains(p)) online.add(p);
        return p;
    }

    private Player player(String name) {
        Player p = players.get(name);
        if (p == null || !online.contains(p)) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** The line "/label args" typed by a player or by "console". */
    public void command(String sender, String line) {
        CommandSender s = sender.equals("console") ? console : player(sender);
        String[] words = line.trim().substring(1).split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) { s.sendMessage("Unknown command. Type \"/help\" for help."); return; }
        command.execute(s, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void hold(String name, int slot) { player(name).getInventory().setHeldItemSlot(slot); }
    public void teleport(String name, Location to) { player(name).teleport(to); }
    public void respawn(String name) { player(name).respawn(); }
    public void die(String name) { Player p = player(name); p.closeInventory(); p.setHealth(0); callEvent(new PlayerDeathEvent(p)); }
    public void disconnect(String name) { Player p = player(name); p.closeInventory(); callEvent(new PlayerQuitEvent(p)); online.remove(p); }
    public void leftClick(String name, int x, int y, int z) { callEvent(new PlayerInteractEvent(player(name), Action.LEFT_CLICK_BLOCK, world.getBlockAt(x, y, z))); }

    /** Right-clicks the air, or the block at x y z; a chest that no handler cancelled opens. */
    public void rightClick(String name, int... xyz) {
        Player p = player(name);
        Block block = xyz.length == 3 ? world.getBlockAt(xyz[0], xyz[1], xyz[2]) : null;
        PlayerInteractEvent event = new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, block);
        callEvent(event);
        if (!event.isCancelled() && block != null && block.getState() != null) p.openInventory(block.getState().getInventory());
    }

    /** Clicks a slot of the open inventory; when no handler cancelled it, the item moves to the player. */
    public void clickSlot(String name, int slot) {
        Player p = player(name);
        Inventory open = p.getOpenInventory();
        if (open == null) throw new IllegalStateException(name + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(open, p, open.getItem(slot));
        callEvent(event);
        // An uncancelled click moves the stack straight into the player's inventory, where the
        // game would put it on the cursor.
        if (!event.isCancelled() && open.getItem(slot) != null && p.getInventory().addItem(open.getItem(slot)).isEmpty()) open.setItem(slot, null);
    }

    /** Places a chest at x y z holding these items from slot 0 on. */
    public void chest(int x, int y, int z, ItemStack... items) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(Material.CHEST);
        Inventory inv = block.getState().getInventory();
        inv.clear();
        for (int i = 0; i < items.length; i++) inv.setItem(i, items[i]);
    }

    /** The player as "show" prints it: state, inventory, effects, team, open inventory, boss bars. */
    public String show(String name) {
        Player p = players.get(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        StringBuilder s = new StringBuilder(p.toString());
        for (Team t : scoreboards.getMainScoreboard().getTeams()) if (t.hasEntry(name)) s.append(", team ").append(t);
        for (BossBar bar : bossBars) if (bar.getPlayers().contains(p)) s.append(", boss bar ").append(bar);
        return s.toString();
    }

    /** Plays one typed line (the list is in the README). */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return;
        switch (w[0]) {
            case "connect": connect(w[1], w.length > 2 && w[2].equals("op")); return;
            case "tick": tick(Integer.parseInt(w[1])); return;
            case "border": print(world.getWorldBorder().toString()); return;
            case "block": print(world.getBlockAt(num(w, 1), num(w, 2), num(w, 3)).toString()); return;
            case "chest":
                ItemStack[] items = new ItemStack[w.length - 4];
                for (int i = 4; i < w.length; i++) {
                    String[] typeAndAmount = w[i].split("x(?=\\d+$)");
                    items[i - 4] = new ItemStack(Material.valueOf(typeAndAmount[0].toUpperCase()), typeAndAmount.length > 1 ? Integer.parseInt(typeAndAmount[1]) : 1);
                }
                chest(num(w, 1), num(w, 2), num(w, 3), items); return;
            default:
        }
        if (w.length < 2) throw new IllegalArgumentException("unknown line: " + line);
        if (w[1].startsWith("/")) { command(w[0], line.trim().substring(w[0].length())); return; }
        String name = w[0];
        switch (w[1]) {
            case "hold": hold(name, num(w, 2)); break;
            case "rightclick": rightClick(name, w.length > 2 ? new int[] { num(w, 2), num(w, 3), num(w, 4) } : new int[0]); break;
            case "leftclick": leftClick(name, num(w, 2), num(w, 3), num(w, 4)); break;
            case "slot": clickSlot(name, num(w, 2)); break;
            case "tp": teleport(name, new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), w.length > 6 ? Float.parseFloat(w[5]) : 0, w.length > 6 ? Float.parseFloat(w[6]) : 0)); break;
            case "die": die(name); break;
            case "respawn": respawn(name); break;
            case "disconnect": disconnect(name); break;
            case "show": print(show(name)); break;
            default: throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    private static int num(String[] words, int i) { return Integer.parseInt(words[i]); }
}
