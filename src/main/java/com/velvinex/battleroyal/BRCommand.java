/*
 * Handles the /br command, where the first argument picks an admin setup action, a game-control
 * action or a player action, and an unknown or missing argument prints the help menu. Setup
 * actions write lobby, cinematic camera and nickname values into the plugin config and save it.
 * "set chest" and "set airdrop" only park the arguments per player in two static maps until that
 * player left-clicks a chest. Join and quit edit the plugin's shared alive-players list before a
 * game. Startgame reads that list, builds scoreboard teams and plays a camera sequence, then drops
 * everyone into the world and starts a repeating border shrink.
 */
package com.velvinex.battleroyal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class BRCommand implements CommandExecutor {
    private Main plugin;

    /**
     * Pending chest-template request per player UUID, stored as id and chance joined by ";", so
     * "/br set chest food 30" stores "food;30". Repeating the command replaces the earlier entry.
     */
    public static HashMap<UUID, String> settingChest = new HashMap<>();
    /**
     * Pending airdrop request per player UUID, holding only the airdrop name given as the third
     * argument.
     */
    public static HashMap<UUID, String> settingAirdrop = new HashMap<>();

    public BRCommand(Main plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every '&' in the prefix is turned into the section sign used for color codes, so the
        // default "&8[&bBR&8] &7" becomes colored text.
        String prefix = plugin.getConfig().getString("prefix", "&8[&bBR&8] &7").replace("&", "\u00a7");

        // Always returns true, so Bukkit never prints the command's usage line.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) { sendHelpMenu(sender); return true; }

        // Lowercasing makes every subcommand case-insensitive.
        switch (args[0].toLowerCase()) {
            case "reload":
                // A non-op gets no reply; the call still ends by returning true.
                if (sender.isOp()) { plugin.reloadPluginConfig(); sender.sendMessage(prefix + ChatColor.GREEN + "Config Reloaded!"); }
                break;

            case "setup":
                // Console senders and non-op players are ignored silently, because setup reads the
                // sender's own location.
                if (!(sender instanceof Player) || !sender.isOp()) return true;
                Player pSetup = (Player) sender;
                // "lobby" needs no third argument; the other options return without a message when
                // theirs is missing.
                if (args.length < 2 || (args.length < 3 && !args[1].equalsIgnoreCase("lobby"))) return true;
                
                // An unknown option falls out of this switch with no message.
                switch (args[1].toLowerCase()) {
                    case "mode": 
                        String mode = args[2].toLowerCase();
                        // "solo" or "single" gives 1 and "duo" or "duos" gives 2. An unknown word
                        // changes nothing and returns after listing the choices.
                        if (mode.equals("solo") || mode.equals("single")) plugin.teamModeSize = 1;
                        else if (mode.equals("duo") || mode.equals("duos")) plugin.teamModeSize = 2;
                        else if (mode.equals("trio")) plugin.teamModeSize = 3;
                        else if (mode.equals("squad")) plugin.teamModeSize = 4;
                        else { pSetup.sendMessage(ChatColor.RED + "Pilih: solo/duo/trio/squad"); return true; }
                        // Pre-selected team choices are cleared on every mode change, so none made
                        // under the old team size reaches startgame.
                        plugin.preSelectedTeam.clear(); 
                        Bukkit.broadcastMessage(prefix + ChatColor.YELLOW + "Mode permainan diubah ke: " + ChatColor.AQUA + mode.toUpperCase());
                        break;
                    case "lobby": 
                        // All six lobby keys are read back by the join case to build the teleport
                        // location.
                        Location loc = pSetup.getLocation();
                        plugin.getConfig().set("lobby.world", loc.getWorld().getName());
                        plugin.getConfig().set("lobby.x", loc.getX()); plugin.getConfig().set("lobby.y", loc.getY());
                        plugin.getConfig().set("lobby.z", loc.getZ()); plugin.getConfig().set("lobby.yaw", loc.getYaw());
                        plugin.getConfig().set("lobby.pitch", loc.getPitch());
                        plugin.saveConfig(); pSetup.sendMessage(ChatColor.GREEN + "Lobby diset!");
                        break;
                    case "cinematic":
                        // Menggunakan angka 1, 2, 3, dst bebas tanpa batas!
                        String sceneNum = args[2];
                        // The scene key can be any text. Saving the same key again overwrites that
                        // scene.
                        Location cLoc = pSetup.getLocation();
                        plugin.getConfig().set("cinematic." + sceneNum + ".world", cLoc.getWorld().getName());
                        plugin.getConfig().set("cinematic." + sceneNum + ".x", cLoc.getX());
                        plugin.getConfig().set("cinematic." + sceneNum + ".y", cLoc.getY());
                        plugin.getConfig().set("cinematic." + sceneNum + ".z", cLoc.getZ());
                        plugin.getConfig().set("cinematic." + sceneNum + ".yaw", cLoc.getYaw());
                        plugin.getConfig().set("cinematic." + sceneNum + ".pitch", cLoc.getPitch());
                        plugin.saveConfig(); pSetup.sendMessage(ChatColor.AQUA + "Cinematic Scene " + sceneNum + " tersimpan!");
                        break;
                    case "nickname":
                        // Only "enable" (any case) turns nicknames on; "off" or any other word
                        // turns them off. Startgame reads this flag to set name-tag visibility.
                        boolean enableNick = args[2].equalsIgnoreCase("enable");
                        plugin.getConfig().set("settings.show-nicknames", enableNick);
                        plugin.saveConfig(); 
                        pSetup.sendMessage(ChatColor.GREEN + "Nickname: " + ChatColor.YELLOW + (enableNick ? "ENABLE" : "DISABLE"));
                        break;
                }
                break;

            case "set":
                if (!(sender instanceof Player) || !sender.isOp()) return true;
                Player pSet = (Player) sender;
                // Extra arguments past the ones needed are ignored.
                if (args.length >= 4 && args[1].equalsIgnoreCase("chest")) {
                    settingChest.put(pSet.getUniqueId(), args[2] + ";" + args[3]);
                    pSet.sendMessage(ChatColor.YELLOW + "Kiri-klik chest untuk menyimpan Template Loot!");
                } else if (args.length >= 3 && args[1].equalsIgnoreCase("airdrop")) {
                    settingAirdrop.put(pSet.getUniqueId(), args[2]);
                    pSet.sendMessage(ChatColor.LIGHT_PURPLE + "Kiri-klik chest untuk menyimpan Airdrop Khusus!");
                } else if (args.length >= 4 && args[1].equalsIgnoreCase("border")) {
                    try {
                        // The second number is minutes, turned into seconds: "/br set border 500
                        // 5" moves the border of the sender's current world to size 500 over 300
                        // seconds. Non-numeric input is swallowed with no reply.
                        double size = Double.parseDouble(args[2]); long seconds = Long.parseLong(args[3]) * 60L;
                        pSet.getWorld().getWorldBorder().setSize(size, seconds);
                        pSet.sendMessage(ChatColor.GREEN + "Border awal diset!");
                    } catch (NumberFormatException e) {}
                }
                break;

            case "givetoken":
                // The token item is added only for an op player. Others get no reply.
                if (sender instanceof Player && sender.isOp()) ((Player) sender).getInventory().addItem(Main.getReviveToken());
                break;
            case "givegloo":
                if (sender instanceof Player && sender.isOp()) ((Player) sender).getInventory().addItem(Main.getGlooWall());
                break;

            case "rejoin":
                if (!(sender instanceof Player)) return true;
                Player pRejoin = (Player) sender;
                // Rejoin is refused unless a game is running, so it cannot load a stale saved
                // location between games.
                if (!plugin.isGameRunning) { pRejoin.sendMessage(ChatColor.RED + "Game belum dimulai!"); return true; }
                
                // Startgame clears lastLocations, and the entry is removed after the teleport, so
                // each saved location gives one rejoin.
                if (plugin.lastLocations.containsKey(pRejoin.getUniqueId())) {
                    plugin.alivePlayers.add(pRejoin);
                    plugin.dropBar.addPlayer(pRejoin);
                    
                    // Health is raised to a 200 maximum but scaled to a 20-point display, so the
                    // bar still shows ten hearts.
                    if (pRejoin.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
                        pRejoin.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200);
                    }
                    pRejoin.setHealthScaled(true);
                    pRejoin.setHealthScale(20);
                    // Health is filled 2 ticks later, after the new maximum has been set.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> pRejoin.setHealth(200), 2L);
                    
                    pRejoin.teleport(plugin.lastLocations.get(pRejoin.getUniqueId()));
                    pRejoin.sendMessage(ChatColor.GREEN + "Berhasil rejoin!");
                    plugin.lastLocations.remove(pRejoin.getUniqueId());
                } else { pRejoin.sendMessage(ChatColor.RED + "Data tidak ditemukan! (Kamu mati/tidak main)."); }
                break;

            case "list":
                sender.sendMessage(ChatColor.AQUA + "=== Daftar Template & Airdrop ===");
                // Each heading is printed only when its section exists. Only top-level keys are
                // listed (getKeys(false)).
                if (plugin.getChestsConfig().getConfigurationSection("templates") != null) {
                    sender.sendMessage(ChatColor.GOLD + "- Loot Arena:");
                    for (String key : plugin.getChestsConfig().getConfigurationSection("templates").getKeys(false)) sender.sendMessage(ChatColor.GRAY + "  * " + key);
                }
                if (plugin.getChestsConfig().getConfigurationSection("airdrops") != null) {
                    sender.sendMessage(ChatColor.LIGHT_PURPLE + "- Custom Airdrops:");
                    for (String key : plugin.getChestsConfig().getConfigurationSection("airdrops").getKeys(false)) sender.sendMessage(ChatColor.GRAY + "  * " + key);
                }
                break;

            case "playerlist":
                sender.sendMessage(ChatColor.GOLD + "=== Daftar Pemain Battle Royale ===");
                // Needs no permission and works from the console, since it only reads the two
                // lists.
                sender.sendMessage(ChatColor.GREEN + "Bertahan Hidup (" + plugin.alivePlayers.size() + "):");
                for (Player p : plugin.alivePlayers) sender.sendMessage(ChatColor.GRAY + " - " + p.getName());
                sender.sendMessage(ChatColor.AQUA + "Spectator (" + plugin.spectators.size() + "):");
                for (Player s : plugin.spectators) sender.sendMessage(ChatColor.GRAY + " - " + s.getName());
                break;

            case "startgame":
                if (!sender.isOp()) return true;
                if (plugin.isGameRunning) { sender.sendMessage(ChatColor.RED + "Game sudah berjalan!"); return true; }
                
                int pCount = plugin.alivePlayers.size();
                // The minimum defaults to 2 when "settings.min-players-to-start" is absent.
                if (pCount < plugin.getConfig().getInt("settings.min-players-to-start", 2)) { sender.sendMessage(ChatColor.RED + "Pemain kurang untuk memulai!"); return true; }

                // Without a loaded lobby world nothing is changed and the game does not start.
                World dropWorld = Bukkit.getWorld(plugin.getConfig().getString("lobby.world", "world"));
                if (dropWorld == null) return true;

                // The flag is set before the camera sequence, so join is refused during it, and
                // the delayed drop task can see a stop made in the meantime.
                plugin.isGameRunning = true;
                plugin.firstShrinkDone = false;
                plugin.prepareArenaChests();
                plugin.lastLocations.clear(); 

                // Teams needed is the player count divided by team size, rounded up: 7 players in
                // duo gives ceil(3.5) = 4 teams.
                int totalTeamsNeeded = (int) Math.ceil((double) pCount / plugin.teamModeSize);
                // When only one team would form with several players, the game switches to solo.
                // For example, 3 players in squad gives ceil(0.75) = 1, so 3 solo teams are made
                // instead.
                if (totalTeamsNeeded < 2 && pCount > 1) {
                    totalTeamsNeeded = pCount; plugin.teamModeSize = 1; plugin.preSelectedTeam.clear();
                    Bukkit.broadcastMessage(prefix + ChatColor.YELLOW + "Pemain terlalu sedikit, Mode diubah otomatis ke SOLO!");
                }

                ScoreboardManager manager = Bukkit.getScoreboardManager();
                Scoreboard board = manager.getMainScoreboard();
                // Colors cycle by team index, so team 9 is red again.
                ChatColor[] teamColors = { ChatColor.RED, ChatColor.BLUE, ChatColor.GREEN, ChatColor.YELLOW, ChatColor.AQUA, ChatColor.LIGHT_PURPLE, ChatColor.GOLD, ChatColor.WHITE };

                // The teams BR_Team_1 to BR_Team_20, and any numbered on from 21 without a gap, from
                // an earlier game are unregistered before new ones are registered.
                for (int i = 1; i <= 20 || board.getTeam("BR_Team_" + i) != null; i++) {
                    Team oldTeam = board.getTeam("BR_Team_" + i);
                    if (oldTeam != null) oldTeam.unregister();
                }
                plugin.playerTeam.clear();

                boolean showNick = plugin.getConfig().getBoolean("settings.show-nicknames", false);

                for (int i = 0; i < totalTeamsNeeded; i++) {
                    // registerNewTeam throws when the name is already taken, which is why the old
                    // BR_Team entries are unregistered first.
                    Team t = board.registerNewTeam("BR_Team_" + (i+1));
                    t.setAllowFriendlyFire(false); 
                    ChatColor color = teamColors[i % teamColors.length];
                    t.setColor(color); 
                    // The prefix shows the team number in its color, such as "[3] " in green for
                    // team 3.
                    t.setPrefix(color + "[" + (i+1) + "] " + ChatColor.RESET);
                    
                    // With nicknames off, name tags show only to teammates.
                    if (showNick) {
                        t.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
                    } else {
                        t.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.FOR_OWN_TEAM);
                    }
                }

                // Shuffling a copy randomizes auto-assignment without reordering the plugin's own
                // list.
                List<Player> shuffledPlayers = new ArrayList<>(plugin.alivePlayers);
                Collections.shuffle(shuffledPlayers); 
                
                // Slots 1 to totalTeamsNeeded are used and slot 0 is not. Seeding with
                // pre-selected counts makes auto-fill use only the space left in each team.
                int[] teamCounts = new int[totalTeamsNeeded + 1];
                // A pre-selected team number above totalTeamsNeeded is not counted, and that
                // player is auto-assigned below.
                for (int t : plugin.preSelectedTeam.values()) if (t <= totalTeamsNeeded) teamCounts[t]++;
                
                int currentAutoTeam = 1;
                for (Player pt : shuffledPlayers) {
                    int assignedTeam;
                    // A valid pre-selection is honoured even if that team already holds more than
                    // teamModeSize players.
                    if (plugin.preSelectedTeam.containsKey(pt.getUniqueId()) && plugin.preSelectedTeam.get(pt.getUniqueId()) <= totalTeamsNeeded) {
                        assignedTeam = plugin.preSelectedTeam.get(pt.getUniqueId());
                    } else {
                        while(currentAutoTeam <= totalTeamsNeeded && teamCounts[currentAutoTeam] >= plugin.teamModeSize) currentAutoTeam++;
                        if (currentAutoTeam > totalTeamsNeeded) currentAutoTeam = 1;
                        assignedTeam = currentAutoTeam;
                        teamCounts[assignedTeam]++;
                    }
                    
                    Team t = board.getTeam("BR_Team_" + assignedTeam);
                    // Falls back to team 1 if the numbered team is not on the scoreboard.
                    if (t == null) t = board.getTeam("BR_Team_1"); 
                    t.addEntry(pt.getName());
                    // playerTeam keeps the team number per UUID for the rest of the game.
                    plugin.playerTeam.put(pt.getUniqueId(), assignedTeam);
                    pt.sendMessage(teamColors[(assignedTeam-1) % teamColors.length] + "Kamu berada di TEAM " + assignedTeam);
                    pt.getInventory().clear(); 
                }

                // --- MEMBACA KAMERA SINEMATIK BEBAS (MULTI SCENE) ---
                List<Location> scenes = new ArrayList<>();
                if (plugin.getConfig().contains("cinematic")) {
                    // Keys are sorted numerically, so "2" plays before "10". If either key is not
                    // a number, the two are compared as text.
                    List<String> keys = new ArrayList<>(plugin.getConfig().getConfigurationSection("cinematic").getKeys(false));
                    keys.sort((k1, k2) -> {
                        try { return Integer.compare(Integer.parseInt(k1), Integer.parseInt(k2)); } 
                        catch (NumberFormatException e) { return k1.compareTo(k2); }
                    });

                    for (String key : keys) {
                        // A scene whose world is not loaded is skipped.
                        World w = Bukkit.getWorld(plugin.getConfig().getString("cinematic." + key + ".world"));
                        if (w != null) {
                            scenes.add(new Location(w, plugin.getConfig().getDouble("cinematic." + key + ".x"), plugin.getConfig().getDouble("cinematic." + key + ".y"), plugin.getConfig().getDouble("cinematic." + key + ".z"), (float)plugin.getConfig().getDouble("cinematic." + key + ".yaw"), (float)plugin.getConfig().getDouble("cinematic." + key + ".pitch")));
                        }
                    }
                }
                if (scenes.isEmpty()) {
                    Location center = dropWorld.getWorldBorder().getCenter();
                    // The default camera hangs at y 200 over the border centre with pitch 90,
                    // looking straight down.
                    scenes.add(new Location(dropWorld, center.getX(), 200, center.getZ(), 0, 90)); 
                }

                // Each scene lasts 60 ticks (3 seconds), so three scenes run 180 ticks, and the
                // title stays on screen for that whole time.
                int sceneDuration = 60; 
                int totalDuration = scenes.size() * sceneDuration;

                for (Player pStart : plugin.alivePlayers) {
                    // Spectator mode with fly speed 0 keeps each camera fixed in place.
                    pStart.setGameMode(GameMode.SPECTATOR); 
                    pStart.setFlySpeed(0); 
                    pStart.teleport(scenes.get(0)); 
                    pStart.sendTitle(ChatColor.GOLD + "BATTLE ROYAL", ChatColor.YELLOW + "Mulai dalam sesaat...", 10, totalDuration, 20);
                }

                if (scenes.size() > 1) {
                    // A one-element array lets the timer lambda advance the index.
                    int[] sceneIndex = {0}; 
                    // The first run, after 60 ticks, moves everyone to scene 2. After the last
                    // scene the task cancels itself.
                    plugin.cineTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
                        sceneIndex[0]++;
                        if (sceneIndex[0] < scenes.size()) {
                            for (Player pStart : plugin.alivePlayers) pStart.teleport(scenes.get(sceneIndex[0]));
                        } else if (plugin.cineTask != null) plugin.cineTask.cancel();
                    }, sceneDuration, sceneDuration);
                }

                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // The timer is cancelled again here in case it is still scheduled. If the game
                    // was stopped during the camera sequence, nobody is dropped.
                    if (plugin.cineTask != null) plugin.cineTask.cancel();
                    if (!plugin.isGameRunning) return;

                    // The drop square is half the border size minus a 40-block margin, at least
                    // 10. Size 500 gives 210, so offsets run from -210 to 209 around the centre.
                    int safeBorder = (int) (dropWorld.getWorldBorder().getSize() / 2.0) - 40;
                    if (safeBorder < 10) safeBorder = 10;
                    Location center = dropWorld.getWorldBorder().getCenter();
                    Random rand = new Random();
                    float gameSpeed = (float) plugin.getConfig().getDouble("settings.player-speed", 0.2);
                    boolean sNick = plugin.getConfig().getBoolean("settings.show-nicknames", false);
                    int skyDropHeight = plugin.getConfig().getInt("settings.sky-drop-height", 250);

                    for (Player pStart : plugin.alivePlayers) {
                        pStart.setGameMode(GameMode.SURVIVAL); 
                        // Fly speed goes back to Bukkit's default of 0.1 after being set to 0 for
                        // the camera.
                        pStart.setFlySpeed(0.1f); 
                        
                        if (pStart.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
                            pStart.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200);
                        }
                        pStart.setHealthScaled(true);
                        pStart.setHealthScale(20);
                        // The online check covers a player who leaves in the 2 ticks before health
                        // is filled.
                        Bukkit.getScheduler().runTaskLater(plugin, () -> { if (pStart.isOnline()) pStart.setHealth(200); }, 2L);

                        // nextInt(safeBorder * 2) yields 0 to 2*safeBorder-1, and subtracting
                        // safeBorder centres that range on the border centre.
                        int dropX = center.getBlockX() + rand.nextInt(safeBorder * 2) - safeBorder;
                        int dropZ = center.getBlockZ() + rand.nextInt(safeBorder * 2) - safeBorder;
                        pStart.teleport(new Location(dropWorld, dropX, skyDropHeight, dropZ)); 
                        pStart.setWalkSpeed(gameSpeed);
                        // Slow falling lasts 600 ticks (30 s). Resistance at amplifier 255 lasts
                        // 200 ticks (10 s) and covers the landing. Both are created with ambient
                        // and particles set to false.
                        pStart.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 600, 0, false, false));
                        pStart.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 200, 255, false, false));
                        if (!sNick) pStart.setCustomNameVisible(false);
                    }

                    plugin.startAirdropTimer(); 
                    // The interval is in seconds and multiplied by 20 for ticks, so the default
                    // 120 fires every 2400 ticks.
                    int shrinkInterval = plugin.getConfig().getInt("settings.border-shrink-interval", 120);
                    int shrinkAmount = plugin.getConfig().getInt("settings.border-shrink-amount", 100);
                    
                    plugin.borderTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
                        WorldBorder wb = dropWorld.getWorldBorder();
                        // Each shrink takes shrinkAmount off the current size, never below 10,
                        // over 10 seconds: 500 becomes 400.
                        double newSize = Math.max(10, wb.getSize() - shrinkAmount);
                        wb.setSize(newSize, 10); 
                        // Startgame resets this flag to false, and it turns true after the first
                        // shrink.
                        plugin.firstShrinkDone = true;
                        Bukkit.broadcastMessage(prefix + ChatColor.RED + "Zona aman menyusut!");
                    }, shrinkInterval * 20L, shrinkInterval * 20L);
                    
                    Bukkit.broadcastMessage(prefix + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.game-start", "&6Battle Royale Dimulai!")));

                }, totalDuration); 
                break;

            case "forcestop":
            case "resetgame":
                if (!sender.isOp()) return true;
                // forcestop and resetgame are the same action.
                plugin.stopGame(ChatColor.DARK_RED + "Admin menghentikan pertandingan!"); break;

            case "join":
                if (!(sender instanceof Player)) return true;
                Player pJoin = (Player) sender;
                if (plugin.isGameRunning) { pJoin.sendMessage(ChatColor.RED + "Game sudah mulai!"); return true; }
                // A player already in the list gets no reply and nothing changes.
                if (!plugin.alivePlayers.contains(pJoin)) {
                    plugin.alivePlayers.add(pJoin); 
                    pJoin.getInventory().clear(); 
                    pJoin.setGameMode(GameMode.ADVENTURE); 
                    pJoin.setHealth(20); 
                    // Inventory slot 4 receives the team selector item.
                    pJoin.getInventory().setItem(4, Main.getTeamSelector()); 
                    pJoin.sendMessage(ChatColor.GREEN + "Masuk antrean!");
                    // The teleport happens only when a lobby is saved and its world is loaded.
                    if (plugin.getConfig().contains("lobby.world")) {
                        World w = Bukkit.getWorld(plugin.getConfig().getString("lobby.world"));
                        if(w!=null) pJoin.teleport(new Location(w, plugin.getConfig().getDouble("lobby.x"), plugin.getConfig().getDouble("lobby.y"), plugin.getConfig().getDouble("lobby.z"), (float)plugin.getConfig().getDouble("lobby.yaw"), (float)plugin.getConfig().getDouble("lobby.pitch")));
                    }
                } break;

            case "quit":
                if (!(sender instanceof Player)) return true;
                Player pQuit = (Player) sender; 
                // This works whether or not a game is running, and it does not remove the player's
                // team entry. During a game the win check runs, as for a disconnect.
                plugin.alivePlayers.remove(pQuit); 
                // The win check runs right after removal.
                plugin.checkWinCondition();
                pQuit.getInventory().clear(); 
                pQuit.sendMessage(ChatColor.RED + "Keluar dari game."); 
                break;
                
            // Any unknown subcommand prints the help menu, the same as no arguments.
            default: sendHelpMenu(sender); break;
        }
        return true;
    }

    /**
     * Sends fixed help text with no permission filtering, so admin commands are listed to
     * everyone.
     */
    private void sendHelpMenu(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "==========[ " + ChatColor.AQUA + "BR Ultimate V11" + ChatColor.GOLD + " ]==========");
        sender.sendMessage(ChatColor.YELLOW + "--- Setup (Admin) ---");
        sender.sendMessage(ChatColor.GRAY + "/br setup lobby" + ChatColor.WHITE + " - Set lobby");
        sender.sendMessage(ChatColor.GRAY + "/br setup nickname disable" + ChatColor.WHITE + " - Hilangkan nametag musuh");
        sender.sendMessage(ChatColor.GRAY + "/br setup mode <solo/duo/trio/squad>");
        sender.sendMessage(ChatColor.GRAY + "/br setup cinematic <1/2/3/dst>" + ChatColor.WHITE + " - Set Multi-Kamera Scene");
        sender.sendMessage(ChatColor.GRAY + "/br set border <ukuran> <menit>" + ChatColor.WHITE + " - Set zona awal");
        sender.sendMessage(ChatColor.GRAY + "/br set chest <id> <chance>" + ChatColor.WHITE + " - Kiri klik simpan loot chest");
        sender.sendMessage(ChatColor.GRAY + "/br set airdrop <nama_airdrop>" + ChatColor.WHITE + " - Kiri klik simpan custom Airdrop");
        sender.sendMessage(ChatColor.YELLOW + "--- Game Control (Admin) ---");
        sender.sendMessage(ChatColor.GRAY + "/br startgame" + ChatColor.WHITE + " - Mulai Cinematic & Drop!");
        sender.sendMessage(ChatColor.GRAY + "/br forcestop" + ChatColor.WHITE + " - Hentikan game");
        sender.sendMessage(ChatColor.GRAY + "/br givetoken" + ChatColor.WHITE + " - Ambil item token");
        sender.sendMessage(ChatColor.GRAY + "/br givegloo" + ChatColor.WHITE + " - Ambil item Gloo Wall (Dinding FF)");

        sender.sendMessage(ChatColor.YELLOW + "--- Player Command ---");
        sender.sendMessage(ChatColor.GRAY + "/br join " + ChatColor.WHITE + " | " + ChatColor.GRAY + "/br quit");
        sender.sendMessage(ChatColor.GRAY + "/br rejoin" + ChatColor.WHITE + " - Balik kalau DC");
        sender.sendMessage(ChatColor.GRAY + "/br list" + ChatColor.WHITE + " - Lihat data Template Loot & Airdrop");
        sender.sendMessage(ChatColor.GRAY + "/br playerlist" + ChatColor.WHITE + " - Cek list pemain hidup/mati");
        sender.sendMessage(ChatColor.GOLD + "========================================");
    }
}
