// Stand-in for the Bukkit API.
package org.bukkit;

public class Location {
	/**
	 * Coordinates ignored, unlike Bukkit.
	 */
	public Location add(double x, double y, double z) { return this; }
	public Location subtract(double x, double y, double z) { return this; }
}
