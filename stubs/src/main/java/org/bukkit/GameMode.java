// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit;

public enum GameMode { SURVIVAL, ADVENTURE, SPECTATOR }
