/*
 * Runs a team battle royale as a Bukkit plugin. One instance holds the shared match state (alive
 * players, spectators, team numbers, chest and airdrop locations and the repeating tasks), and the
 * command and listener classes created in onEnable receive that instance. A match ends through
 * checkWinCondition or a direct stopGame call, which cancels tasks, resets every online player and
 * clears all the collections. Loot comes from chests.yml: the "templates" section fills arena
 * chests and the "airdrops" section fills loot drops, while a repeating timer spawns drops and
 * shows the countdown on a shared boss bar.
 */
package com.velvinex.battleroyal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Chest;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class Main extends JavaPlugin {
    /**
     * Set at the start of onEnable so getInstance returns this object once the plugin is enabled.
     */
    private static Main instance;
    /**
     * Repeating and delayed tasks check this flag, so they do nothing once stopGame has cleared
     * it.
     */
    public boolean isGameRunning = false;
    public boolean firstShrinkDone = false;
    public int teamModeSize = 4;

    public List<Player> alivePlayers = new ArrayList<>();
    public List<Player> spectators = new ArrayList<>(); 
    /**
     * Team number for each player in the current match; checkWinCondition expects an entry for
     * every alive player.
     */
    public HashMap<UUID, Integer> playerTeam = new HashMap<>(); 
    public HashMap<UUID, Integer> preSelectedTeam = new HashMap<>(); 
    public HashMap<UUID, Location> lastLocations = new HashMap<>();
    
    /**
     * Chest locations that have a refill scheduled; an entry is removed only when the refill
     * actually runs.
     */
    public Set<Location> refillCooldowns = new HashSet<>();
    public Set<Location> filledChests = new HashSet<>(); 
    /**
     * Airdrop chest positions, kept so stopGame can remove the chests that still stand.
     */
    public List<Location> activeAirdrops = new ArrayList<>();
    
    private File chestsFile;
    private FileConfiguration chestsConfig;

    public BossBar dropBar;
    public BukkitTask dropTask, borderTask, cineTask;
    public int dropTimeLeft;

    @Override
    public void onEnable() {
        instance = this;
        // saveDefaultConfig writes config.yml into the data folder, so the folder exists before
        // chests.yml is created there.
        saveDefaultConfig();
        setupChestsFile();
        
        // The boss bar is created once and reused for every match; stopGame only removes its
        // viewers.
        dropBar = Bukkit.createBossBar(ChatColor.GOLD + "Airdrop Supply: Menghitung...", BarColor.YELLOW, BarStyle.SOLID);
        getCommand("battleroyal").setExecutor(new BRCommand(this));
        getServer().getPluginManager().registerEvents(new BRListener(this), this);
        getLogger().info("BattleRoyal V11 (Gloo Wall & Bug Fixes) Active!");
    }

    public static Main getInstance() { return instance; }

    public void setupChestsFile() {
        chestsFile = new File(getDataFolder(), "chests.yml");
        // A missing chests.yml becomes an empty file, so loading gives an empty configuration and
        // the "templates" and "airdrops" checks find nothing.
        if (!chestsFile.exists()) {
            try { chestsFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        chestsConfig = YamlConfiguration.loadConfiguration(chestsFile);
    }

    public FileConfiguration getChestsConfig() { return chestsConfig; }
    public void saveChestsConfig() {
        try { chestsConfig.save(chestsFile); } catch (IOException e) { e.printStackTrace(); }
    }
    public void reloadPluginConfig() {
        reloadConfig();
        // Reloading discards any in-memory chest edits that saveChestsConfig has not written yet.
        chestsConfig = YamlConfiguration.loadConfiguration(chestsFile);
    }

    // --- ITEM BUILDER ---
    public static ItemStack getReviveToken() {
        // Each call builds a new stack with one item, so callers can give it away or change it
        // freely.
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + "Revive Token");
        meta.setLore(Arrays.asList(ChatColor.GRAY + "Klik Kanan untuk menghidupkan", ChatColor.GRAY + "teman satu tim yang mati!"));
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack getGlooWall() {
        ItemStack item = new ItemStack(Material.SLIME_BALL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + "Gloo Wall");
        meta.setLore(Arrays.asList(ChatColor.GRAY + "Klik Kanan untuk membuat", ChatColor.GRAY + "Dinding Es (15 Detik)!"));
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack getTeamSelector() {
        ItemStack item = new ItemStack(Material.WHITE_BED);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + "Pilih Team " + ChatColor.GRAY + "(Klik Kanan)");
        item.setItemMeta(meta);
        return item;
    }

    // --- WIN CONDITIONS ---
    public void checkWinCondition() {
        if (!isGameRunning) return;
        // With nobody left alive the match ends as a draw.
        if (alivePlayers.isEmpty()) {
            stopGame(ChatColor.GRAY + "TIDAK ADA PEMENANG (DRAW)!"); return;
        }
        // A win needs every alive player to share one team number. With players on teams 2, 2 and
        // 2 team 2 wins, but with teams 2 and 3 the match goes on.
        int firstTeam = playerTeam.get(alivePlayers.get(0).getUniqueId());
        boolean allSameTeam = true;
        for (Player p : alivePlayers) {
            if (playerTeam.get(p.getUniqueId()) != firstTeam) { allSameTeam = false; break; }
        }
        if (allSameTeam) {
            stopGame(ChatColor.GOLD + "\u00f0\u0178\u017d\u2030 TEAM " + firstTeam + " MENANG! BOOYAH! \u00f0\u0178\u017d\u2030");
        }
    }

    public void stopGame(String reason) {
        isGameRunning = false; firstShrinkDone = false;
        // Each task field can still be null when its timer was never started, hence the checks.
        if (dropTask != null) dropTask.cancel();
        if (borderTask != null) borderTask.cancel();
        if (cineTask != null) cineTask.cancel();
        
        dropBar.removeAll();
        // A drop is cleared only if its block is still a trapped chest, so any other block that
        // now stands at that spot is left alone.
        for (Location loc : activeAirdrops) { if (loc.getBlock().getType() == Material.TRAPPED_CHEST) loc.getBlock().setType(Material.AIR); }
        activeAirdrops.clear();
        // Replacing "&" with the section sign turns the configured prefix's colour codes into
        // Minecraft formatting.
        Bukkit.broadcastMessage(getConfig().getString("prefix").replace("&", "\u00a7") + reason);
        
        Location lobbyLoc = null;
        // The lobby location is built only when a world is configured and loaded; otherwise
        // players are reset but not moved.
        if(getConfig().contains("lobby.world")) {
            World w = Bukkit.getWorld(getConfig().getString("lobby.world"));
            if(w != null) lobbyLoc = new Location(w, getConfig().getDouble("lobby.x"), getConfig().getDouble("lobby.y"), getConfig().getDouble("lobby.z"), (float)getConfig().getDouble("lobby.yaw"), (float)getConfig().getDouble("lobby.pitch"));
        }

        for (Player p : Bukkit.getOnlinePlayers()) {
            // Every online player is reset, not just those in the match, to 20 health, default
            // walk and fly speed, survival mode and an empty inventory.
            if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
                p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0);
            }
            p.setHealthScaled(false); p.setHealth(20.0);
            p.setWalkSpeed(0.2f); p.setFlySpeed(0.1f);
            p.setCustomNameVisible(true); p.setGameMode(GameMode.SURVIVAL);
            p.getInventory().clear();
            p.removePotionEffect(PotionEffectType.SLOW_FALLING);
            p.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
            if (lobbyLoc != null) p.teleport(lobbyLoc);
        }
        Scoreboard clrBoard = Bukkit.getScoreboardManager().getMainScoreboard();
        // Unregisters teams BR_Team_1 to BR_Team_20, and those numbered on from 21 without a gap.
        for(int i=1; i<=20 || clrBoard.getTeam("BR_Team_"+i)!=null; i++) { Team t = clrBoard.getTeam("BR_Team_"+i); if(t!=null) t.unregister(); }

        // Clearing comes last because the loops above still read activeAirdrops.
        alivePlayers.clear(); spectators.clear(); playerTeam.clear(); preSelectedTeam.clear(); refillCooldowns.clear(); filledChests.clear(); lastLocations.clear();
    }

    // --- AIRDROP SYSTEM ---
    public void startAirdropTimer() {
        // Countdown in seconds: the task runs every 20 ticks, one second at the normal tick rate,
        // starting after the first second.
        dropTimeLeft = getConfig().getInt("settings.token-drop-interval", 120);
        dropBar.setProgress(1.0);
        
        for (Player p : alivePlayers) dropBar.addPlayer(p);
        for (Player p : spectators) dropBar.addPlayer(p);

        dropTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (!isGameRunning) return;
            dropTimeLeft--;
            // The interval is read again on each tick. With 120 and 90 seconds left the progress
            // is 0.75 and the title shows "1m 30s"; clamping keeps the bar valid if the interval
            // changes mid-count.
            double progress = (double) dropTimeLeft / getConfig().getInt("settings.token-drop-interval", 120);
            dropBar.setProgress(Math.max(0.0, Math.min(1.0, progress)));
            int m = dropTimeLeft / 60; int s = dropTimeLeft % 60;
            dropBar.setTitle(ChatColor.GOLD + "Supply Airdrop: " + ChatColor.WHITE + m + "m " + s + "s");
            
            if (dropTimeLeft <= 0) {
                // Each drop cycle spawns two revive-token drops and one loot drop, then restarts
                // the countdown.
                spawnAirdrop(false); 
                spawnAirdrop(false); 
                spawnAirdrop(true);  
                dropTimeLeft = getConfig().getInt("settings.token-drop-interval", 120);
                Bukkit.broadcastMessage(ChatColor.AQUA + "\u00e2\u0153\u02c6 " + ChatColor.YELLOW + "Airdrop Supply telah dijatuhkan!");
            }
        }, 20L, 20L);
    }

    public void spawnAirdrop(boolean isLootDrop) {
        World w = Bukkit.getWorld(getConfig().getString("lobby.world", "world"));
        if (w == null) return;
        
        // Drops land within the border less a 10-block margin, never below 10 blocks. A border of
        // size 200 gives 90; a size of 30 gives 5, raised to 10.
        int safeBorder = (int) (w.getWorldBorder().getSize() / 2) - 10;
        if (safeBorder < 10) safeBorder = 10; 

        Location center = w.getWorldBorder().getCenter();
        Random r = new Random();
        
        // nextInt(2 * safeBorder) minus safeBorder gives an offset from -safeBorder to safeBorder
        // - 1, for example -90 to 89.
        int dropX = center.getBlockX() + r.nextInt(safeBorder * 2) - safeBorder;
        int dropZ = center.getBlockZ() + r.nextInt(safeBorder * 2) - safeBorder;
        // One block above the highest block, so the chest sits on the surface.
        int dropY = w.getHighestBlockYAt(dropX, dropZ) + 1;
        
        Location dropLoc = new Location(w, dropX, dropY, dropZ);
        dropLoc.getBlock().setType(Material.TRAPPED_CHEST);
        activeAirdrops.add(dropLoc);
        
        Chest chest = (Chest) dropLoc.getBlock().getState();
        
        if (!isLootDrop) {
            // Slot 13 is the middle slot of a 27-slot single chest.
            chest.getInventory().setItem(13, getReviveToken());
        } else {
            if (getChestsConfig().contains("airdrops")) {
                Set<String> dropIds = getChestsConfig().getConfigurationSection("airdrops").getKeys(false);
                if (!dropIds.isEmpty()) {
                    List<String> list = new ArrayList<>(dropIds);
                    // One configured airdrop entry is picked at random, each with the same chance.
                    String randomDropId = list.get(r.nextInt(list.size()));
                    List<?> lootData = getChestsConfig().getList("airdrops." + randomDropId + ".items");
                    
                    if (lootData != null) {
                        int slot = 0;
                        for (Object obj : lootData) {
                            // Items fill slots in order from 0; entries that are not item stacks
                            // are skipped, and those past the chest's size are dropped.
                            if (obj instanceof ItemStack && slot < chest.getInventory().getSize()) {
                                chest.getInventory().setItem(slot++, (ItemStack) obj);
                            }
                        }
                    }
                }
            }
        }
        w.strikeLightningEffect(dropLoc); 
    }

    // --- ARENA CHEST SYSTEM ---
    public void fillArenaChest(Chest arenaChest) {
        Inventory inv = arenaChest.getInventory();
        // The chest is always emptied first, so with no templates it stays empty.
        inv.clear();

        if (!getChestsConfig().contains("templates")) return;
        Set<String> templateIds = getChestsConfig().getConfigurationSection("templates").getKeys(false);
        if (templateIds.isEmpty()) return;

        List<String> sortedTemplates = new ArrayList<>(templateIds);
        // Templates are sorted by ascending chance (default 50), so rarer ones are rolled first.
        // With A at 10 and B at 60, A gets a 10% roll and then B a 60% roll.
        sortedTemplates.sort((a, b) -> Integer.compare(
            getChestsConfig().getInt("templates." + a + ".chance", 50),
            getChestsConfig().getInt("templates." + b + ".chance", 50)
        ));

        Random random = new Random();
        boolean filled = false;

        for (String id : sortedTemplates) {
            int chance = getChestsConfig().getInt("templates." + id + ".chance", 50);
            if (random.nextInt(100) < chance) {
                if (loadItemsToChest(inv, id)) { filled = true; break; }
            }
        }
        // If no roll loads, the template with the highest chance is used, B in the example.
        if (!filled && !sortedTemplates.isEmpty()) {
            loadItemsToChest(inv, sortedTemplates.get(sortedTemplates.size() - 1));
        }
    }

    private boolean loadItemsToChest(Inventory inv, String templateId) {
        List<?> dataList = getChestsConfig().getList("templates." + templateId + ".items");
        if (dataList == null || dataList.isEmpty()) return false;

        Random random = new Random();
        boolean hasItem = false;
        // Each item stack tries up to 15 random slots and is placed as a copy in the first empty
        // one; if all 15 are taken, that item is skipped.
        for (Object obj : dataList) {
            if (obj instanceof ItemStack) {
                ItemStack item = (ItemStack) obj;
                for (int attempts = 0; attempts < 15; attempts++) {
                    int slot = random.nextInt(inv.getSize());
                    if (inv.getItem(slot) == null || inv.getItem(slot).getType() == Material.AIR) {
                        inv.setItem(slot, item.clone());
                        break;
                    }
                }
                // Set for each item stack entry even if it was not placed, so the result means the
                // template holds items, not that the chest got any.
                hasItem = true;
            }
        }
        return hasItem;
    }
    
    public void prepareArenaChests() {
        // Empties both chest sets for a new match; loot is filled later, not here.
        refillCooldowns.clear();
        filledChests.clear(); 
    }

    public void startChestRefillTimer(Location loc) {
        // Adding the location at once marks the chest as waiting while the delay runs.
        refillCooldowns.add(loc);
        long minutes = getConfig().getLong("settings.chest-refill-minutes", 3);
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // The refill runs only if the match is still going and the block is still a plain
            // chest; otherwise the location stays in refillCooldowns.
            if (isGameRunning && loc.getBlock().getType() == Material.CHEST) {
                Chest chest = (Chest) loc.getBlock().getState();
                fillArenaChest(chest);
                refillCooldowns.remove(loc);
            }
        }, minutes * 60 * 20L); 
    }
}
