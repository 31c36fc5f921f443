// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20, healthScale = 20;
    private boolean healthScaled, dead, customNameVisible = true;
    private float walkSpeed = 0.2f, flySpeed = 0.1f;
    private Inventory openInventory;

    public Player(String name, boolean op, Location location) { super(name, op); this.location = location; }

    public UUID getUniqueId() { return uniqueId; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * The argument is ignored: every attribute gives the same max-health instance, unlike Bukkit,
     * which keeps one per attribute.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    /**
     * Teleporting always succeeds here and fires no event, unlike a server.
     */
    public boolean teleport(Location to) { location = to.clone(); return true; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public void setHealthScaled(boolean scaled) { healthScaled = scaled; }
    public void setHealthScale(double scale) { healthScale = scale; }
    /**
     * Speeds are not checked here, while Bukkit throws for values outside -1 to 1.
     */
    public void setWalkSpeed(float speed) { walkSpeed = speed; }
    public void setFlySpeed(float speed) { flySpeed = speed; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); return true; }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { Bukkit.getServer().print("[" + getName() + " title] " + ChatColor.stripColor(title) + " | " + ChatColor.stripColor(subtitle)); }
    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
    public void openInventory(Inventory inv) { openInventory = inv; }
    /**
     * Gives null when nothing is open, whereas Bukkit returns the player's own inventory view.
     */
    public Inventory getOpenInventory() { return openInventory; }
    public void closeInventory() { openInventory = null; }

    /** Health above the max health is refused, and health 0 kills, as on a server. */
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getBaseValue()) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getBaseValue() + "(" + health + ")");
        this.health = health;
        if (health == 0) dead = true;
    }
    public boolean isDead() { return dead; }
    public Player spigot() { return this; }

    /** A dead player comes back at the spawn with full health. */
    public void respawn() {
        if (!dead) return;
        dead = false; health = maxHealth.getBaseValue();
        // Always this fixed point, not the bed or world spawn a server uses.
        location = new Location(getWorld(), 0.5, 64, 0.5);
    }

    @Override
    public String toString() {
        return getName() + ": " + (isOnline() ? "online" : "offline") + (dead ? " dead" : " alive") + ", " + gameMode
            + ", health " + Math.min(health, maxHealth.getBaseValue()) + "/" + maxHealth.getBaseValue() + (healthScaled ? " scaled to " + healthScale : "")
            + ", walk " + walkSpeed + " fly " + flySpeed + (customNameVisible ? "" : ", name hidden") + ", at " + location
            + ", slot " + inventory.getHeldItemSlot() + ", inventory " + inventory + ", effects " + effects.values()
            + (openInventory == null ? "" : ", open \"" + ChatColor.stripColor(openInventory.getTitle()) + "\" " + openInventory);
    }
}
