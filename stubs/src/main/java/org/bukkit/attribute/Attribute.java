// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
