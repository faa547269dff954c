// Stand-in for the Bukkit API: a place in a world that has no coordinates.
package org.bukkit;

public class Location {
	public Location add(double x, double y, double z) { return this; }
	public Location subtract(double x, double y, double z) { return this; }
}
