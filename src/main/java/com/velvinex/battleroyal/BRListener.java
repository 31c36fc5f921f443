/*
 * Handles the battle royale player events for the plugin. Right-clicks on items with a known
 * display name open a revive or team menu, or place a timed ice wall. Clicks on chests either save
 * admin loot templates or fill arena chests. Clicks inside the two menus are matched by their
 * exact titles, so the titles built in onPlayerInteract must stay equal to those checked in
 * onGUIClick. Deaths and quits move players between the plugin's alivePlayers and spectators
 * collections and then ask the plugin to check for a winner.
 */
package com.velvinex.battleroyal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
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
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Keeps no game state of its own: every list, map and flag it reads or changes is a field on the
 * plugin or a static map on BRCommand.
 */
public class BRListener implements Listener {

    private Main plugin;

    public BRListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        
        // --- 1. CEK KLIK ITEM CUSTOM (REVIVE / WALL / PILIH TEAM) ---
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Custom items are recognised only by their display name, colour codes included, so
            // renaming an item elsewhere breaks the match here.
            ItemStack item = p.getInventory().getItemInMainHand();
            
            if (item != null && item.hasItemMeta() && item.getItemMeta().getDisplayName() != null) {
                
                // Item: Revive Token
                if (item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Revive Token")) {
                    e.setCancelled(true);
                    // The click is cancelled before the running check, so the token does nothing
                    // outside a match and is not used.
                    if (!plugin.isGameRunning) return;
                    Integer myTeam = plugin.playerTeam.get(p.getUniqueId());
                    if (myTeam == null) return;

                    // Lists only spectators whose playerTeam entry equals the clicker's team. Each
                    // head's display name is the player name, which onGUIClick later strips of
                    // colour to find the target.
                    Inventory gui = Bukkit.createInventory(null, 27, ChatColor.DARK_GREEN + "Revive Teman");
                    boolean adaYangMati = false;
                    for (Player spec : plugin.spectators) {
                        Integer specTeam = plugin.playerTeam.get(spec.getUniqueId());
                        if (specTeam != null && specTeam.equals(myTeam)) {
                            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
                            SkullMeta meta = (SkullMeta) head.getItemMeta();
                            meta.setOwningPlayer(spec);
                            meta.setDisplayName(ChatColor.YELLOW + spec.getName());
                            meta.setLore(Arrays.asList(ChatColor.GREEN + "Klik untuk Revive!"));
                            head.setItemMeta(meta);
                            gui.addItem(head);
                            adaYangMati = true;
                        }
                    }
                    if (!adaYangMati) p.sendMessage(ChatColor.RED + "Tidak ada teman satu tim yang mati!");
                    else p.openInventory(gui);
                    return;
                }

                // Item: Gloo Wall
                if (item.getItemMeta().getDisplayName().equals(ChatColor.AQUA + "Gloo Wall")) {
                    e.setCancelled(true);
                    if (!plugin.isGameRunning) return;

                    // Takes one wall from the held stack before placing; a stack of 1 ends at 0.
                    item.setAmount(item.getAmount() - 1);
                    
                    Location loc = p.getLocation();
                    // Y is zeroed so the wall stands upright whatever the pitch. multiply(3) below
                    // scales dir in place, which is harmless because the sideways vector built
                    // from it is normalised again.
                    Vector dir = loc.getDirection().setY(0).normalize();
                    
                    // Titik tengah grid (3 kotak di depan pemain)
                    Location spawnLoc = loc.clone().add(dir.multiply(3)); 
                    
                    // Vektor sampingan (untuk tembok lebar)
                    Vector right = new Vector(-dir.getZ(), 0, dir.getX()).normalize();

                    // Only positions actually turned to ice are recorded, so the removal task
                    // never touches blocks that were solid before.
                    List<Location> glooBlocks = new ArrayList<>();
                    
                    // --- GENERATOR GRID 5x3 ---
                    // Tinggi (Y): 0 sampai 2 (Total 3 Blok Tinggi)
                    // Lebar (X): -2 sampai 2 (Total 5 Blok Lebar)
                    
                    for (int y = 0; y < 3; y++) { 
                        // x runs from -2 to 2 along the sideways vector and y from 0 to 2 upward,
                        // giving at most 15 blocks centred 3 blocks ahead of the player.
                        for (int x = -2; x <= 2; x++) { 
                            // Hitung posisi blok
                            Block b = spawnLoc.clone().add(right.clone().multiply(x)).add(0, y, 0).getBlock();
                            
                            // Hanya ganti blok yang tidak solid
                            if (!b.getType().isSolid()) {
                                // Air, water, grass and other non-solid blocks are overwritten and
                                // not restored later; they become air when the wall expires.
                                b.setType(Material.BLUE_ICE); 
                                glooBlocks.add(b.getLocation());
                            }
                        }
                    }
                    
                    p.getWorld().playSound(p.getLocation(), Sound.BLOCK_GLASS_PLACE, 1f, 1f);

                    // Hapus otomatis setelah 15 detik
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        // Runs 300 ticks later, which is 15 seconds at 20 ticks per second.
                        for (Location bLoc : glooBlocks) {
                            Block b = bLoc.getBlock();
                            // Only blocks still blue ice are cleared, so a recorded spot that was
                            // broken or replaced meanwhile is left as it is.
                            if (b.getType() == Material.BLUE_ICE) {
                                b.setType(Material.AIR);
                                b.getWorld().playSound(b.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.5f, 1f);
                            }
                        }
                    }, 300L);
                    return;
                }

                // Item: Menu Pilih Team
                if (item.getItemMeta().getDisplayName().contains("Pilih Team")) {
                    e.setCancelled(true);
                    if (plugin.isGameRunning) return;
                    // At least 4 teams are shown, and at most the menu's 27 slots. Example: 10 players
                    // with teamModeSize 4 gives ceil(2.5) = 3 teams, which is raised to 4.
                    int totalTeams = (int) Math.ceil((double) plugin.alivePlayers.size() / plugin.teamModeSize);
                    // totalTeams also sets how many wool slots are filled, slot i-1 for Team i, so
                    // the cap of 27 matches the menu size.
                    if (totalTeams < 4) totalTeams = 4; 
                    if (totalTeams > 27) totalTeams = 27;

                    Inventory gui = Bukkit.createInventory(null, 27, ChatColor.BLUE + "Pilih Tim Anda");
                    for (int i = 1; i <= totalTeams; i++) {
                        ItemStack wool = new ItemStack(Material.WHITE_WOOL);
                        ItemMeta meta = wool.getItemMeta();
                        meta.setDisplayName(ChatColor.GOLD + "Team " + i);
                        int count = 0;
                        // Counts players per team from preSelectedTeam, the pre-game choices, not
                        // from playerTeam.
                        for (int t : plugin.preSelectedTeam.values()) { if (t == i) count++; }
                        meta.setLore(Arrays.asList(ChatColor.GRAY + "Pemain: " + ChatColor.YELLOW + count + "/" + plugin.teamModeSize, ChatColor.GREEN + "Klik untuk join!"));
                        wool.setItemMeta(meta);
                        gui.setItem(i - 1, wool);
                    }
                    p.openInventory(gui);
                    return;
                }
            }
        }

        // --- 2. CEK KLIK CHEST (Admin Setup & Loot) ---
        Block block = e.getClickedBlock();
        // Reached for any action once the item checks above have not returned, so a right-click on
        // a chest while holding an unrelated named item still gets here.
        if (block != null && (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST)) {
            if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
                // An admin in chest setup mode is checked before airdrop mode, so if both maps
                // hold the player only the loot template is saved.
                if (BRCommand.settingChest.containsKey(p.getUniqueId())) {
                    e.setCancelled(true);
                    // Only non-empty slots are copied, as clones, so the saved list does not
                    // change if the chest is emptied later.
                    Chest chest = (Chest) block.getState();
                    List<ItemStack> validItems = new ArrayList<>();
                    for (ItemStack i : chest.getInventory().getContents()) {
                        if (i != null && i.getType() != Material.AIR) validItems.add(i.clone());
                    }
                    if (validItems.isEmpty()) { p.sendMessage(ChatColor.RED + "Chest Kosong!"); return; }
                    // The stored value is split on ';' into a template name and a whole-number
                    // chance. Example: "rare;25" writes chance 25 and the items under
                    // templates.rare.
                    String[] splitData = BRCommand.settingChest.get(p.getUniqueId()).split(";");
                    plugin.getChestsConfig().set("templates." + splitData[0] + ".chance", Integer.parseInt(splitData[1]));
                    plugin.getChestsConfig().set("templates." + splitData[0] + ".items", validItems);
                    plugin.saveChestsConfig();
                    p.sendMessage(ChatColor.GREEN + "Template Loot disimpan!");
                    // Setup mode ends only after a successful save; an empty chest returns earlier
                    // and leaves the player in setup mode for another try.
                    BRCommand.settingChest.remove(p.getUniqueId());
                }
                else if (BRCommand.settingAirdrop.containsKey(p.getUniqueId())) {
                    e.setCancelled(true);
                    Chest chest = (Chest) block.getState();
                    List<ItemStack> validItems = new ArrayList<>();
                    for (ItemStack i : chest.getInventory().getContents()) {
                        if (i != null && i.getType() != Material.AIR) validItems.add(i.clone());
                    }
                    if (validItems.isEmpty()) { p.sendMessage(ChatColor.RED + "Chest Kosong!"); return; }
                    String dropId = BRCommand.settingAirdrop.get(p.getUniqueId());
                    plugin.getChestsConfig().set("airdrops." + dropId + ".items", validItems);
                    plugin.saveChestsConfig();
                    p.sendMessage(ChatColor.LIGHT_PURPLE + "Airdrop " + dropId + " berhasil disimpan!");
                    BRCommand.settingAirdrop.remove(p.getUniqueId());
                }
            }
            else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // Loot is only generated during a match, so outside one the chest opens with
                // whatever it holds.
                if (!plugin.isGameRunning) return;
                Location loc = block.getLocation();
                // Trapped chests are skipped here. filledChests makes the first fill happen once
                // per location, however many players open it.
                if (!plugin.filledChests.contains(loc) && block.getType() == Material.CHEST) {
                    Chest arenaChest = (Chest) block.getState();
                    plugin.fillArenaChest(arenaChest);
                    plugin.filledChests.add(loc);
                }
                // A refill timer is started only when the location is not already cooling down, so
                // repeated opens do not stack timers.
                if (!plugin.refillCooldowns.contains(loc) && block.getType() == Material.CHEST) {
                    plugin.startChestRefillTimer(loc);
                }
            }
            return; // STOP DISINI
        }
    }

    // --- LOGIKA KLIK INVENTORY (GUI) ---
    @EventHandler
    public void onGUIClick(InventoryClickEvent e) {
        
        // 1. LOGIKA GUI REVIVE
        if (e.getView().getTitle().equals(ChatColor.DARK_GREEN + "Revive Teman")) {
            e.setCancelled(true);
            // Clicks on empty slots or on anything other than a head end here while staying
            // cancelled, so no item can be taken out of the menu.
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() != Material.PLAYER_HEAD) return;
            Player p = (Player) e.getWhoClicked();
            // The target is found by the stripped head name, so the revive menu must set each
            // head's display name to exactly the player name.
            String targetName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
            Player target = Bukkit.getPlayerExact(targetName);

            if (target != null && plugin.spectators.contains(target)) {
                boolean hasToken = false;
                // Takes one token from the first matching stack found anywhere in the clicker's
                // inventory. With no token the revive is dropped silently and the menu stays open.
                for (ItemStack item : p.getInventory().getContents()) {
                    if (item != null && item.hasItemMeta() && item.getItemMeta().getDisplayName() != null && item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Revive Token")) {
                        item.setAmount(item.getAmount() - 1);
                        hasToken = true;
                        break;
                    }
                }
                if (!hasToken) return;

                // The lists are updated before the respawn and the delayed restore, so any win
                // check in between already counts the target as alive.
                plugin.spectators.remove(target);
                plugin.alivePlayers.add(target);

                if (target.isDead()) {
                    target.spigot().respawn(); 
                }

                // Waits 2 ticks so the respawn has completed before the game mode, health and
                // position are set.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    target.setGameMode(GameMode.SURVIVAL);
                    // Max health 200 with a health scale of 20 shows the full 200 points as the
                    // usual ten hearts.
                    if (target.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) target.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200.0);
                    target.setHealth(200.0);
                    target.setHealthScaled(true);
                    target.setHealthScale(20.0);

                    // The drop point is taken from the reviver's position when the task runs,
                    // raised by revive-drop-height blocks, default 60.
                    Location dropLoc = p.getLocation().add(0, plugin.getConfig().getInt("settings.revive-drop-height", 60), 0);
                    target.teleport(dropLoc);
                    // 300 ticks of slow falling is 15 seconds. Resistance at amplifier 255 for 100
                    // ticks gives about 5 seconds without damage after landing.
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 300, 0, false, false));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 100, 255, false, false));
                }, 2L);

                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&b\u00e2\u0161\u00a1 &6" + target.getName() + " &btelah di-revive oleh &6" + p.getName() + "!"));
                p.closeInventory();
            }
            return;
        }

        // 2. LOGIKA GUI PILIH TIM
        if (e.getView().getTitle().equals(ChatColor.BLUE + "Pilih Tim Anda")) {
            e.setCancelled(true);
            // The team number is parsed from the stripped wool name "Team N", so the label built
            // in the menu must keep that form.
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() != Material.WHITE_WOOL) return;
            Player p = (Player) e.getWhoClicked();
            String teamName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
            int teamId;
            // Wool without a team number, such as the player's own, is ignored.
            try { teamId = Integer.parseInt(teamName.replace("Team ", "")); } catch (NumberFormatException ex) { return; }
            int count = 0;
            for (int t : plugin.preSelectedTeam.values()) { if (t == teamId) count++; }
            // The count includes the clicker if they already chose this team, so re-clicking one's
            // own full team reports it as full.
            if (count >= plugin.teamModeSize) p.sendMessage(ChatColor.RED + "Tim sudah penuh!");
            else {
                // put replaces any earlier choice, so a player is only ever in one pre-selected
                // team.
                plugin.preSelectedTeam.put(p.getUniqueId(), teamId);
                p.sendMessage(ChatColor.GREEN + "Berhasil masuk ke Team " + teamId);
                p.closeInventory();
            }
        }
    }

    // --- LOGIKA MATI ---
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        // Deaths outside a match, and deaths of players already in spectators, are ignored.
        if (!plugin.isGameRunning || !plugin.alivePlayers.contains(p)) return;

        // --- FASE 1 (SAFE PHASE) ---
        if (!plugin.firstShrinkDone) {
            Bukkit.broadcastMessage(ChatColor.AQUA + "\u00f0\u0178\u203a\u00a1 " + p.getName() + " mati, tapi otomatis Revive karena Fase Awal (Safe Phase)!");
            
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Before the first border shrink the player stays in alivePlayers and is only
                // respawned, 100 ticks later, if still online.
                if (!p.isOnline()) return;
                if (p.isDead()) p.spigot().respawn();

                // As in the revive path, stats and position are set 2 ticks after the respawn so
                // they are not reset by it.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    p.setGameMode(GameMode.SURVIVAL);
                    if (p.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200.0);
                    p.setHealth(200.0);
                    p.setHealthScaled(true);
                    p.setHealthScale(20.0);

                    // Teleport ke Langit (Random Position) di dalam border
                    Location center = p.getWorld().getWorldBorder().getCenter();
                    // Half the border size minus a 40-block margin, at least 10. Example: a
                    // 500-block border gives 250 - 40 = 210.
                    int safeBorder = (int)(p.getWorld().getWorldBorder().getSize() / 2) - 40;
                    if (safeBorder < 10) safeBorder = 10;
                    
                    // nextInt(2 * safeBorder) - safeBorder gives offsets from -safeBorder up to
                    // safeBorder - 1. With 210 the drop lands 210 blocks or fewer from the centre
                    // on each axis.
                    int dropX = center.getBlockX() + (new Random().nextInt(safeBorder * 2)) - safeBorder;
                    int dropZ = center.getBlockZ() + (new Random().nextInt(safeBorder * 2)) - safeBorder;
                    
                    p.teleport(new Location(p.getWorld(), dropX, plugin.getConfig().getInt("settings.sky-drop-height", 250), dropZ));
                    
                    // Slow falling lasts 600 ticks (30 seconds) to cover the longer fall from
                    // sky-drop-height, default 250. Resistance lasts 200 ticks.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 600, 0, false, false));
                    p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 200, 255, false, false));
                }, 2L);

            }, 100L); // 100 Ticks (5 detik) Delay
            return;
        }

        // --- FASE 2 (FINAL PHASE) ---
        plugin.alivePlayers.remove(p);
        plugin.spectators.add(p);
        p.setGameMode(GameMode.SPECTATOR);
        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&c\u00e2\u02dc\u00a0 " + p.getName() + " gugur! Sisa: " + plugin.alivePlayers.size()));
        plugin.checkWinCondition();
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // Drops the player from the plugin's drop bar first, if one exists, whatever their game
        // state.
        if (plugin.dropBar != null) plugin.dropBar.removePlayer(p);

        // An alive player who leaves mid-match keeps their playerTeam entry and gets a saved last
        // location under their UUID, so a rejoin can restore them.
        if (plugin.isGameRunning && plugin.alivePlayers.contains(p)) {
            plugin.lastLocations.put(p.getUniqueId(), p.getLocation());
            plugin.alivePlayers.remove(p);
            Bukkit.broadcastMessage(ChatColor.YELLOW + p.getName() + " DC! Bisa rejoin.");
            plugin.checkWinCondition();
        } else {
            // In every other case, including a spectator leaving during a match, the player is
            // removed from all lists and both team maps.
            plugin.alivePlayers.remove(p);
            plugin.spectators.remove(p);
            plugin.playerTeam.remove(p.getUniqueId());
            plugin.preSelectedTeam.remove(p.getUniqueId());
        }
    }
}
