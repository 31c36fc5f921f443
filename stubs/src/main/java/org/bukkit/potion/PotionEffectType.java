// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.potion;

public enum PotionEffectType { SLOW_FALLING, DAMAGE_RESISTANCE }
