// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;

/**
 * Bukkit's Team is an interface whose methods throw once the team is unregistered; this class
 * keeps accepting calls after unregister.
 */
public class Team {
    public enum Option { NAME_TAG_VISIBILITY }
    public enum OptionStatus { ALWAYS, FOR_OWN_TEAM }

    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private ChatColor color;
    private String prefix = "";
    private boolean allowFriendlyFire = true;

    Team(Scoreboard board, String name) { this.board = board; this.name = name; }
    public String getName() { return name; }
    public void unregister() { board.remove(this); }
    public void addEntry(String entry) { entries.add(entry); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public void setColor(ChatColor color) { this.color = color; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public void setAllowFriendlyFire(boolean allow) { allowFriendlyFire = allow; }
    public void setOption(Option option, OptionStatus status) { options.put(option, status); }

    @Override
    public String toString() {
        return name + " (colour " + (color == null ? "none" : color.name()) + ", prefix \"" + ChatColor.stripColor(prefix) + "\", friendly fire " + allowFriendlyFire + ", " + options + ")";
    }
}
