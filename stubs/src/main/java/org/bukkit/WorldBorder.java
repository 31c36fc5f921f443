// Stand-in for the Bukkit API (stubs/), written from BattleRoyal's calls; not the real API.
package org.bukkit;

/** Centre 0,0; a new size is taken at once and the seconds it should take are kept to be shown. */
public class WorldBorder {
    private final World world;
    private double size = 59999968;
    private long seconds;

    public WorldBorder(World world) { this.world = world; }
    public double getSize() { return size; }
    public Location getCenter() { return new Location(world, 0, 0, 0); }
    public void setSize(double size, long seconds) { this.size = size; this.seconds = seconds; }

    @Override
    public String toString() { return "border size " + size + " over " + seconds + " s, centre 0 0"; }
}
